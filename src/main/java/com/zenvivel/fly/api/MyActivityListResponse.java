package com.zenvivel.fly.api;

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

/**
 * Paged result carrying three activity lists under data.
 */
public class MyActivityListResponse implements ApiResult {

    @com.b.a.a.b_2(a = "code")
    public int code = 0;

    @Override
    public int getCode() {
        return this.code;
    }

    @com.b.a.a.b_2(a = "message")
    public String message = "";

    @Override
    public String getMessage() {
        return this.message;
    }

    @com.b.a.a.b_2(a = "data")
    public ActivityListData data = new ActivityListData();

    public ActivityListData getData() {
        return this.data;
    }

    /**
     * page, count and lastPage default to 0 and the lists start empty. page and count have no
     * getters and are read through the public fields.
     */
    public static class ActivityListData {
        @com.b.a.a.b_2(a = "page")
        public int page = 0;

        @com.b.a.a.b_2(a = "count")
        public int count = 0;

        @com.b.a.a.b_2(a = "seq")
        public long seq = 0L;

        public long getSeq() {
            return this.seq;
        }

        @com.b.a.a.b_2(a = "lastpage")
        public int lastPage = 0;

        public int getLastPage() {
            return this.lastPage;
        }

        @com.b.a.a.b_2(a = "activitys")
        public ArrayList<User.Activity2> activities = new ArrayList<User.Activity2>();

        /**
         * Returns the live list rather than a copy, so a caller's changes alter this object. The
         * same holds for the two getters below.
         */
        public ArrayList<User.Activity2> getActivities() {
            return this.activities;
        }

        @com.b.a.a.b_2(a = "activitysprize")
        public ArrayList<User.Activity2> activitiesPrize = new ArrayList<User.Activity2>();

        public ArrayList<User.Activity2> getActivitiesPrize() {
            return this.activitiesPrize;
        }

        @com.b.a.a.b_2(a = "activitysin")
        public ArrayList<User.Activity2> activitiesIn = new ArrayList<User.Activity2>();

        public ArrayList<User.Activity2> getActivitiesIn() {
            return this.activitiesIn;
        }

    }

    /**
     * Request by account and seq. Either field may be left unset, in which case it is omitted
     * rather than sent as 0.
     */
    public static class AccountSeqRequest implements EntityBuilder {
        @com.b.a.a.b_2(a = "accountid")
        public int accountId = 0;

        @com.b.a.a.b_2(a = "seq")
        public long seq = 0L;

        /**
         * Keys must match the strings tested in buildEntity. The stored 1 is ignored.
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
            HttpEntity entity;
            List<com.android.lib.net.NameValuePair> pairs = new LinkedList<com.android.lib.net.NameValuePair>();

            if (this.presentKeys.containsKey("accountid")) {
                pairs.add(new BasicNameValuePair("accountid", String.valueOf(this.accountId)));
            }

            if (this.presentKeys.containsKey("seq")) {
                // seq is a long, and String.valueOf keeps every digit, e.g. 9876543210 is sent as
                // "9876543210" with no int truncation.
                pairs.add(new BasicNameValuePair("seq", String.valueOf(this.seq)));
            }

            // Extra pairs follow accountid and seq. Duplicate names are not merged.
            if (appendedParams != null) {
                for (NameValuePair appendedParam : appendedParams) {
                    pairs.add(new BasicNameValuePair(appendedParam.name, appendedParam.value));
                }
            }

            // UTF-8 always exists in Java, so the declared exception does not arise from this
            // charset.
            entity = new UrlEncodedFormEntity(pairs, "utf-8");

            return entity;
        }
    }
}
