/*
 * Sends device and app fields together with a user name and password as a form, and reads the
 * reply into code, message and a Models.AccountInfo payload. DeviceRegisterForm's setters store
 * each value and record its wire key in presentFields. buildEntity checks those keys in a fixed
 * order and emits only the recorded ones, then appends the caller's extra pairs, all URL-encoded
 * as UTF-8. A value assigned straight to a public field without its setter is never sent, so
 * setters must run before buildEntity.
 */
package com.zenvivel.fly.api;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import com.android.lib.net.ApiResult;
import com.android.lib.net.EntityBuilder;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class DeviceRegisterResponse implements ApiResult {

    public static class DeviceRegisterForm implements EntityBuilder {

        @SerializedName("appid")
        public int appId = 0;

        @SerializedName("channelid")
        public int channelId = 0;

        @SerializedName("equipmentid")
        public String equipmentId = "";

        @SerializedName("applicationversion")
        public String applicationVersion = "";

        @SerializedName("systemversion")
        public String systemVersion = "";

        @SerializedName("cellbrand")
        public String cellBrand = "";

        @SerializedName("cellmodel")
        public String cellModel = "";

        @SerializedName("mac")
        public String mac = "";

        @SerializedName("language")
        public String language = "";

        @SerializedName("distribution")
        public int distribution = 0;

        /**
         * The Java name is userName, but the wire key is name, here, in setUserName and in
         * buildEntity; all three must change together.
         */
        @SerializedName("name")
        public String userName = "";

        @SerializedName("password")
        public String password = "";
        
        @SerializedName("deviceid")
        public String deviceId = "";

        /**
         * A key set of the fields assigned through setters; the value 1 is never read. Repeating a
         * setter replaces the value without adding a second key.
         */
        HashMap<String, Integer>presentFields = new HashMap<String, Integer>();

        /**
         * Each setter stores its value and then marks its key. The string used here has to equal
         * the one buildEntity checks, or the value is dropped without error.
         */
        public void setAppId(int appId) {
            this.appId = appId;
            presentFields.put("appid", 1);
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
            presentFields.put("channelid", 1);
        }

        public void setEquipmentId(String equipmentId) {
            this.equipmentId = equipmentId;
            presentFields.put("equipmentid", 1);
        }

        public void setApplicationVersion(String applicationVersion) {
            this.applicationVersion = applicationVersion;
            presentFields.put("applicationversion", 1);
        }

        public void setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
            presentFields.put("systemversion", 1);
        }

        public void setCellBrand(String cellBrand) {
            this.cellBrand = cellBrand;
            presentFields.put("cellbrand", 1);
        }

        public void setCellModel(String cellModel) {
            this.cellModel = cellModel;
            presentFields.put("cellmodel", 1);
        }

        public void setMac(String mac) {
            this.mac = mac;
            presentFields.put("mac", 1);
        }

        public void setLanguage(String language) {
            this.language = language;
            presentFields.put("language", 1);
        }

        public void setDistribution(int distribution) {
            this.distribution = distribution;
            presentFields.put("distribution", 1);
        }

        public void setUserName(String userName) {
            this.userName = userName;
            presentFields.put("name", 1);
        }

        public void setPassword(String password) {
            this.password = password;
            presentFields.put("password", 1);
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            presentFields.put("deviceid", 1);
        }

        /**
         * Builds with no extra pairs; the cast selects the list overload.
         */
        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity((ArrayList<NameValuePair>) null);
        }

        /**
         * Output order follows these checks, not the setter order. A fully set form therefore runs
         * from appid through distribution, then name, password and deviceid, for example
         * ...&name=u&password=p&deviceid=d. A null string given to a setter is sent as the text
         * null, through String.valueOf.
         */
        @Override
        public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams)
                throws UnsupportedEncodingException {
            List<BasicNameValuePair>nameValuePairs = new LinkedList<BasicNameValuePair>();
            if (presentFields.containsKey("appid")) {
                nameValuePairs.add(new BasicNameValuePair("appid", String.valueOf(appId)));
            }
            if (presentFields.containsKey("channelid")) {
                nameValuePairs.add(new BasicNameValuePair("channelid", String.valueOf(channelId)));
            }
            if (presentFields.containsKey("equipmentid")) {
                nameValuePairs.add(new BasicNameValuePair("equipmentid",
                        String.valueOf(equipmentId)));
            }
            if (presentFields.containsKey("applicationversion")) {
                nameValuePairs.add(new BasicNameValuePair("applicationversion",
                        String.valueOf(applicationVersion)));
            }
            if (presentFields.containsKey("systemversion")) {
                nameValuePairs.add(new BasicNameValuePair("systemversion",
                        String.valueOf(systemVersion)));
            }
            if (presentFields.containsKey("cellbrand")) {
                nameValuePairs.add(new BasicNameValuePair("cellbrand", String.valueOf(cellBrand)));
            }
            if (presentFields.containsKey("cellmodel")) {
                nameValuePairs.add(new BasicNameValuePair("cellmodel", String.valueOf(cellModel)));
            }
            if (presentFields.containsKey("mac")) {
                nameValuePairs.add(new BasicNameValuePair("mac", String.valueOf(mac)));
            }
            if (presentFields.containsKey("language")) {
                nameValuePairs.add(new BasicNameValuePair("language", String.valueOf(language)));
            }
            if (presentFields.containsKey("distribution")) {
                nameValuePairs.add(new BasicNameValuePair("distribution",
                        String.valueOf(distribution)));
            }
            if (presentFields.containsKey("name")) {
                nameValuePairs.add(new BasicNameValuePair("name", String.valueOf(userName)));
            }
            if (presentFields.containsKey("password")) {
                nameValuePairs.add(new BasicNameValuePair("password", String.valueOf(password)));
            }
            if (presentFields.containsKey("deviceid")) {
            	nameValuePairs.add(new BasicNameValuePair("deviceid",
            			String.valueOf(deviceId)));
            }
            // Extra pairs are added after every field, and they are not compared with the keys
            // above, so a repeated name appears twice in the body.
            if (appendedParams != null) {
                for (NameValuePair pair : appendedParams) {
                    nameValuePairs.add(new BasicNameValuePair(pair.name, pair.value));
                }
            }
            return new UrlEncodedFormEntity(nameValuePairs, "utf-8");
        }
    }

    /**
     * Gson keeps these defaults, 0 and an empty message, when the reply omits the keys.
     */
    @SerializedName("code")
    public int code = 0;

    @SerializedName("message")
    public String message = "";

    /**
     * Initialised so that a reply lacking data still leaves a non-null AccountInfo.
     */
    @SerializedName("data")
    public Models.AccountInfo data = new Models.AccountInfo();

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
