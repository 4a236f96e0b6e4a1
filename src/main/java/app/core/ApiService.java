/*
 * Declares the Retrofit HTTP endpoints the app posts to. Each call sends form-encoded fields plus
 * an "Auth" header and returns a Call that the caller must execute or enqueue. A Retrofit
 * instance, such as the one RetrofitClient builds, turns the interface into a working
 * implementation and prefixes each relative path with its base URL.
 */
package app.core;

import com.renvonor.freevideocall.onlinecall.guide.chatData.ChatResponse;
import com.renvonor.freevideocall.onlinecall.guide.chatData.DataReposeChatMsgBenjamin;

import model.AppInitResponse;
import model.LiveChatUserResponse;
import model.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiService {

  /**
   * The caller's deviceIdEmail value is sent in the form field named "email", together with a
   * name.
   */
  @POST("vidchat/userlogin")
  @FormUrlEncoded
  Call<LoginResponse> login(@Header("Auth") String authNonse,
      @Field("email") String deviceIdEmail,
      @Field("name") String name);

  @POST("vidchat/initapplication")
  @FormUrlEncoded
  Call<AppInitResponse> initApplication(@Header("Auth") String authNonse,
      @Field("userId") String userId,
      @Field("pkg") String pkg,
      @Field("accessToken") String accessToken);

  /**
   * The chat endpoints share the userId and accessToken fields and identify the chat through
   * chat_pkg. lastUnixTime is sent as a plain number, so the caller decides its value.
   */
  @POST("chat/getspecificchats/")
  @FormUrlEncoded
  Call<ChatResponse> getSpecificChats(@Header("Auth") String authNonse,
      @Field("userId") String userId,
      @Field("accessToken") String accessToken,
      @Field("chat_pkg") String chat_pkg,
      @Field("lastUnixTime") long lastUnixTime);

  @POST("chat/sendchatmessage/")
  @FormUrlEncoded
  Call<DataReposeChatMsgBenjamin> sendChatMessage(@Header("Auth") String authNonse,
      @Field("userId") String userId,
      @Field("accessToken") String accessToken,
      @Field("chat_pkg") String chat_pkg,
      @Field("message") String message);

  /**
   * With Object as the response type, Gson maps the JSON body to maps, lists and primitives
   * instead of a model class.
   */
  @POST("vidchat/livechatdelete/")
  @FormUrlEncoded
  Call<Object> deleteLiveChat(@Header("Auth") String authNonse,
      @Field("userId") String userId,
      @Field("accessToken") String accessToken);

  @POST("vidchat/findlivechatuser/")
  @FormUrlEncoded
  Call<LiveChatUserResponse> findLiveChatUser(@Header("Auth") String authNonse,
      @Field("userId") String userId,
      @Field("accessToken") String accessToken,
      @Field("gender") String gender);
}
