/*
 * Holds the app-initialisation reply: an overall status and message plus a list of settings
 * records. Fields marked Expose take part when Gson is built to honour that annotation. data
 * starts as null and stays null when the reply has no data key.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of vidchat/initapplication; each field is filled from the JSON key named in its
 * SerializedName.
 */
public final class AppInitResponse {

    @SerializedName("status")
    @Expose
    public Integer status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public List<AppSettings> data = null;

    /**
     * The app's settings as the server holds them.
     */
    public static final class AppSettings {
        /**
         * This and the other int flags below read 0 when their key is absent, because Gson leaves
         * primitive defaults untouched.
         */
        @SerializedName("ads_disable")
        @Expose
        public int adsDisable;
        @SerializedName("premium")
        @Expose
        public int premium;
        @SerializedName("maintenance")
        @Expose
        public int maintenance;
        @SerializedName("maintenance_message")
        @Expose
        public String maintenanceMessage;
        @SerializedName("version_code")
        @Expose
        public int versionCode;
        @SerializedName("compulsory_update")
        @Expose
        public int compulsoryUpdate;
        /**
         * Strings stay null when their key is absent.
         */
        @SerializedName("external_package")
        @Expose
        public String externalPackage;
        @SerializedName("update_message")
        @Expose
        public String updateMessage;
    }
}
