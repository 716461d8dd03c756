/*
 * Decodes the code and message of a reply and builds the url-encoded form that carries a device
 * token. DeviceTokenRequest sends devicetoken only after setDeviceToken has marked it in
 * setFields, then appends any extra pairs the caller passes, all encoded as UTF-8.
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

public class DeviceTokenResponse implements ApiResult {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    public DeviceTokenResponse() {
        this.code = 0;
        this.message = "";
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    public static class DeviceTokenRequest implements EntityBuilder {
        @SerializedName("devicetoken")
        public String deviceToken;

        public DeviceTokenRequest() {
            this.deviceToken = "";
        }

        /**
         * buildEntity checks only whether the key is present. A new request sends no token until
         * setDeviceToken is called, even though deviceToken starts as an empty string.
         */
        HashMap<String, Integer> setFields = new HashMap<String, Integer>();

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
            setFields.put("devicetoken", 1);
        }

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity(null);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<EntityBuilder.NameValuePair> param) throws UnsupportedEncodingException {
            List<BasicNameValuePair> nvps = new LinkedList<BasicNameValuePair>();
            if(setFields.containsKey("devicetoken")){
                // String.valueOf turns a null token into the text null, so setDeviceToken(null)
                // still sends devicetoken=null.
                nvps.add(new BasicNameValuePair("devicetoken", String.valueOf(this.deviceToken)));
            }
            // Extras follow the token without any name check, so an extra named devicetoken
            // produces a second pair with that name.
            if(param != null){
                for(NameValuePair item : param){
                    nvps.add(new BasicNameValuePair(item.name, item.value));
                }
            }
            return new UrlEncodedFormEntity(
                    nvps, "utf-8");
        }
    }
}
