/*
 * Sends content and contact fields as a UTF-8 URL-encoded form and reads back code and message.
 * Each field is sent only if its setter ran, with content always placed before contact, and the
 * caller's appended pairs after both.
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

public class FeedbackResponse implements ApiResult {

    public static class FeedbackForm implements EntityBuilder {

        @SerializedName("content")
        public String content = "";

        @SerializedName("contact")
        public String contact = "";

        /**
         * Holds the keys assigned through setters; assigning content or contact directly leaves
         * them unmarked and unsent.
         */
        HashMap<String, Integer>presentFields = new HashMap<String, Integer>();

        /**
         * Stores the value and marks it for sending; a second call overwrites the value and keeps
         * a single key.
         */
        public void setContent(String content) {
            this.content = content;
            presentFields.put("content", 1);
        }

        public void setContact(String contact) {
            this.contact = contact;
            presentFields.put("contact", 1);
        }

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity((ArrayList<NameValuePair>) null);
        }

        /**
         * Builds in fixed order: setContact("c") then setContent("x") still gives
         * content=x&contact=c. A null passed to a setter is sent as the text null, through
         * String.valueOf.
         */
        @Override
        public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams)
                throws UnsupportedEncodingException {
            List<BasicNameValuePair>nameValuePairs = new LinkedList<BasicNameValuePair>();
            if (presentFields.containsKey("content")) {
                nameValuePairs.add(new BasicNameValuePair("content", String.valueOf(content)));
            }
            if (presentFields.containsKey("contact")) {
                nameValuePairs.add(new BasicNameValuePair("contact", String.valueOf(contact)));
            }
            // Appended pairs are added unchecked, so one named content would follow the set field
            // as a second entry.
            if (appendedParams != null) {
                for (NameValuePair pair : appendedParams) {
                    nameValuePairs.add(new BasicNameValuePair(pair.name, pair.value));
                }
            }
            return new UrlEncodedFormEntity(nameValuePairs, "utf-8");
        }
    }

    /**
     * Gson leaves 0 and an empty message when the reply omits these keys.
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
