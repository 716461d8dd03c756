/*
 * Maps a paged reply that groups activity records into three lists, and builds a request that can
 * carry an account id and a seq. The JSON keys activitys, activitysprize and activitysin are bound
 * through @SerializedName to the fields activities, activitiesPrize and activitiesIn, so the key
 * strings, not the field names, decide what gets parsed. AccountSeqRequest emits only the keys
 * whose setters ran, in the order accountid, seq, then appended pairs.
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

public class MyActivityListResponse implements ApiResult {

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
    public ActivityListData data = new ActivityListData();

    public ActivityListData getData() {
        return this.data;
    }

    /**
     * page and count are parsed but have no getters in this class; seq and lastPage do.
     */
    public static class ActivityListData {
        @SerializedName("page")
        public int page = 0;

        @SerializedName("count")
        public int count = 0;

        @SerializedName("seq")
        public long seq = 0L;

        public long getSeq() {
            return this.seq;
        }

        @SerializedName("lastpage")
        public int lastPage = 0;

        public int getLastPage() {
            return this.lastPage;
        }

        @SerializedName("activitys")
        public ArrayList<Models.ActivityInfo> activities = new ArrayList<Models.ActivityInfo>();

        public ArrayList<Models.ActivityInfo> getActivities() {
            return this.activities;
        }

        /**
         * All three lists start empty rather than null, and each getter hands back the live list,
         * so changes a caller makes are seen by later getter calls.
         */
        @SerializedName("activitysprize")
        public ArrayList<Models.ActivityInfo> activitiesPrize = new ArrayList<Models.ActivityInfo>();

        public ArrayList<Models.ActivityInfo> getActivitiesPrize() {
            return this.activitiesPrize;
        }

        @SerializedName("activitysin")
        public ArrayList<Models.ActivityInfo> activitiesIn = new ArrayList<Models.ActivityInfo>();

        public ArrayList<Models.ActivityInfo> getActivitiesIn() {
            return this.activitiesIn;
        }

    }

    public static class AccountSeqRequest implements EntityBuilder {
        @SerializedName("accountid")
        public int accountId = 0;

        @SerializedName("seq")
        public long seq = 0L;

        /**
         * Keys mirror the strings checked in buildEntity; a setter and its check must use the same
         * spelling or the value is silently dropped.
         */
        HashMap<String, Integer> presentKeys = new HashMap<String, Integer>();

        public void setAccountId(int val) {
            this.accountId = val;
            this.presentKeys.put("accountid", 1);
        }

        public void setSeq(long val) {
            this.seq = val;
            this.presentKeys.put("seq", 1);
        }

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity((ArrayList<NameValuePair>) null);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams) throws UnsupportedEncodingException {
            List<org.apache.http.NameValuePair> pairs = new LinkedList<org.apache.http.NameValuePair>();

            // Example: setAccountId(42) and setSeq(1000L) with no appended pairs give the body
            // accountid=42&seq=1000; calling only setSeq gives seq=1000.
            if (this.presentKeys.containsKey("accountid")) {
                pairs.add(new BasicNameValuePair("accountid", String.valueOf(this.accountId)));
            }

            if (this.presentKeys.containsKey("seq")) {
                pairs.add(new BasicNameValuePair("seq", String.valueOf(this.seq)));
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
