package com.zenvivel.fly.api;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import com.android.lib.net.ApiResult;
import com.android.lib.net.EntityBuilder;
import com.b.a.a.b_2;
import com.zenvivel.fly.api.Models.StarUser;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Response whose data is a StarUserPage, non-null from the start.
 */
public class StarUserPageResponse implements ApiResult {


     @b_2(a = "code")
     public int code = 0;

     @b_2(a = "message")
     public String message ="";

     @b_2(a = "data")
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
     * One page of star users with page, count, seq and lastPage values. starUsers starts empty
     * rather than null.
     */
    public static class StarUserPage{

         @b_2(a = "page")
         public int page = 0;

         @b_2(a = "count")
         public int count = 0;

         @b_2(a = "seq")
         public long seq = 0;

         @b_2(a = "lastpage")
         public int lastPage = 0;

         @b_2(a = "staruser")
         public ArrayList<StarUser> starUsers = new ArrayList<StarUser>();

         public long getSeq() {
         	return seq;
         }

         public int getLastPage() {
         	return lastPage;
         }

         public ArrayList<StarUser> getStarUsers() {
         	return starUsers;
         }
     }

    /**
     * Body builder for seq. Without setSeq the body has no seq key at all, which differs from
     * sending "0".
     */
    public static class SeqRequest implements EntityBuilder{

         @b_2(a = "seq")
         public long seq = 0;


        // Keys of the fields that were set; only these go into the request body
        HashMap<String, Integer> params = new HashMap<String, Integer>();

        public void setSeq(long seq) {
        this.seq = seq;
        // Only the key's presence is read and the value 1 is ignored. Repeated calls keep one key.
        params.put("seq", 1);
        }

         @Override
         public HttpEntity buildEntity() throws UnsupportedEncodingException {
             	return this.buildEntity(null);
         }

         @Override
         public HttpEntity buildEntity(ArrayList<NameValuePair> parems) throws UnsupportedEncodingException {

              // This shadows the params field, so the check reads this.params.
              List<com.android.lib.net.NameValuePair> params = new LinkedList<com.android.lib.net.NameValuePair>();
          	if (this.params.containsKey("seq")) {
		params.add(new BasicNameValuePair("seq", String.valueOf(seq)));
          	}

            // Extra pairs follow seq, and a duplicate "seq" name is sent twice.
            if(parems != null) {
                for (EntityBuilder.NameValuePair nameValuePair : parems) {
                    params.add(new BasicNameValuePair(nameValuePair.name, nameValuePair.value));
                }
            }


          	return new UrlEncodedFormEntity(params, "utf-8");

		}



     }


}
