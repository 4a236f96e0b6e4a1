/*
 * Gson maps the send-message response into this type: the chat screen's send callback reads
 * msgCode and message, and chatInfo maps the chat_info array of id and time pairs.
 */
package com.renvonor.freevideocall.onlinecall.guide.chatData;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class DataReposeChatMsgBenjamin {
    @SerializedName("msgcode")
    @Expose
    Integer msgCode;
    @SerializedName("message")
    @Expose
    String message;
    @SerializedName("chat_info")
    @Expose
    private List<DataChat> chatInfo = null;

    @Keep
    public static class DataChat {
        @SerializedName("chat_id")
        @Expose
        private Integer chat_id;
        @SerializedName("chat_time")
        @Expose
        private long chat_time;

        public Integer getChat_id() {
            return chat_id;
        }

        public void setChat_id(Integer chat_id) {
            this.chat_id = chat_id;
        }

        public long getChat_time() {
            return chat_time;
        }

        public void setChat_time(long chat_time) {
            this.chat_time = chat_time;
        }
    }
}
