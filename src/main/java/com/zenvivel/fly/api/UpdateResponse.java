/*
 * Maps a reply whose data object wraps one update record, and builds a request body made solely of
 * caller-supplied pairs. PlainRequest has no fields of its own, so buildEntity() with no list
 * gives an empty form body and buildEntity(list) sends the listed pairs in their given order.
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

public class UpdateResponse implements ApiResult {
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
    public UpdateData data = new UpdateData();

    public UpdateData getData() {
        return this.data;
    }

    /**
     * The update field starts as a new Models.UpdateInfo, so getUpdate returns an object rather
     * than null on a freshly built instance.
     */
    public static class UpdateData {
        @SerializedName("update")
        public Models.UpdateInfo update = new Models.UpdateInfo();

        public Models.UpdateInfo getUpdate() {
            return this.update;
        }
    }

    public static class PlainRequest implements EntityBuilder {
        HashMap<String, Integer> presentKeys = new HashMap<String, Integer>();


        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity((ArrayList<NameValuePair>) null);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams) throws UnsupportedEncodingException {
            List<org.apache.http.NameValuePair> pairs = new LinkedList<org.apache.http.NameValuePair>();


            // A null list is treated the same as an empty one; each element's name and value are
            // copied into a new Apache pair.
            if (appendedParams != null) {
                for (NameValuePair appendedParam : appendedParams) {
                    pairs.add(new BasicNameValuePair(appendedParam.name, appendedParam.value));
                }
            }

            return new UrlEncodedFormEntity(pairs, "utf-8");
        }
    }

}
