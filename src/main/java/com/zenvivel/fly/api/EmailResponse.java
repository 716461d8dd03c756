/*
 * Sends a single email field as a URL-encoded form and reads back code and message. The email is
 * included only after setEmail has been called; any appended pairs follow it in the body.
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

public class EmailResponse implements ApiResult {

    public static class EmailForm implements EntityBuilder {

        @SerializedName("email")
        public String email = "";

        /**
         * Records whether setEmail ran; only the key's presence is checked.
         */
        HashMap<String, Integer>presentFields = new HashMap<String, Integer>();

        public void setEmail(String email) {
            this.email = email;
            presentFields.put("email", 1);
        }

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity((ArrayList<NameValuePair>) null);
        }

        /**
         * With setEmail("a@b") and no extras, the body is email=a%40b, since the form encoding
         * escapes the @. Without setEmail, only the appended pairs are sent, which may be none.
         */
        @Override
        public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams)
                throws UnsupportedEncodingException {
            List<BasicNameValuePair>nameValuePairs = new LinkedList<BasicNameValuePair>();
            if (presentFields.containsKey("email")) {
                nameValuePairs.add(new BasicNameValuePair("email", String.valueOf(email)));
            }
            if (appendedParams != null) {
                for (NameValuePair pair : appendedParams) {
                    nameValuePairs.add(new BasicNameValuePair(pair.name, pair.value));
                }
            }
            return new UrlEncodedFormEntity(nameValuePairs, "utf-8");
        }
    }

    /**
     * Left at 0 and an empty message if the reply omits these keys.
     */
    @SerializedName("code")
    public int code = 0;

    @SerializedName("message")
    public String message = "";

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
