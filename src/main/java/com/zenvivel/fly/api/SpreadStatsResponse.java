/*
 * Decodes a reply made of lists, counts and positions for one post, and builds the request that
 * asks for it by post id. Gson fills SpreadStatsData under data by the @SerializedName keys: lists
 * of SpreadEntry, ViewInfo, MaxSpreader and User items, plus a PostStats value, a Location and a
 * FastestInfo. Every field starts non-null, so an absent key leaves an empty list or a fresh
 * object. PostIdRequest sends postid only after setPostId, followed by any caller pairs, as a
 * UTF-8 url-encoded form.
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
import com.zenvivel.fly.api.Models.Location;
import com.zenvivel.fly.api.Models.PostStats;
import com.zenvivel.fly.api.Models.User;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class SpreadStatsResponse implements ApiResult {


     @SerializedName("code")
     public int code = 0;

     @SerializedName("message")
     public String message ="";

     @SerializedName("data")
     public SpreadStatsData data = new SpreadStatsData();

     @Override
     public int getCode() {
     	return code;
     }

     @Override
     public String getMessage() {
     	return message;
     }

     public SpreadStatsData getData() {
     	return data;
     }

    /**
     * Getters hand back the live lists and objects, not copies, so changes made through them alter
     * this data; countMax has no getter and is read from the public field.
     */
    public static class SpreadStatsData{

         /**
          * Each entry is a Location plus an intensity, and the list keeps the JSON order.
          */
         @SerializedName("spreads")
         public ArrayList<SpreadEntry> spreads = new ArrayList<SpreadEntry>();

         @SerializedName("stat")
         public PostStats stat = new PostStats();

         @SerializedName("views")
         public ArrayList<ViewInfo> views = new ArrayList<ViewInfo>();

         /**
          * maxs and countMax come from separate keys: countMax is whatever the JSON gives and is
          * not derived from the size of maxs.
          */
         @SerializedName("maxs")
         public ArrayList<MaxSpreader> maxs = new ArrayList<MaxSpreader>();

         @SerializedName("countmax")
         public int countMax = 0;

         @SerializedName("position")
         public Location position = new Location();

         @SerializedName("fastest")
         public FastestInfo fastest = new FastestInfo();

         /**
          * savedlist and sharedlist are parsed into the same User type and differ only by JSON
          * key.
          */
         @SerializedName("savedlist")
         public ArrayList<User> savedList = new ArrayList<User>();

         @SerializedName("sharedlist")
         public ArrayList<User> sharedList = new ArrayList<User>();

         public ArrayList<SpreadEntry> getSpreads() {
         	return spreads;
         }

         public PostStats getStat() {
         	return stat;
         }

         public ArrayList<ViewInfo> getViews() {
         	return views;
         }

         public ArrayList<MaxSpreader> getMaxs() {
         	return maxs;
         }

         public Location getPosition() {
         	return position;
         }

         public FastestInfo getFastest() {
         	return fastest;
         }

         public ArrayList<User> getSavedList() {
         	return savedList;
         }

         public ArrayList<User> getSharedList() {
         	return sharedList;
         }
     }

    /**
     * Read from the fastest key, with its own position, separate from the position in
     * SpreadStatsData; distance is an int that stays 0 when its key is absent.
     */
    public static class FastestInfo{

         @SerializedName("position")
         public Location position = new Location();

         @SerializedName("distance")
         public int distance = 0;

         public Location getPosition() {
         	return position;
         }

         public int getDistance() {
         	return distance;
         }
     }

    public static class MaxSpreader{

         @SerializedName("sender")
         public User sender = new User();

         @SerializedName("countspreads")
         public int countSpreads = 0;

         public User getSender() {
         	return sender;
         }

         public int getCountSpreads() {
         	return countSpreads;
         }
     }

    /**
     * xAxis is kept as a string with no getter; only countViews has one.
     */
    public static class ViewInfo{

         @SerializedName("xaxis")
         public String xAxis = "";

         @SerializedName("countviews")
         public int countViews = 0;

         public int getCountViews() {
         	return countViews;
         }
     }

    /**
     * Inherits the fields of Location, so Gson reads them from the same JSON object as intensity.
     */
    public static class SpreadEntry extends Location{

         @SerializedName("intensity")
         public long intensity = 0;
     }

    /**
     * postid goes into the body only if setPostId ran; a directly assigned postId is not sent.
     */
    public static class PostIdRequest implements EntityBuilder{

         @SerializedName("postid")
         public long postId = 0;


        // Keys of the fields that were set; only these go into the request body
        HashMap<String, Integer> params = new HashMap<String, Integer>();

        public void setPostId(long postId) {
        this.postId = postId;
        params.put("postid", 1);
        }

         @Override
         public HttpEntity buildEntity() throws UnsupportedEncodingException {
             	return this.buildEntity(null);
         }

        /**
         * setPostId(11) with extras [page=2] gives postid=11&page=2; null extras add nothing.
         */
        @Override
         public HttpEntity buildEntity(ArrayList<EntityBuilder.NameValuePair> appendedParams) throws UnsupportedEncodingException {

              List<org.apache.http.NameValuePair> pairs = new LinkedList<org.apache.http.NameValuePair>();

          	if (this.params.containsKey("postid")) {
		pairs.add(new BasicNameValuePair("postid", String.valueOf(postId)));
          	}

            if(appendedParams != null) {
                for (EntityBuilder.NameValuePair nameValuePair : appendedParams) {
                    pairs.add(new BasicNameValuePair(nameValuePair.name, nameValuePair.value));
                }
            }

          	return new UrlEncodedFormEntity(pairs, "utf-8");

		}



     }


}
