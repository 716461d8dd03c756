/*
 * Decodes one page of a user list and builds the request that asks for a page by seq. Gson fills
 * StarUserPage under data with page, count, seq, lastpage and the user list. SeqRequest sends seq
 * only after setSeq has run, then any caller pairs, as a UTF-8 url-encoded form. The reply and the
 * request use the same seq key, so a seq read through getSeq can be passed straight to setSeq.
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
import com.zenvivel.fly.api.Models.UserDetail;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class StarUserPageResponse implements ApiResult {


     @SerializedName("code")
     public int code = 0;

     @SerializedName("message")
     public String message ="";

     @SerializedName("data")
     public StarUserPage data = new StarUserPage();

     @Override
     public int getCode() {
     	return code;
     }

     @Override
     public String getMessage() {
     	return message;
     }

     public StarUserPage getData() {
     	return data;
     }

    /**
     * page, count and lastPage stay 0 when their keys are absent; lastPage is an int, not a
     * boolean, and only seq, lastPage and the user list have getters.
     */
    public static class StarUserPage{

         @SerializedName("page")
         public int page = 0;

         @SerializedName("count")
         public int count = 0;

         @SerializedName("seq")
         public long seq = 0;

         @SerializedName("lastpage")
         public int lastPage = 0;

         /**
          * Read from the key staruser into a list; a missing key leaves the list empty.
          */
         @SerializedName("staruser")
         public ArrayList<UserDetail> starUsers = new ArrayList<UserDetail>();

         public long getSeq() {
         	return seq;
         }

         public int getLastPage() {
         	return lastPage;
         }

         public ArrayList<UserDetail> getStarUsers() {
         	return starUsers;
         }
     }

    /**
     * Without setSeq the body holds no seq at all, which differs from setSeq(0), which sends
     * seq=0.
     */
    public static class SeqRequest implements EntityBuilder{

         @SerializedName("seq")
         public long seq = 0;


        // Keys of the fields that were set; only these go into the request body
        HashMap<String, Integer> params = new HashMap<String, Integer>();

        public void setSeq(long seq) {
        this.seq = seq;
        params.put("seq", 1);
        }

         @Override
         public HttpEntity buildEntity() throws UnsupportedEncodingException {
             	return this.buildEntity(null);
         }

         /**
          * For setSeq(120) and null extras, the body is seq=120; any extras follow in list order.
          */
         @Override
         public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams) throws UnsupportedEncodingException {

              List<org.apache.http.NameValuePair> pairs = new LinkedList<org.apache.http.NameValuePair>();
          	if (this.params.containsKey("seq")) {
		pairs.add(new BasicNameValuePair("seq", String.valueOf(seq)));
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
