/*
 * Maps a comment-list reply onto typed fields and builds the form body for the matching request.
 * Gson fills code, message and data by their SerializedName keys, with data holding paging values
 * and a list of Models.Comment. CommentListRequest records which fields went through a setter, and
 * buildEntity sends just those.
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

public class CommentListResponse implements ApiResult{
	//返回结果 	comments 的每个成员数据

	@SerializedName("code")
	public int code = 0;

	@Override
	public int getCode(){
		return code;
	}

	@SerializedName("message")
	public String message = "";

	@Override
	public String getMessage(){
		return message;
	}

	/**
	 * An absent "comments" key leaves the empty list. Nothing here checks page against lastPage,
	 * or the list size against count.
	 */
	public static class CommentListData{

		@SerializedName("page")
		public int page = 0;


		@SerializedName("count")
		public int count = 0;


		@SerializedName("seq")
		public long seq = 0;

		public long getSeq(){
			return seq;
		}

		@SerializedName("lastpage")
		public int lastPage = 0;

		public int getLastPage(){
			return lastPage;
		}

		@SerializedName("comments")
		public ArrayList<Models.Comment> comments = new ArrayList<Models.Comment>();

		public ArrayList<Models.Comment> getComments(){
			return comments;
		}

	}
	@SerializedName("data")
	public CommentListData data = new CommentListData();

	public CommentListData getData(){
		return data;
	}

	public static class CommentListRequest implements EntityBuilder{

		@SerializedName("postid")
		public long postId = 0;

		public void setPostId(long postId){
			this.postId = postId;
			// Only the key's presence is read, so a second call still sends one postid with the
			// latest value. Assigning the public field directly leaves it out of the body.
			params.put("postid", 1);
		}

		@SerializedName("seq")
		public long seq = 0;

		public void setSeq(long seq){
			this.seq = seq;
			params.put("seq", 1);
		}

		// keys of the fields that were set and get sent
		HashMap<String, Integer> params = new HashMap<String, Integer>();

		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			// Delegates with no extra pairs, so if no setter was called the body is empty.
			return buildEntity(null);
		}

		/**
		 * Pairs go out as postid, then seq, then appendedParams in list order, form-encoded as UTF-8.
		 * Duplicate names from appendedParams are not merged with the set fields.
		 */
		@Override
		public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams)
				throws UnsupportedEncodingException {
			// Fully qualified to keep it apart from the unqualified NameValuePair of
			// appendedParams, whose name and value fields are copied below.
			List<org.apache.http.NameValuePair> postEntity = new LinkedList<org.apache.http.NameValuePair>();
			if(params.containsKey("postid")){
				postEntity.add(new BasicNameValuePair("postid", String.valueOf(this.postId)));
			}
			if(params.containsKey("seq")){
				postEntity.add(new BasicNameValuePair("seq", String.valueOf(this.seq)));
			}
			if(appendedParams != null){
				for(NameValuePair item : appendedParams){
					postEntity.add(new BasicNameValuePair(item.name, item.value));
				}
			}
			return new UrlEncodedFormEntity(postEntity, "utf-8");
		}
	}

}
