/*
 * Builds a multipart profile-update request and reads a reply whose data carries avatar and
 * avatar_v strings. ProfileUpdateForm's setters store values and mark their keys in presentFields.
 * buildEntity adds the marked nickname and introduction as UTF-8 text parts and the avatar as a
 * file part, then adds appended pairs as text parts. It finally passes the same entity to the
 * attachFiles method inherited from Models.FileParams. Setters must run before buildEntity for
 * their fields to appear.
 */
package com.zenvivel.fly.api;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import com.android.lib.net.ApiResult;
import com.android.lib.net.EntityBuilder;
import org.apache.http.HttpEntity;

public class UserProfileResponse implements ApiResult {

    public static class ProfileData {
        @SerializedName("avatar_v")
        public String avatarVersion = "";

        @SerializedName("avatar")
        public String avatar = "";
    }

    public static class ProfileUpdateForm extends Models.FileParams implements
            EntityBuilder {

        @SerializedName("nickname")
        public String nickname = "";

        @SerializedName("avatar")
        public String avatar = "";

        @SerializedName("introduction")
        public String introduction = "";

        /**
         * Holds the keys assigned through setters; only their presence is checked, and direct
         * field writes are not recorded.
         */
        HashMap<String, Integer>presentFields = new HashMap<String, Integer>();

        public void setNickname(String nickname) {
            this.nickname = nickname;
            presentFields.put("nickname", 1);
        }

        /**
         * Takes a file path, not image data: buildEntity wraps it in a File and sends it as a file
         * part.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
            presentFields.put("avatar", 1);
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
            presentFields.put("introduction", 1);
        }

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity((ArrayList<NameValuePair>) null);
        }

        /**
         * Builds multipart rather than URL-encoded content, so each field becomes its own part.
         * The order is nickname, avatar, introduction, then appended pairs, whatever order the
         * setters ran in.
         */
        @Override
        public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams)
                throws UnsupportedEncodingException {
            org.apache.http.entity.mime.MultipartEntity multipartEntity = new org.apache.http.entity.mime.MultipartEntity();
            if (presentFields.containsKey("nickname")) {
                multipartEntity.addPart("nickname", new org.apache.http.entity.mime.content.StringBody(String.valueOf(nickname), Charset.forName("utf-8")));
            }
            if (presentFields.containsKey("avatar")) {
                multipartEntity.addPart("avatar", new org.apache.http.entity.mime.content.FileBody(new File(avatar)));
            }
            if (presentFields.containsKey("introduction")) {
                multipartEntity.addPart("introduction", new org.apache.http.entity.mime.content.StringBody(String.valueOf(introduction), Charset.forName("utf-8")));  
            }           
            // Each appended pair becomes a UTF-8 text part under its own name. A name equal to a
            // field above adds a second part rather than replacing the first.
            if (appendedParams != null) {
            	for (NameValuePair p: appendedParams) {
            		multipartEntity.addPart(p.name, new org.apache.http.entity.mime.content.StringBody(p.value, Charset.forName("utf-8")));
    			}
            }
            // Runs last, after every text and avatar part has been added to the same entity.
            attachFiles(multipartEntity);
            return multipartEntity;
        }
    }

    @SerializedName("code")
    public int code = 0;

    @SerializedName("message")
    public String message = "";

    /**
     * Starts non-null, so a reply without data still gives empty avatar strings to read.
     */
    @SerializedName("data")
    public ProfileData data = new ProfileData();

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
