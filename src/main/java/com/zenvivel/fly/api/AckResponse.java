/*
 * Pairs a request form that has no fields of its own with a reply read by Gson. AckForm's body is
 * built only from the pairs the caller appends, URL-encoded as UTF-8, and the reply's code and
 * message are exposed through the ApiResult getters.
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

public class AckResponse implements ApiResult {

    public static class AckForm implements EntityBuilder {

        /**
         * Nothing in this form ever adds to or reads this map.
         */
        HashMap<String, Integer>presentFields = new HashMap<String, Integer>();

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity(null);
        }

        /**
         * Copies each appended pair, in list order, into the body. Null or an empty list gives an
         * empty body, and [a=1, b=2] gives a=1&b=2.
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

    /**
     * Gson fills this by its JSON key. A reply without the key leaves 0 here, and message likewise
     * stays empty.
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
