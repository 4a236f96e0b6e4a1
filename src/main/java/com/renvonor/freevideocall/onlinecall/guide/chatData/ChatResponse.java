/*
 * Gson model for a chat response: a list of chat messages plus top-level message, user name, code,
 * token and profile fields, each mapped from the JSON key named in @SerializedName.
 */
package com.renvonor.freevideocall.onlinecall.guide.chatData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ChatResponse {

    /**
     * Stays null when the JSON has no chat_messages key.
     */
    @SerializedName("chat_messages")
    @Expose
    List<ChatMessage> chatMessages = null;

    @SerializedName("message")
    @Expose
    String message;
    @SerializedName("username")
    @Expose
    String userName;
    @SerializedName("msgcode")
    @Expose
    Integer msgCode;
    @SerializedName("user_token")
    @Expose
    String userToken;
    @SerializedName("userprofile")
    @Expose
    String userProfile;

    /**
     * One chat entry. ChatAdapter reads its package-private fields directly.
     */
    public static final class ChatMessage {
        @SerializedName("message")
        @Expose
        String message;
        @SerializedName("user_id")
        @Expose
        String userId;
        @SerializedName("user_name")
        @Expose
        String userName;
        /**
         * Boxed, so it is null when the key is absent.
         */
        @SerializedName("created_unix_date")
        @Expose
        Long createdUnixDate;

        @SerializedName("chat_id")
        @Expose
        private Integer chatId;

        /**
         * A primitive, so it is 0 when the key is absent. ChatAdapter picks name colors from the
         * row position and does not read this field.
         */
        @SerializedName("color")
        @Expose
        private int color;

        public ChatMessage(Integer chatId, String userId, String message, String userName, Long createdUnixDate, int color) {

            this.chatId = chatId;
            this.userId = userId;
            this.message = message;
            this.userName = userName;
            this.createdUnixDate = createdUnixDate;
            this.color = color;
        }

    }

}
