/*
 * Maps a paged reply whose data holds a list of feed items under the key posts, and builds a
 * request that can carry an id and a seq. The paging numbers page, count, seq and lastpage are
 * stored as parsed with no checks. IdSeqRequest writes id before seq, then any appended pairs,
 * into a UTF-8 url-encoded form body, leaving out any field whose setter was never called.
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

public class PostListResponse implements ApiResult {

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
    public PostListData data = new PostListData();

    public PostListData getData() {
        return this.data;
    }

    public static class PostListData {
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

        /**
         * Element type is Models.SpreadFeedItem; the list starts empty and getPosts returns it
         * directly rather than a copy.
         */
        @SerializedName("posts")
        public ArrayList<Models.SpreadFeedItem> posts = new ArrayList<Models.SpreadFeedItem>();

        public ArrayList<Models.SpreadFeedItem> getPosts() {
            return this.posts;
        }

    }

    public static class IdSeqRequest implements EntityBuilder {
        @SerializedName("id")
        public int id = 0;

        @SerializedName("seq")
        public long seq = 0L;

        /**
         * Marker map for sent fields; the Integer value is always 1 and only the presence of the
         * key matters.
         */
        HashMap<String, Integer> presentKeys = new HashMap<String, Integer>();

        public void setId(int val) {
            this.id = val;
            this.presentKeys.put("id", 1);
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

            if (this.presentKeys.containsKey("id")) {
                pairs.add(new BasicNameValuePair("id", String.valueOf(this.id)));
            }

            if (this.presentKeys.containsKey("seq")) {
                pairs.add(new BasicNameValuePair("seq", String.valueOf(this.seq)));
            }

            // Appended pairs go after the fixed fields and do not replace them, so an appended id
            // yields two id pairs in the body.
            if (appendedParams != null) {
                for (NameValuePair appendedParam : appendedParams) {
                    pairs.add(new BasicNameValuePair(appendedParam.name, appendedParam.value));
                }
            }

            // The charset name is passed explicitly; without it the form entity would use its
            // library default instead of UTF-8.
            return new UrlEncodedFormEntity(pairs, "utf-8");
        }
    }
}
