/*
 * Decodes a reply whose data is one post item and builds the request that names it by id. Gson
 * fills code, message and data through the @SerializedName keys. PostDetailRequest sends id only
 * after setId has been called, then appends any caller pairs and encodes them all as a UTF-8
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
import com.zenvivel.fly.api.Models.ActivityFeedItem;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Response whose data is a single ActivityFeedItem, non-null from the start.
 */
public class PostDetailResponse implements ApiResult {


     @SerializedName("code")
     public int code = 0;

     @SerializedName("message")
     public String message ="";

     /**
      * Stays the initial object if the JSON has no data key; an explicit null under data replaces
      * it with null.
      */
     @SerializedName("data")
     public ActivityFeedItem data = new ActivityFeedItem();

     @Override
     public int getCode() {
     	return code;
     }

     @Override
     public String getMessage() {
     	return message;
     }

     public ActivityFeedItem getData() {
     	return data;
     }

    /**
     * The key sent is id, not postid as in the other post requests; reading the public id field is
     * fine, but writing it directly leaves it out of the body.
     */
    public static class PostDetailRequest implements EntityBuilder{

         @SerializedName("id")
         public long id = 0;


        // Keys of the fields that were set; only these go into the request body
        HashMap<String, Integer> params = new HashMap<String, Integer>();

        public void setId(long id) {
        this.id = id;
        params.put("id", 1);
        }

         @Override
         public HttpEntity buildEntity() throws UnsupportedEncodingException {
             	return this.buildEntity(null);
         }

         /**
          * For setId(7) and null extras, the body is id=7; extras follow in list order, and an
          * extra named id is sent as a second id pair.
          */
         @Override
         public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams) throws UnsupportedEncodingException {

              List<org.apache.http.NameValuePair> pairs = new LinkedList<org.apache.http.NameValuePair>();
          	if (this.params.containsKey("id")) {
		pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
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
