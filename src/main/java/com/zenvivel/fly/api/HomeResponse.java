/*
 * Decodes a reply that carries a post list, counters and two nested info blocks, and builds the
 * form body for the matching request. Gson fills HomeResponse from JSON by the @SerializedName
 * keys, with data nested as HomeData, which in turn nests FeaturedInfo and GameCenterInfo.
 * HomeRequest works the other way: its setters record which fields were set, and buildEntity turns
 * just those fields, plus any extra pairs from the caller, into a UTF-8 url-encoded form. The keys
 * lastvisit, lastnum and lastad appear both in HomeData and in HomeRequest, so a caller can copy
 * them from one reply into the next request's setters.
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
import com.zenvivel.fly.api.Models.ActivityFeedItem;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class HomeResponse implements ApiResult {


     /**
      * Every field starts with a value, so a key the JSON omits leaves 0, an empty string or an
      * empty object rather than null; an explicit JSON null for an object field still replaces it
      * with null.
      */
     @SerializedName("code")
     public int code = 0;

     @SerializedName("message")
     public String message ="";

     @SerializedName("data")
     public HomeData data = new HomeData();

     @Override
     public int getCode() {
     	return code;
     }

     @Override
     public String getMessage() {
     	return message;
     }

     public HomeData getData() {
     	return data;
     }

    /**
     * Getters return the live fields, not copies, so changing the list from getPosts() changes
     * this object.
     */
    public static class HomeData{

         @SerializedName("countnewcomments")
         public int countNewComments = 0;

         @SerializedName("posts")
         public ArrayList<ActivityFeedItem> posts = new ArrayList<ActivityFeedItem>();

         @SerializedName("lastvisit")
         public long lastVisit = 0;

         @SerializedName("lastnum")
         public long lastNum = 0;

         @SerializedName("lastad")
         public long lastAd = 0;

         @SerializedName("featured")
         public FeaturedInfo featured = new FeaturedInfo();

         @SerializedName("gamecenter")
         public GameCenterInfo gameCenter = new GameCenterInfo();

         public int getCountNewComments() {
         	return countNewComments;
         }

         public ArrayList<ActivityFeedItem> getPosts() {
         	return posts;
         }

         public long getLastVisit() {
         	return lastVisit;
         }

         public long getLastNum() {
         	return lastNum;
         }

         public long getLastAd() {
         	return lastAd;
         }

         public FeaturedInfo getFeatured() {
         	return featured;
         }

         public GameCenterInfo getGameCenter() {
         	return gameCenter;
         }
     }

    /**
     * isWebview and platform are plain ints that stay 0 when their keys are absent; only link and
     * platform have getters, and the rest are read through the public fields.
     */
    public static class GameCenterInfo{

         @SerializedName("id")
         public long id = 0;

         @SerializedName("title")
         public String title = "";

         @SerializedName("desc")
         public String desc ="";

         @SerializedName("img")
         public String img ="";

         @SerializedName("link")
         public String link ="";

         @SerializedName("iswebview")
         public int isWebview = 0;

         @SerializedName("platform")
         public int platform = 0;

         public String getLink() {
         	return link;
         }

         public int getPlatform() {
         	return platform;
         }
     }

    /**
     * Has no getters, so callers read the public fields; isOn keeps the int the JSON gives, or 0
     * if the key is missing.
     */
    public static class FeaturedInfo{

         @SerializedName("title")
         public String title = "";

         @SerializedName("desc")
         public String desc = "";

         @SerializedName("link")
         public String link = "";

         @SerializedName("ison")
         public int isOn = 0;
     }

    /**
     * Fields must be set through the setters: assigning a public field directly changes the value
     * but leaves it out of the body.
     */
    public static class HomeRequest implements EntityBuilder{

         @SerializedName("lastvisit")
         public long lastVisit = 0;

         @SerializedName("lastnum")
         public long lastNum = 0;

         @SerializedName("lat")
         public String lat ="";

         @SerializedName("lon")
         public String lon ="";

         @SerializedName("lastad")
         public long lastAd = 0;


        // Keys of the fields that were set; only these go into the request body
        HashMap<String, Integer> params = new HashMap<String, Integer>();

        /**
         * Each setter stores the value and records its key; calling one again overwrites both, so
         * the key is sent once with the latest value. Only the key is checked later, and the
         * stored 1 is never read.
         */
        public void setLastVisit(long lastVisit) {
        this.lastVisit = lastVisit;
        params.put("lastvisit", 1);
        }

        public void setLastNum(long lastNum) {
        this.lastNum = lastNum;
        params.put("lastnum", 1);
        }

        public void setLat(String lat) {
        this.lat = lat;
        params.put("lat", 1);
        }

        public void setLon(String lon) {
        this.lon = lon;
        params.put("lon", 1);
        }

        public void setLastAd(long lastAd) {
        this.lastAd = lastAd;
        params.put("lastad", 1);
        }

         /**
          * Same as buildEntity(null): only the set fields, with no extra pairs.
          */
         @Override
         public HttpEntity buildEntity() throws UnsupportedEncodingException {
             	return this.buildEntity(null);
         }

	/**
	 * Pairs go out in a fixed order (lastvisit, lastnum, lat, lon, lastad), each only if its
	 * setter ran, then the caller's pairs in list order. For example, setLastNum(20) and
	 * setLat("1.5") with no extras give lastnum=20&lat=1.5; nothing set and null extras give an
	 * empty form.
	 */
	@Override
         public HttpEntity buildEntity(ArrayList<EntityBuilder.NameValuePair> appendedParams) throws UnsupportedEncodingException {

              List<org.apache.http.NameValuePair> pairs = new LinkedList<org.apache.http.NameValuePair>();
          	if (this.params.containsKey("lastvisit")) {
		pairs.add(new BasicNameValuePair("lastvisit", String.valueOf(lastVisit)));
          	}
          	if (this.params.containsKey("lastnum")) {
		pairs.add(new BasicNameValuePair("lastnum", String.valueOf(lastNum)));
          	}
          	if (this.params.containsKey("lat")) {
		// A lat set to null is still sent: String.valueOf maps a null object to the text "null".
		pairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));
          	}
          	if (this.params.containsKey("lon")) {
		pairs.add(new BasicNameValuePair("lon", String.valueOf(lon)));
          	}
          	if (this.params.containsKey("lastad")) {
		pairs.add(new BasicNameValuePair("lastad", String.valueOf(lastAd)));
          	}

            // Extra pairs are added without checking their names, so one that repeats a set
            // field's key is sent twice.
            if(appendedParams != null) {
                for (EntityBuilder.NameValuePair nameValuePair : appendedParams) {
                    pairs.add(new BasicNameValuePair(nameValuePair.name, nameValuePair.value));
                }
            }
          	// UrlEncodedFormEntity percent-encodes names and values as UTF-8 into an
          	// application/x-www-form-urlencoded body.
          	return new UrlEncodedFormEntity(pairs, "utf-8");

		}



     }


}
