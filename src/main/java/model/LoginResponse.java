/*
 * Holds the login reply: a status, a message, and a list of user records carrying identity, token,
 * profile, country and premium fields. Every value is a flat public field filled by Gson. Numeric
 * flags are ints and read 0 when absent, while missing strings stay null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of vidchat/userlogin; each field is filled from the JSON key named in its
 * SerializedName.
 */
public final class LoginResponse {

    @SerializedName("status")
    @Expose
    public int status;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Starts as null, so an absent data key leaves it null rather than an empty list.
     */
    @SerializedName("data")
    @Expose
    public List<UserInfo> data = null;

    /**
     * The profile that sign-up stores in the "urvideocall" prefs.
     */
    public static final class UserInfo {
        @SerializedName("user_id")
        @Expose
        public String userId;
        @SerializedName("user_name")
        @Expose
        public String userName;
        @SerializedName("access_token")
        @Expose
        public String accessToken;
        /**
         * Flags such as email_verify, ads_disable and is_premium arrive as ints, not booleans.
         */
        @SerializedName("email_verify")
        @Expose
        public int emailVerify;
        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("profile")
        @Expose
        public String profile;
        @SerializedName("ads_disable")
        @Expose
        public int adsDisable;
        @SerializedName("birthdate")
        @Expose
        public String birthdate;
        @SerializedName("unique_id")
        @Expose
        public String uniqueId;
        @SerializedName("country_id")
        @Expose
        public int countryId;
        @SerializedName("country")
        @Expose
        public String country;
        @SerializedName("mobile")
        @Expose
        public String mobile;
        @SerializedName("is_premium")
        @Expose
        public int isPremium;
        @SerializedName("points")
        @Expose
        public int points;
    }
}
