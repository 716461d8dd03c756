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

/**
 * Result of a single-comment call. code and message come with every result, and data holds the one
 * comment, which is never null on a fresh instance.
 */
public class CommentResponse implements ApiResult {
	//返回结果 	comment的每个成员数据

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

	public static class CommentResponseData{

		@SerializedName("comment")
		public Models.Comment comment = new Models.Comment();

		public Models.Comment getComment(){
			return comment;
		}

	}
	@SerializedName("data")
	public CommentResponseData data = new CommentResponseData();

	public CommentResponseData getData(){
		return data;
	}

	/**
	 * Form builder for posting a comment. A field is sent only after its setter has run. Assigning
	 * a public field directly changes the value but leaves it out of the form.
	 */
	public static class CommentRequest implements EntityBuilder{

		@SerializedName("postid")
		public long postId = 0;

		public void setPostId(long postId){
			this.postId = postId;
			params.put("postid", 1);
		}

		@SerializedName("content")
		public String content = "";

		public void setContent(String content){
			this.content = content;
			params.put("content", 1);
		}

		@SerializedName("atid")
		public int atId = 0;

		public void setAtId(int atId){
			this.atId = atId;
			params.put("atid", 1);
		}


		// keys of the fields that were set and get sent
		HashMap<String, Integer> params = new HashMap<String, Integer>();

		/**
		 * Passing null means no extra pairs, so only the fields that were set are encoded.
		 */
		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			return buildEntity(null);
		}


		/**
		 * Pairs go out in the order postid, content, atid, then each appendedParams pair in list order,
		 * form-encoded as UTF-8. A name that is already present is added a second time, not
		 * replaced. A null content goes out as the text "null".
		 */
		@Override
		public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams) throws UnsupportedEncodingException {
			List<org.apache.http.NameValuePair> postEntity = new LinkedList<org.apache.http.NameValuePair>();
			if(params.containsKey("postid")){
				postEntity.add(new BasicNameValuePair("postid", String.valueOf(this.postId)));
			}
			if(params.containsKey("content")){
				postEntity.add(new BasicNameValuePair("content", String.valueOf(this.content)));
			}
			if(params.containsKey("atid")){
				postEntity.add(new BasicNameValuePair("atid", String.valueOf(this.atId)));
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
