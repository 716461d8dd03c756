/*
 * Sends a set of device and app fields as a form and reads the reply into code, message and a
 * Models.AccountInfo payload. Callers fill DeviceInfoForm through its setters, each of which
 * stores a value and records its wire key in presentFields. buildEntity then walks a fixed list of
 * keys and sends only the recorded ones, followed by any appended pairs, as a UTF-8 URL-encoded
 * body. Setters must therefore run before buildEntity, and a field never passed to a setter is
 * left out rather than sent with its default.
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

public class DeviceInfoResponse implements ApiResult {

    public static class DeviceInfoForm implements EntityBuilder {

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
        
        @SerializedName("deviceid")
        public String deviceId = "";

        /**
         * Acts as a set of the wire keys assigned through a setter; only containsKey is used, and
         * the stored 1 is never read. Writing a public field directly skips this map, so that
         * value is not sent.
         */
        HashMap<String, Integer>presentFields = new HashMap<String, Integer>();

        /**
         * Every setter follows this pattern: store the value, then mark its key. Calling a setter
         * twice keeps the last value and the key once. The key string must match the one checked
         * in buildEntity, or the field is silently dropped.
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
        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            presentFields.put("deviceid", 1);
        }

        /**
         * Same as building with no extra pairs. The cast makes the call resolve to the list
         * overload.
         */
        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity((ArrayList<NameValuePair>) null);
        }

        /**
         * Emits fields in this fixed order, not the order the setters ran. For example,
         * setMac("m") followed by setAppId(3) yields appid=3&mac=m. String.valueOf turns a null
         * string passed to a setter into the text null.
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
            if (presentFields.containsKey("deviceid")) {
            	nameValuePairs.add(new BasicNameValuePair("deviceid",
            			String.valueOf(deviceId)));
            }
            // Appended pairs go last and are not checked against the keys above, so a name already
            // set, such as appid, is sent twice.
            if (appendedParams != null) {
                for (NameValuePair pair : appendedParams) {
                    nameValuePairs.add(new BasicNameValuePair(pair.name, pair.value));
                }
            }
            return new UrlEncodedFormEntity(nameValuePairs, "utf-8");
        }
    }

    /**
     * A reply without code or message keeps these defaults, 0 and an empty string.
     */
    @SerializedName("code")
    public int code = 0;

    @SerializedName("message")
    public String message = "";

    /**
     * Starts non-null, so a reply with no data key still leaves an AccountInfo object to read.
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
