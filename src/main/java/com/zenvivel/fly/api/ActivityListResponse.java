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

/**
 * Paged result of activity/list: the activities in progress, those awarding prizes and the ended
 * ones, under data. Same keys as MyActivityListResponse.
 */
public class ActivityListResponse implements ApiResult {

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
    public ActivityListPage data = new ActivityListPage();

    public ActivityListPage getData() {
        return this.data;
    }

    /**
     * The lists start empty, so a reply without one of them reads as an empty list.
     */
    public static class ActivityListPage {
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

        @SerializedName("activitysprize")
        public ArrayList<Models.ActivityInfo> prizeActivities = new ArrayList<Models.ActivityInfo>();

        public ArrayList<Models.ActivityInfo> getPrizeActivities() {
            return this.prizeActivities;
        }

        @SerializedName("activitysin")
        public ArrayList<Models.ActivityInfo> activitiesIn = new ArrayList<Models.ActivityInfo>();

        public ArrayList<Models.ActivityInfo> getActivitiesIn() {
            return this.activitiesIn;
        }

    }

    /**
     * Request by seq. seq is sent only after setSeq runs.
     */
    public static class ActivityListRequest implements EntityBuilder {
        @SerializedName("seq")
        public long seq = 0L;

        HashMap<String, Integer> presentKeys = new HashMap<String, Integer>();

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
