/*
 * Decodes an account reply and builds the url-encoded form for a request carrying device details
 * plus fields named platform, accesstoken, accesssecret, expiretime, refreshtoken, uid and
 * username. Gson fills OAuthLoginResponse, whose data holds a Models.AccountInfo, and callers read
 * code and message through ApiResult. OAuthLoginRequest setters store a value and mark its key in
 * setFields. buildEntity then emits one pair per marked key, in a fixed order across the eighteen
 * keys, followed by any extra pairs, all encoded as UTF-8.
 */
package com.zenvivel.fly.api;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import com.android.lib.net.ApiResult;
import com.android.lib.net.EntityBuilder;
import com.google.gson.annotations.SerializedName;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class OAuthLoginResponse implements ApiResult {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Models.AccountInfo data;

    /**
     * Because Gson constructs through this no-argument constructor, a reply missing data still
     * leaves a non-null, empty AccountInfo.
     */
    public OAuthLoginResponse() {
        this.code = 0;
        this.message = "";
        this.data = new Models.AccountInfo();
    }

    @Override
    public int getCode() {
        return this.code;
    }

    /**
     * Returns the message Gson read, or the empty string from the constructor when the reply had
     * no message key.
     */
    @Override
    public String getMessage() {
        return this.message;
    }

    /**
     * Shares its keys, key order and encoding with OAuthBindRequest in this package; only the
     * class names differ.
     */
    public static class OAuthLoginRequest implements EntityBuilder
    {
        @SerializedName("appid")
        public int appId;

        @SerializedName("channelid")
        public int channelId;

        @SerializedName("equipmentid")
        public String equipmentId;

        @SerializedName("applicationversion")
        public String applicationVersion;

        @SerializedName("systemversion")
        public String systemVersion;

        @SerializedName("cellbrand")
        public String cellBrand;

        @SerializedName("cellmodel")
        public String cellModel;

        @SerializedName("mac")
        public String mac;

        @SerializedName("language")
        public String language;

        @SerializedName("distribution")
        public int distribution;

        @SerializedName("deviceid")
        public String deviceId;

        @SerializedName("platform")
        public String platform;

        @SerializedName("accesstoken")
        public String accessToken;

        @SerializedName("accesssecret")
        public String accessSecret;

        /**
         * Stored as a long so large values survive; String.valueOf prints the full decimal value,
         * so 7200 goes out as expiretime=7200.
         */
        @SerializedName("expiretime")
        public long expireTime;

        @SerializedName("refreshtoken")
        public String refreshToken;

        @SerializedName("uid")
        public String uid;

        @SerializedName("username")
        public String username;


        /**
         * Nothing is marked in setFields here, so these defaults are never sent unless the
         * matching setter is called.
         */
        public OAuthLoginRequest()
        {
            this.appId = 0;
            this.channelId = 0;
            this.equipmentId = "";
            this.applicationVersion = "";
            this.systemVersion = "";
            this.cellBrand = "";
            this.cellModel = "";
            this.mac = "";
            this.language = "";
            this.distribution = 0;
            this.deviceId = "";
            this.platform = "";
            this.accessToken = "";
            this.accessSecret = "";
            this.expireTime = 0;
            this.refreshToken = "";
            this.uid = "";
            this.username = "";
        }

        /**
         * Only key presence matters to buildEntity. A direct write to a public field is not sent,
         * and a repeated setter call overwrites the value under the same key.
         */
        HashMap<String, Integer> setFields = new HashMap<String, Integer>();

        /**
         * Every setter stores first and marks second. Both are needed, or buildEntity either skips
         * the field or sends the value it held before.
         */
        public void setAppId(int appId)
        {
            this.appId = appId;
            setFields.put("appid", 1);
        }

        public void setChannelId(int channelId)
        {
            this.channelId = channelId;
            setFields.put("channelid", 1);
        }

        public void setEquipmentId(String equipmentId)
        {
            this.equipmentId = equipmentId;
            setFields.put("equipmentid", 1);
        }

        public void setApplicationVersion(String applicationVersion)
        {
            this.applicationVersion = applicationVersion;
            setFields.put("applicationversion", 1);
        }

        public void setSystemVersion(String systemVersion)
        {
            this.systemVersion = systemVersion;
            setFields.put("systemversion", 1);
        }

        public void setCellBrand(String cellBrand)
        {
            this.cellBrand = cellBrand;
            setFields.put("cellbrand", 1);
        }

        public void setCellModel(String cellModel)
        {
            this.cellModel = cellModel;
            setFields.put("cellmodel", 1);
        }

        public void setMac(String mac)
        {
            this.mac = mac;
            setFields.put("mac", 1);
        }

        public void setLanguage(String language)
        {
            this.language = language;
            setFields.put("language", 1);
        }

        public void setDistribution(int distribution)
        {
            this.distribution = distribution;
            setFields.put("distribution", 1);
        }

        public void setDeviceId(String deviceId)
        {
            this.deviceId = deviceId;
            setFields.put("deviceid", 1);
        }

        public void setPlatform(String platform)
        {
            this.platform = platform;
            setFields.put("platform", 1);
        }

        public void setAccessToken(String accessToken)
        {
            this.accessToken = accessToken;
            setFields.put("accesstoken", 1);
        }

        public void setAccessSecret(String accessSecret)
        {
            this.accessSecret = accessSecret;
            setFields.put("accesssecret", 1);
        }

        /**
         * Marking happens for any value, including 0, which lets an explicit zero be sent while an
         * untouched field stays out.
         */
        public void setExpireTime(long expireTime)
        {
            this.expireTime = expireTime;
            setFields.put("expiretime", 1);
        }

        public void setRefreshToken(String refreshToken)
        {
            this.refreshToken = refreshToken;
            setFields.put("refreshtoken", 1);
        }

        public void setUid(String uid)
        {
            this.uid = uid;
            setFields.put("uid", 1);
        }

        public void setUsername(String username)
        {
            this.username = username;
            setFields.put("username", 1);
        }

        /**
         * Delegates with null, meaning no extra pairs follow the marked fields.
         */
        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity(null);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<EntityBuilder.NameValuePair> param) throws UnsupportedEncodingException {
            // Pair order follows these checks rather than the order of setter calls: setUid(u1)
            // and then setAppId(3) still produce appid=3&uid=u1.
            List<BasicNameValuePair> nvps = new LinkedList<BasicNameValuePair>();
            if(setFields.containsKey("appid")){
                nvps.add(new BasicNameValuePair("appid", String.valueOf(this.appId)));
            }
            if(setFields.containsKey("channelid")){
                nvps.add(new BasicNameValuePair("channelid", String.valueOf(this.channelId)));
            }
            if(setFields.containsKey("equipmentid")){
                nvps.add(new BasicNameValuePair("equipmentid", String.valueOf(this.equipmentId)));
            }
            if(setFields.containsKey("applicationversion")){
                nvps.add(new BasicNameValuePair("applicationversion", String.valueOf(this.applicationVersion)));
            }
            if(setFields.containsKey("systemversion")){
                nvps.add(new BasicNameValuePair("systemversion", String.valueOf(this.systemVersion)));
            }
            if(setFields.containsKey("cellbrand")){
                nvps.add(new BasicNameValuePair("cellbrand", String.valueOf(this.cellBrand)));
            }
            if(setFields.containsKey("cellmodel")){
                nvps.add(new BasicNameValuePair("cellmodel", String.valueOf(this.cellModel)));
            }
            if(setFields.containsKey("mac")){
                nvps.add(new BasicNameValuePair("mac", String.valueOf(this.mac)));
            }
            if(setFields.containsKey("language")){
                nvps.add(new BasicNameValuePair("language", String.valueOf(this.language)));
            }
            if(setFields.containsKey("distribution")){
                nvps.add(new BasicNameValuePair("distribution", String.valueOf(this.distribution)));
            }
            if(setFields.containsKey("deviceid")){
                nvps.add(new BasicNameValuePair("deviceid", String.valueOf(this.deviceId)));
            }
            if(setFields.containsKey("platform")){
                nvps.add(new BasicNameValuePair("platform", String.valueOf(this.platform)));
            }
            if(setFields.containsKey("accesstoken")){
                nvps.add(new BasicNameValuePair("accesstoken", String.valueOf(this.accessToken)));
            }
            if(setFields.containsKey("accesssecret")){
                nvps.add(new BasicNameValuePair("accesssecret", String.valueOf(this.accessSecret)));
            }
            if(setFields.containsKey("expiretime")){
                nvps.add(new BasicNameValuePair("expiretime", String.valueOf(this.expireTime)));
            }
            if(setFields.containsKey("refreshtoken")){
                nvps.add(new BasicNameValuePair("refreshtoken", String.valueOf(this.refreshToken)));
            }
            if(setFields.containsKey("uid")){
                // A null uid passes through String.valueOf as the text null, so setUid(null) sends
                // uid=null instead of omitting the key.
                nvps.add(new BasicNameValuePair("uid", String.valueOf(this.uid)));
            }
            if(setFields.containsKey("username")){
                nvps.add(new BasicNameValuePair("username", String.valueOf(this.username)));
            }
            // Extras are appended with no name check, so an extra sharing a field's name produces
            // two pairs under that name.
            if(param != null){
                for(NameValuePair item : param){
                    nvps.add(new BasicNameValuePair(item.name, item.value));
                }
            }
            // Names and values are percent-encoded as UTF-8; an unknown charset would raise
            // UnsupportedEncodingException, which this method passes on.
            return new UrlEncodedFormEntity(
                    nvps, "utf-8");
        }
    }
}
