/*
 * Maps a reply whose data object holds a list of activity records under the key activitys, and
 * builds a request body that has no fields of its own. ActivitysListRequest sends only the pairs
 * the caller appends, in the order given, as UTF-8 form data. Response defaults are non-null, and
 * the list starts empty rather than null.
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

public class ActivitysResponse implements ApiResult {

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
    public ActivityListResult data = new ActivityListResult();

    public ActivityListResult getData() {
        return this.data;
    }

    public static class ActivityListResult {
        @SerializedName("activitys")
        public ArrayList<Models.ActivityInfo> activitys = new ArrayList<Models.ActivityInfo>();

        public ArrayList<Models.ActivityInfo> getActivitys() {
            return this.activitys;
        }

    }

    public static class ActivitysListRequest implements EntityBuilder {
        HashMap<String, Integer> presentKeys = new HashMap<String, Integer>();

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            // Passing null through the cast selects the list overload; with nothing appended the
            // result is an empty form body.
            return buildEntity((ArrayList<NameValuePair>) null);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams) throws UnsupportedEncodingException {
            List<org.apache.http.NameValuePair> pairs = new LinkedList<org.apache.http.NameValuePair>();

            // Each appended pair is copied into an Apache BasicNameValuePair by its name and value
            // fields; duplicate names are kept, not merged.
            if (appendedParams != null) {
                for (NameValuePair appendedParam : appendedParams) {
                    pairs.add(new BasicNameValuePair(appendedParam.name, appendedParam.value));
                }
            }

            return new UrlEncodedFormEntity(pairs, "utf-8");
        }
    }
}
