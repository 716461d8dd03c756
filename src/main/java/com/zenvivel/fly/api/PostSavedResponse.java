/*
 * Decodes a code-and-message reply and builds a form body naming one post. Gson fills the two
 * reply fields. PostIdRequest sends postid only once setPostId has run, then any extra pairs from
 * the caller, all url-encoded in UTF-8.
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

public class PostSavedResponse implements ApiResult {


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
     * The key map belongs to one instance, so reusing an instance carries earlier setter calls
     * into every later body.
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
          * setPostId(3) then setPostId(9) sends only postid=9, because the second call overwrites
          * the field and the key is already recorded.
          */
         @Override
         public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams) throws UnsupportedEncodingException {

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
