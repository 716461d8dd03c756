/*
 * Decodes a code-and-message reply and builds the form body for a request carrying a post id, a
 * spread id, coordinates, a city, a country and an isadd number. Gson fills the reply fields by
 * their @SerializedName keys. SpreadRequest records the key of each field whose setter runs, and
 * buildEntity emits just those in a fixed order, followed by any caller pairs, as a UTF-8
 * url-encoded form.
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

public class SpreadPostResponse implements ApiResult {


     @SerializedName("code")
     public int code = 0;

     @SerializedName("message")
     public String message ="";

     @Override
     public int getCode() {
     	return code;
     }

     @Override
     public String getMessage() {
     	return message;
     }


    /**
     * lat and lon travel as strings exactly as given, with no parsing or rounding. Fields left
     * unset, or assigned directly without their setter, are absent from the body rather than sent
     * as 0 or empty.
     */
    public static class SpreadRequest implements EntityBuilder{

         @SerializedName("postid")
         public long postId = 0;

         @SerializedName("spreadid")
         public String spreadId ="";

         @SerializedName("lat")
         public String lat ="";

         @SerializedName("lon")
         public String lon ="";

         @SerializedName("city")
         public String city ="";

         @SerializedName("country")
         public String country ="";

         @SerializedName("isadd")
         public int isAdd = 0;


        // Keys of the fields that were set; only these go into the request body
        HashMap<String, Integer> params = new HashMap<String, Integer>();

        /**
         * Like each setter below, stores the value and records its key; calling it twice sends the
         * later value once.
         */
        public void setPostId(long postId) {
        this.postId = postId;
        params.put("postid", 1);
        }

        public void setSpreadId(String spreadId) {
        this.spreadId = spreadId;
        params.put("spreadid", 1);
        }

        public void setLat(String lat) {
        this.lat = lat;
        params.put("lat", 1);
        }

        public void setLon(String lon) {
        this.lon = lon;
        params.put("lon", 1);
        }

        public void setCity(String city) {
        this.city = city;
        params.put("city", 1);
        }

        public void setCountry(String country) {
        this.country = country;
        params.put("country", 1);
        }

        /**
         * isAdd is sent as its decimal text, so setIsAdd(0) still puts isadd=0 in the body.
         */
        public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
        params.put("isadd", 1);
        }

         @Override
         public HttpEntity buildEntity() throws UnsupportedEncodingException {
             	return this.buildEntity(null);
         }

	/**
	 * The order is postid, spreadid, lat, lon, city, country, isadd, then extras. For
	 * setPostId(5), setCity("Lyon") and setIsAdd(1), the body is postid=5&city=Lyon&isadd=1; a
	 * city with spaces or non-ASCII letters is percent-encoded as UTF-8.
	 */
	@Override
         public HttpEntity buildEntity(ArrayList<EntityBuilder.NameValuePair> appendedParams) throws UnsupportedEncodingException {

              List<org.apache.http.NameValuePair> pairs = new LinkedList<org.apache.http.NameValuePair>();
          	if (this.params.containsKey("postid")) {
		pairs.add(new BasicNameValuePair("postid", String.valueOf(postId)));
          	}
          	if (this.params.containsKey("spreadid")) {
		pairs.add(new BasicNameValuePair("spreadid", String.valueOf(spreadId)));
          	}
          	if (this.params.containsKey("lat")) {
		pairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));
          	}
          	if (this.params.containsKey("lon")) {
		pairs.add(new BasicNameValuePair("lon", String.valueOf(lon)));
          	}
          	if (this.params.containsKey("city")) {
		// A string field that was set to null is sent as the text null, since String.valueOf maps
		// a null object to "null".
		pairs.add(new BasicNameValuePair("city", String.valueOf(city)));
          	}
          	if (this.params.containsKey("country")) {
		pairs.add(new BasicNameValuePair("country", String.valueOf(country)));
          	}
          	if (this.params.containsKey("isadd")) {
		pairs.add(new BasicNameValuePair("isadd", String.valueOf(isAdd)));
          	}

            // Extra pairs are not checked against the fields, so a duplicate name is sent twice.
            if(appendedParams != null) {
                for (EntityBuilder.NameValuePair nameValuePair : appendedParams) {
                    pairs.add(new BasicNameValuePair(nameValuePair.name, nameValuePair.value));
                }
            }

          	return new UrlEncodedFormEntity(pairs, "utf-8");

		}



     }


}
