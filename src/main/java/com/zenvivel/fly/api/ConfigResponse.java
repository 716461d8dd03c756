/*
 * Holds the decoded reply of a call that returns a bgimg string, and builds the form body for
 * message-notification settings. Gson fills ConfigResponse from the JSON keys in the annotations,
 * and callers read the result code and message through the ApiResult methods.
 * MsgNotifySettingsRequest records in setFields which keys a setter has touched. Its buildEntity
 * sends only those keys, followed by any extra pairs, as a UTF-8 url-encoded form.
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

public class ConfigResponse  implements ApiResult {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public BackgroundData data;

    /**
     * Gson builds instances through this no-argument constructor, so a reply without the data key
     * still leaves a non-null BackgroundData with an empty bgImg.
     */
    public ConfigResponse() {
        this.code = 0;
        this.message = "";
        this.data = new BackgroundData();
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    public static class BackgroundData {
        @SerializedName("bgimg")
        public String bgImg;

        public BackgroundData() {
            this.bgImg = "";
        }
    }

    public static class MsgNotifySettingsRequest implements EntityBuilder
    {
        @SerializedName("sys_msg_ntf")
        public int sysMsgNtf;

        @SerializedName("cmt_msg_ntf")
        public int cmtMsgNtf;

        @SerializedName("all_msg_ntf")
        public int allMsgNtf;


        public MsgNotifySettingsRequest()
        {
            this.sysMsgNtf = 0;
            this.cmtMsgNtf = 0;
            this.allMsgNtf = 0;
        }

        /**
         * Keys put here mark the fields buildEntity will send. Only a key's presence counts and
         * the stored 1 is never read, so a repeated setter call leaves a single entry.
         */
        HashMap<String, Integer> setFields = new HashMap<String, Integer>();

        /**
         * Stores the value and marks all_msg_ntf so buildEntity includes it; assigning the public
         * field alone would not get it sent.
         */
        public void setAllMsgNtf(int allMsgNtf)
        {
            this.allMsgNtf = allMsgNtf;
            setFields.put("all_msg_ntf", 1);
        }

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity(null);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<EntityBuilder.NameValuePair> param) throws UnsupportedEncodingException {
            // Pairs go out in the fixed order sys, cmt, all, then the caller's extras: after
            // setAllMsgNtf(1) and an extra pair (a, b), the body is all_msg_ntf=1&a=b.
            List<BasicNameValuePair> nvps = new LinkedList<BasicNameValuePair>();
            if(setFields.containsKey("sys_msg_ntf")){
                nvps.add(new BasicNameValuePair("sys_msg_ntf", String.valueOf(this.sysMsgNtf)));
            }
            if(setFields.containsKey("cmt_msg_ntf")){
                nvps.add(new BasicNameValuePair("cmt_msg_ntf", String.valueOf(this.cmtMsgNtf)));
            }
            if(setFields.containsKey("all_msg_ntf")){
                nvps.add(new BasicNameValuePair("all_msg_ntf", String.valueOf(this.allMsgNtf)));
            }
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
