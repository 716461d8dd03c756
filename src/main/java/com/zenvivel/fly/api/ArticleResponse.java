/*
 * Maps a paged article reply and builds a request that can carry a seq value. The data object
 * holds the paging numbers page, count, seq and lastpage, a list of Article entries and a staruser
 * record; the nested types only store and return these values, and nothing recomputes or checks
 * them. SeqRequest marks seq as present when setSeq runs and then emits seq followed by any
 * appended pairs as UTF-8 form data.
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

public class ArticleResponse implements ApiResult {

	@SerializedName("code")
	public int code = 0;

	@Override
	public int getCode() {
		return this.code;
	}

	@SerializedName("message")
	public String message = "";

	@Override
	public String getMessage() {
		return this.message;
	}

	@SerializedName("data")
	public ArticleListData data = new ArticleListData();

	public ArticleListData getData() {
		return this.data;
	}

	/**
	 * page and count have no getters here and are read through the public fields.
	 */
	public static class ArticleListData {
		@SerializedName("page")
		public int page = 0;

		@SerializedName("count")
		public int count = 0;

		@SerializedName("seq")
		public long seq = 0;

		public long getSeq() {
			return this.seq;
		}

		@SerializedName("lastpage")
		public int lastPage = 0;

		public int getLastPage() {
			return this.lastPage;
		}

		/**
		 * Starts as an empty list so callers can iterate without a null check on a freshly built
		 * object; the getter returns this same list, not a copy.
		 */
		@SerializedName("articles")
		public ArrayList<Article> articles = new ArrayList<Article>();

		public ArrayList<Article> getArticles() {
			return this.articles;
		}

		@SerializedName("staruser")
		public Models.UserDetail starUser = new Models.UserDetail();

		public Models.UserDetail getStarUser() {
			return this.starUser;
		}
	}

	/**
	 * Every field is a string with an empty default, including createdtime, which is kept as the
	 * raw text from the reply and is not parsed into a date here.
	 */
	public static class Article {
		@SerializedName("title")
		public String title = "";

		public String getTitle() {
			return this.title;
		}

		@SerializedName("desc")
		public String desc = "";

		public String getDesc() {
			return this.desc;
		}

		@SerializedName("img")
		public String img = "";

		public String getImg() {
			return this.img;
		}

		@SerializedName("linkurl")
		public String linkUrl = "";

		public String getLinkUrl() {
			return this.linkUrl;
		}

		@SerializedName("createdtime")
		public String createdTime = "";

		public String getCreatedTime() {
			return this.createdTime;
		}

	}

	public static class SeqRequest implements EntityBuilder {
		@SerializedName("seq")
		public long seq = 0;

		/**
		 * seq is sent only once setSeq has run, so a request for seq 0 must still call setSeq(0L);
		 * the default 0 alone sends nothing.
		 */
		HashMap<String, Integer> presentKeys = new HashMap<String, Integer>();

		public void setSeq(long val) {
			this.seq = val;
			this.presentKeys.put("seq", 1);
		}

		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			return buildEntity((ArrayList<NameValuePair>) null);
		}

		@Override
		public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams)
				throws UnsupportedEncodingException {
			List<org.apache.http.NameValuePair> pairs = new LinkedList<org.apache.http.NameValuePair>();

			if (this.presentKeys.containsKey("seq")) {
				pairs.add(new BasicNameValuePair("seq", String.valueOf(this.seq)));
			}

			if (appendedParams != null) {
				for (NameValuePair appendedParam : appendedParams) {
					pairs.add(new BasicNameValuePair(appendedParam.name, appendedParam.value));
				}
			}

			return new UrlEncodedFormEntity(pairs, "utf-8");
		}
	}
}
