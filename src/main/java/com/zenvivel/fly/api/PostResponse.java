/*
 * Parses the reply to a post request and builds the form body that carries the post. Gson fills
 * code, message and data from their keys. PostRequest holds nine fields, each with a setter that
 * stores the value and flags its key in paramFlags. buildEntity walks the keys in one fixed order,
 * adds only the flagged ones, appends the caller's pairs and URL-encodes the whole body in UTF-8.
 * A field never passed through its setter is left out, even if it was assigned directly.
 */
package com.zenvivel.fly.api;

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
import com.google.gson.annotations.SerializedName;

/**
 * Response to a post. The payload is Models.ActivityFeedItem, which its initializer keeps non-null when
 * the key is absent.
 */
public class PostResponse implements ApiResult {

	@SerializedName("code")
	public int code = 0;
	@SerializedName("message")
	public String message = "";
	@SerializedName("data")
	public Models.ActivityFeedItem data = new Models.ActivityFeedItem();

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public static class PostRequest implements EntityBuilder {
		
		@SerializedName("content")
		public String content = "";
		@SerializedName("attachment")
		public String attachment = "";
		@SerializedName("video")
		public String video = "";
		@SerializedName("posttype")
		public int postType = 0;
		/**
		 * lat and lon are strings sent exactly as given, so the caller decides their format.
		 */
		@SerializedName("lat")
		public String lat = "";
		@SerializedName("lon")
		public String lon = "";
		@SerializedName("city")
		public String city = "";
		@SerializedName("country")
		public String country = "";
		@SerializedName("activityid")
		public int activityId = 0;
		
		/**
		 * Only key presence is read. Calling setVideo("") still flags video, so the body gets
		 * video= with an empty value, which differs from never calling the setter.
		 */
		HashMap<String, Integer> paramFlags = new HashMap<String, Integer>();
		
		public void setContent(String content) {
			this.content = content;
			paramFlags.put("content", new Integer(1));
		}
		
		public void setAttachment(String attachment) {
			this.attachment = attachment;
			paramFlags.put("attachment", new Integer(1));
		}
		
		public void setVideo(String video) {
			this.video = video;
			paramFlags.put("video", new Integer(1));
		}
		
		public void setPostType(int postType) {
			this.postType = postType;
			paramFlags.put("posttype", new Integer(1));
		}
		
		public void setLat(String lat) {
			this.lat = lat;
			paramFlags.put("lat", new Integer(1));
		}
		
		public void setLon(String lon) {
			this.lon = lon;
			paramFlags.put("lon", new Integer(1));
		}
		
		public void setCity(String city) {
			this.city = city;
			paramFlags.put("city", new Integer(1));
		}
		
		public void setCountry(String country) {
			this.country = country;
			paramFlags.put("country", new Integer(1));
		}
		
		public void setActivityId(int activityId) {
			this.activityId = activityId;
			paramFlags.put("activityid", new Integer(1));
		}
		
		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			// The null is cast to the list type to select the one-argument overload, and it leads
			// to no appended pairs.
			return buildEntity((ArrayList<NameValuePair>) null);
		}

		@Override
		public HttpEntity buildEntity(ArrayList<NameValuePair> appendValues) throws UnsupportedEncodingException {
			List<org.apache.http.NameValuePair> valueList = new LinkedList<org.apache.http.NameValuePair>();

	        // The order is fixed: content, attachment, video, posttype, lat, lon, city, country,
	        // activityid. With only content hi and posttype 2 set, the body is
	        // content=hi&posttype=2.
	        if (paramFlags.containsKey("content")) {
	        	// String.valueOf on a null string gives the text null, so setContent(null) sends
	        	// content=null.
	        	valueList.add(new BasicNameValuePair("content", String.valueOf(content)));
	        }
	        if (paramFlags.containsKey("attachment")) {
	        	valueList.add(new BasicNameValuePair("attachment", String.valueOf(attachment)));
	        }
	        if (paramFlags.containsKey("video")) {
	        	valueList.add(new BasicNameValuePair("video", String.valueOf(video)));
	        }
	        if (paramFlags.containsKey("posttype")) {
	        	valueList.add(new BasicNameValuePair("posttype", String.valueOf(postType)));
	        }
	        if (paramFlags.containsKey("lat")) {
	        	valueList.add(new BasicNameValuePair("lat", String.valueOf(lat)));
	        }
	        if (paramFlags.containsKey("lon")) {
	        	valueList.add(new BasicNameValuePair("lon", String.valueOf(lon)));
	        }
	        if (paramFlags.containsKey("city")) {
	        	valueList.add(new BasicNameValuePair("city", String.valueOf(city)));
	        }
	        if (paramFlags.containsKey("country")) {
	        	valueList.add(new BasicNameValuePair("country", String.valueOf(country)));
	        }
	        if (paramFlags.containsKey("activityid")) {
	        	valueList.add(new BasicNameValuePair("activityid", String.valueOf(activityId)));
	        }
	        
	        // Appended pairs follow the post fields, and a duplicate name is sent twice rather
	        // than merged.
	        if (appendValues != null) {
	        	for (NameValuePair pair : appendValues) {
	        		valueList.add(new BasicNameValuePair(pair.name, pair.value));
	        	}
	        }
	        return new UrlEncodedFormEntity(valueList, "utf-8");
		}
	}
	
}
