package com.zenvivel.fly.api;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import com.android.lib.net.ApiResult;
import com.android.lib.net.EntityBuilder;
import org.apache.http.HttpEntity;

/**
 * Reply to a profile update. code and message describe the outcome, and data holds the avatar
 * fields returned by the server.
 */
public class UserProfileResponse implements ApiResult {

    public static class ProfileData {
        @com.b.a.a.b_2(a = "avatar_v")
        public String avatarVersion = "";

        @com.b.a.a.b_2(a = "avatar")
        public String avatar = "";
    }

    /**
     * Form for a profile update. A field is sent only after its setter has run. Assigning a public
     * field directly leaves that field out of the request.
     */
    public static class ProfileUpdateForm extends Models.BaseUploadRequest implements
            EntityBuilder {

        @com.b.a.a.b_2(a = "nickname")
        public String nickname = "";

        @com.b.a.a.b_2(a = "avatar")
        public String avatar = "";

        @com.b.a.a.b_2(a = "introduction")
        public String introduction = "";

        /**
         * Keys here must match the strings checked in buildEntity. The stored value is always 1
         * and only the key's presence counts, so calling a setter twice sends the field once, with
         * the latest value.
         */
        HashMap<String, Integer>presentFields = new HashMap<String, Integer>();

        public void setNickname(String nickname) {
            this.nickname = nickname;
            presentFields.put("nickname", 1);
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
            presentFields.put("avatar", 1);
        }

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity((ArrayList<NameValuePair>) null);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<NameValuePair> mPairs)
                throws UnsupportedEncodingException {
            org.a.a.a.a.g multipartEntity = new org.a.a.a.a.g();
            if (presentFields.containsKey("nickname")) {
                multipartEntity.a("nickname", new org.a.a.a.a.a.f(String.valueOf(nickname), Charset.forName("utf-8")));
            }
            if (presentFields.containsKey("avatar")) {
                // The avatar string is wrapped in a File, so it must hold a local path, not image
                // data.
                multipartEntity.a("avatar", new org.a.a.a.a.a.e(new File(avatar)));
            }
            if (presentFields.containsKey("introduction")) {
                multipartEntity.a("introduction", new org.a.a.a.a.a.f(String.valueOf(introduction), Charset.forName("utf-8")));  
            }           
            if (mPairs != null) {
            	for (NameValuePair p: mPairs) {
            		multipartEntity.a(p.name, new org.a.a.a.a.a.f(p.value, Charset.forName("utf-8")));
    			}
            }
            // This runs after every named field and extra pair has been added, so its parts always
            // come last.
            attachFiles(multipartEntity);
            return multipartEntity;
        }
    }

    @com.b.a.a.b_2(a = "code")
    public int code = 0;

    @com.b.a.a.b_2(a = "message")
    public String message = "";

    @com.b.a.a.b_2(a = "data")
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
