package com.zenvivel.fly.api;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import com.android.lib.net.ApiResult;
import com.android.lib.net.EntityBuilder;
import com.b.a.a.b_2;
import com.zenvivel.fly.api.Models.PostData;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Response carrying a status code, a message and a HomeData payload. Every field starts non-null,
 * so a fresh instance reads as code 0, an empty message and empty data.
 */
public class HomeResponse implements ApiResult {


     @b_2(a = "code")
     public int code = 0;

     @b_2(a = "message")
     public String message ="";

     @b_2(a = "data")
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
     * Payload with the post list and the lastVisit, lastNum and lastAd values. HomeRequest sends
     * the same three keys.
     */
    public static class HomeData{

         @b_2(a = "countnewcomments")
         public int countNewComments = 0;

         @b_2(a = "posts")
         public ArrayList<PostData> posts = new ArrayList<PostData>();

         @b_2(a = "lastvisit")
         public long lastVisit = 0;

         @b_2(a = "lastnum")
         public long lastNum = 0;

         @b_2(a = "lastad")
         public long lastAd = 0;

         @b_2(a = "featured")
         public FeaturedInfo featured = new FeaturedInfo();

         @b_2(a = "gamecenter")
         public GameCenterInfo gameCenter = new GameCenterInfo();

         public int getCountNewComments() {
         	return countNewComments;
         }

         public ArrayList<PostData> getPosts() {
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

    public static class GameCenterInfo{

         @b_2(a = "id")
         public long id = 0;

         @b_2(a = "title")
         public String title = "";

         @b_2(a = "desc")
         public String desc ="";

         @b_2(a = "img")
         public String img ="";

         @b_2(a = "link")
         public String link ="";

         @b_2(a = "iswebview")
         public int isWebview = 0;

         @b_2(a = "platform")
         public int platform = 0;

         public String getLink() {
         	return link;
         }

         public int getPlatform() {
         	return platform;
         }
     }

    public static class FeaturedInfo{

         @b_2(a = "title")
         public String title = "";

         @b_2(a = "desc")
         public String desc = "";

         @b_2(a = "link")
         public String link = "";

         @b_2(a = "ison")
         public int isOn = 0;
     }

    /**
     * Request body builder. Only fields assigned through their setters are sent. Assigning the
     * public fields directly leaves them out of the body.
     */
    public static class HomeRequest implements EntityBuilder{

         @b_2(a = "lastvisit")
         public long lastVisit = 0;

         @b_2(a = "lastnum")
         public long lastNum = 0;

         @b_2(a = "lat")
         public String lat ="";

         @b_2(a = "lon")
         public String lon ="";

         @b_2(a = "lastad")
         public long lastAd = 0;


        // Keys of the fields that were set; only these go into the request body
        HashMap<String, Integer> params = new HashMap<String, Integer>();

        public void setLastVisit(long lastVisit) {
        this.lastVisit = lastVisit;
        // Only the key's presence counts and the value 1 is never read. Calling a setter again
        // overwrites the field, and the key is still sent once.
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

         @Override
         public HttpEntity buildEntity() throws UnsupportedEncodingException {
             	// With no extra pairs, the body holds only the set fields.
             	return this.buildEntity(null);
         }

	@Override
         public HttpEntity buildEntity(ArrayList<EntityBuilder.NameValuePair> parems) throws UnsupportedEncodingException {

              // This local list shadows the params field, so the checks below must go through
              // this.params.
              List<com.android.lib.net.NameValuePair> params = new LinkedList<com.android.lib.net.NameValuePair>();
          	// Pairs go out in a fixed order: lastvisit, lastnum, lat, lon, lastad, then any extra
          	// pairs. A value set to 0 is still sent as "0".
          	if (this.params.containsKey("lastvisit")) {
		params.add(new BasicNameValuePair("lastvisit", String.valueOf(lastVisit)));
          	}
          	if (this.params.containsKey("lastnum")) {
		params.add(new BasicNameValuePair("lastnum", String.valueOf(lastNum)));
          	}
          	if (this.params.containsKey("lat")) {
		// String.valueOf on a null String yields "null", so setLat(null) sends that text rather
		// than leaving the key out.
		params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
          	}
          	if (this.params.containsKey("lon")) {
		params.add(new BasicNameValuePair("lon", String.valueOf(lon)));
          	}
          	if (this.params.containsKey("lastad")) {
		params.add(new BasicNameValuePair("lastad", String.valueOf(lastAd)));
          	}

            // Extra pairs are appended without checking names. If "lastvisit" was also set, it
            // appears twice in the body.
            if(parems != null) {
                for (EntityBuilder.NameValuePair nameValuePair : parems) {
                    params.add(new BasicNameValuePair(nameValuePair.name, nameValuePair.value));
                }
            }
          	// Form-encoded as UTF-8, so non-ASCII lat and lon text is percent-encoded from its
          	// UTF-8 bytes.
          	return new UrlEncodedFormEntity(params, "utf-8");

		}



     }


}
