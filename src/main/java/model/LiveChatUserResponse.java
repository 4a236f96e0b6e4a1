/*
 * Describes one matched live-chat partner: a status, a type, a display name and a video address,
 * each mapped by Gson from its named key.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of vidchat/findlivechatuser. Serializable, since the partner travels to the video
 * call as the "model" extra.
 */
public final class LiveChatUserResponse implements Serializable {

    @SerializedName("status")
    @Expose
    public int status;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("video_url")
    @Expose
    public String videoUrl;
}
