/*
 * Maps a reply whose data object wraps one activity record, and builds a form body that can carry
 * an id. Response fields start with non-null defaults, so a freshly built instance never returns
 * null from getData or getActivity. The request sends id only after setId has run, followed by any
 * appended pairs, encoded as UTF-8 form data.
 */
package com.zenvivel.fly.api;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.android.lib.net.ApiResult;
import com.android.lib.net.EntityBuilder;

public class ActivityResponse implements ApiResult {

    @SerializedName("code")
    public int code = 0;

    @Override
    public int getCode() {
        return this.code;
    }

    @SerializedName("message")
    public String message = "";

    @Override
    public String getMessage() {
        return this.message;
    }

    @SerializedName("data")
    public ActivityData data = new ActivityData();

    public ActivityData getData() {
        return this.data;
    }

    public static class ActivityData {
        @SerializedName("activity")
        public Models.ActivityInfo activity = new Models.ActivityInfo();

        public Models.ActivityInfo getActivity() {
            return this.activity;
        }

    }

    public static class ActivityIdRequest implements EntityBuilder {
        @SerializedName("id")
        public int id = 0;

        /**
         * Only ids set through setId are sent; calling setId twice overwrites both the value and
         * the single marker entry, so id still appears once.
         */
        HashMap<String, Integer> presentKeys = new HashMap<String, Integer>();

        public void setId(int val) {
            this.id = val;
            this.presentKeys.put("id", 1);
        }

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity((ArrayList<NameValuePair>) null);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams) throws UnsupportedEncodingException {
            List<org.apache.http.NameValuePair> pairs = new LinkedList<org.apache.http.NameValuePair>();

            // Example: after setId(7) with an appended pair page=2 the body reads id=7&page=2;
            // with no setId call it is just page=2.
            if (this.presentKeys.containsKey("id")) {
                pairs.add(new BasicNameValuePair("id", String.valueOf(this.id)));
            }

            if (appendedParams != null) {
                for (NameValuePair appendedParam : appendedParams) {
                    pairs.add(new BasicNameValuePair(appendedParam.name, appendedParam.value));
                }
            }

            return new UrlEncodedFormEntity(pairs, "utf-8");
        }
    }
}
