/*
 * Sends a form of only caller-appended pairs and reads a reply whose data holds a ticket,
 * timestamp, user type, signature, app key and nonce. The body is URL-encoded as UTF-8, and
 * getData returns the parsed payload after Gson has filled the response.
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

public class TicketResponse implements ApiResult {

    /**
     * Gson maps each field from its snake_case JSON key, such as user_type to userType. Any key
     * missing from the reply keeps its default, 0 for timestamp and an empty string for the
     * others.
     */
    public static class TicketData {
        @SerializedName("ticket")
        public String ticket = "";

        @SerializedName("timestamp")
        public int timestamp = 0;

        @SerializedName("user_type")
        public String userType = "";

        @SerializedName("signature")
        public String signature = "";

        @SerializedName("app_key")
        public String appKey = "";

        @SerializedName("nonce")
        public String nonce = "";
    }

    /**
     * Has no fields, so its body is built only from what the caller appends.
     */
    public static class TicketForm implements EntityBuilder {

        HashMap<String, Integer>presentFields = new HashMap<String, Integer>();

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity(null);
        }

        /**
         * Each appended pair is copied in order; null gives an empty body.
         */
        @Override
        public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams)
                throws UnsupportedEncodingException {
            List<BasicNameValuePair>nameValuePairs = new LinkedList<BasicNameValuePair>();
            if (appendedParams != null) {
                for (NameValuePair pair : appendedParams) {
                    nameValuePairs.add(new BasicNameValuePair(pair.name, pair.value));
                }
            }
            return new UrlEncodedFormEntity(nameValuePairs, "utf-8");
        }
    }

    @SerializedName("code")
    public int code = 0;

    @SerializedName("message")
    public String message = "";

    /**
     * Non-null from the start, so getData returns an object even when the reply lacks data.
     */
    @SerializedName("data")
    public TicketData data = new TicketData();

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Returns the same instance Gson populated, not a copy.
     */
    public TicketData getData() {
        return data;
    }
}
