/*
 * Decodes an account reply and builds the multipart request that sends device, app and profile
 * details along with an avatar file. Gson fills InitResponse, whose data holds a
 * Models.AccountInfo, and callers read code and message through ApiResult. Each InitRequest setter
 * stores a value and marks its key in setFields. buildEntity then adds a UTF-8 text part for each
 * marked key, a file part for avatar, and the caller's extra pairs, and finally hands the entity
 * to the inherited attachFiles. Fields that were never set are left out rather than sent with
 * their empty defaults.
 */
package com.zenvivel.fly.api;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import com.android.lib.net.ApiResult;
import com.android.lib.net.EntityBuilder;
import com.google.gson.annotations.SerializedName;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class InitResponse  implements ApiResult {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Models.AccountInfo data;

    /**
     * Gson calls this constructor, so a reply lacking data still yields an empty AccountInfo
     * rather than null.
     */
    public InitResponse() {
        this.code = 0;
        this.message = "";
        this.data = new Models.AccountInfo();
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    /**
     * Extends Models.FileParams to get attachFiles, which buildEntity calls on the finished
     * entity. The body is multipart because avatar goes out as a FileBody instead of as a text
     * value.
     */
    public static class InitRequest extends Models.FileParams implements EntityBuilder
    {
        @SerializedName("appid")
        public int appId;

        @SerializedName("channelid")
        public int channelId;

        @SerializedName("equipmentid")
        public String equipmentId;

        @SerializedName("applicationversion")
        public String applicationVersion;

        @SerializedName("systemversion")
        public String systemVersion;

        @SerializedName("cellbrand")
        public String cellBrand;

        @SerializedName("cellmodel")
        public String cellModel;

        @SerializedName("mac")
        public String mac;

        @SerializedName("language")
        public String language;

        @SerializedName("distribution")
        public int distribution;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("name")
        public String name;

        /**
         * Holds a local file path, not text: buildEntity wraps it in new File and sends that file
         * as the avatar part.
         */
        @SerializedName("avatar")
        public String avatar;

        @SerializedName("password")
        public String password;

        @SerializedName("deviceid")
        public String deviceId;

        /**
         * These defaults only fill the fields. None of them is sent until its setter runs, because
         * the constructor puts nothing into setFields.
         */
        public InitRequest()
        {
            this.appId = 0;
            this.channelId = 0;
            this.equipmentId = "";
            this.applicationVersion = "";
            this.systemVersion = "";
            this.cellBrand = "";
            this.cellModel = "";
            this.mac = "";
            this.language = "";
            this.distribution = 0;
            this.nickname = "";
            this.name = "";
            this.avatar = "";
            this.password = "";
            this.deviceId = "";
        }

        /**
         * Tracks which keys were set through a setter. buildEntity tests only whether a key is
         * present, so writing a public field directly does not mark it for sending, and a second
         * setter call keeps one key holding the latest value.
         */
        HashMap<String, Integer> setFields = new HashMap<String, Integer>();

        public void setAppId(int appId)
        {
            this.appId = appId;
            setFields.put("appid", 1);
        }

        public void setChannelId(int channelId)
        {
            this.channelId = channelId;
            setFields.put("channelid", 1);
        }

        public void setEquipmentId(String equipmentId)
        {
            this.equipmentId = equipmentId;
            setFields.put("equipmentid", 1);
        }

        public void setApplicationVersion(String applicationVersion)
        {
            this.applicationVersion = applicationVersion;
            setFields.put("applicationversion", 1);
        }

        public void setSystemVersion(String systemVersion)
        {
            this.systemVersion = systemVersion;
            setFields.put("systemversion", 1);
        }

        public void setCellBrand(String cellBrand)
        {
            this.cellBrand = cellBrand;
            setFields.put("cellbrand", 1);
        }

        public void setCellModel(String cellModel)
        {
            this.cellModel = cellModel;
            setFields.put("cellmodel", 1);
        }

        public void setMac(String mac)
        {
            this.mac = mac;
            setFields.put("mac", 1);
        }

        public void setLanguage(String language)
        {
            this.language = language;
            setFields.put("language", 1);
        }

        /**
         * Like every setter here, it marks the key even for 0, so an explicit zero is sent while
         * an untouched field is not.
         */
        public void setDistribution(int distribution)
        {
            this.distribution = distribution;
            setFields.put("distribution", 1);
        }

        public void setNickname(String nickname)
        {
            this.nickname = nickname;
            setFields.put("nickname", 1);
        }

        public void setName(String name)
        {
            this.name = name;
            setFields.put("name", 1);
        }

        /**
         * Passing null here makes buildEntity throw NullPointerException, because new File rejects
         * a null path.
         */
        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
            setFields.put("avatar", 1);
        }

        public void setPassword(String password)
        {
            this.password = password;
            setFields.put("password", 1);
        }

        public void setDeviceId(String deviceId)
        {
            this.deviceId = deviceId;
            setFields.put("deviceid", 1);
        }

        /**
         * Same as passing null for the extras, so only the marked fields and whatever attachFiles
         * adds are sent.
         */
        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity(null);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<EntityBuilder.NameValuePair> param) throws UnsupportedEncodingException {
            // Parts are added in the order of the checks below, then the extras, then whatever
            // attachFiles adds. For example, after setAppId(3) and setAvatar with a path, the body
            // holds an appid part with text 3 followed by an avatar file part.
            MultipartEntity entity = new MultipartEntity();
            if(setFields.containsKey("appid")) {
                // Each text part is a StringBody in UTF-8, and String.valueOf turns a null String
                // field into the text null.
                entity.addPart("appid", new StringBody(String.valueOf(this.appId),
                        Charset.forName("utf-8")));
            }
            if(setFields.containsKey("channelid")) {
                entity.addPart("channelid", new StringBody(String.valueOf(this.channelId),
                        Charset.forName("utf-8")));
            }
            if(setFields.containsKey("equipmentid")) {
                entity.addPart("equipmentid", new StringBody(String.valueOf(this.equipmentId),
                        Charset.forName("utf-8")));
            }
            if(setFields.containsKey("applicationversion")) {
                entity.addPart("applicationversion", new StringBody(String.valueOf(this.applicationVersion),
                        Charset.forName("utf-8")));
            }
            if(setFields.containsKey("systemversion")) {
                entity.addPart("systemversion", new StringBody(String.valueOf(this.systemVersion),
                        Charset.forName("utf-8")));
            }
            if(setFields.containsKey("cellbrand")) {
                entity.addPart("cellbrand", new StringBody(String.valueOf(this.cellBrand),
                        Charset.forName("utf-8")));
            }
            if(setFields.containsKey("cellmodel")) {
                entity.addPart("cellmodel", new StringBody(String.valueOf(this.cellModel),
                        Charset.forName("utf-8")));
            }
            if(setFields.containsKey("mac")) {
                entity.addPart("mac", new StringBody(String.valueOf(this.mac),
                        Charset.forName("utf-8")));
            }
            if(setFields.containsKey("language")) {
                entity.addPart("language", new StringBody(String.valueOf(this.language),
                        Charset.forName("utf-8")));
            }
            if(setFields.containsKey("distribution")) {
                entity.addPart("distribution", new StringBody(String.valueOf(this.distribution),
                        Charset.forName("utf-8")));
            }
            if(setFields.containsKey("nickname")) {
                entity.addPart("nickname", new StringBody(String.valueOf(this.nickname),
                        Charset.forName("utf-8")));
            }
            if(setFields.containsKey("name")) {
                entity.addPart("name", new StringBody(String.valueOf(this.name),
                        Charset.forName("utf-8")));
            }
            if(setFields.containsKey("avatar")) {
                // Unlike the others this part is a FileBody; nothing here checks that the path
                // names an existing file.
                entity.addPart("avatar", new FileBody(new File(this.avatar)));
            }
            if(setFields.containsKey("password")) {
                entity.addPart("password", new StringBody(String.valueOf(this.password),
                        Charset.forName("utf-8")));
            }
            if(setFields.containsKey("deviceid")) {
                entity.addPart("deviceid", new StringBody(String.valueOf(this.deviceId),
                        Charset.forName("utf-8")));
            }
            // Extra pairs become UTF-8 text parts after the fields, so a name already used by a
            // field appears twice in the body.
            if(param != null){
                for(NameValuePair item : param){
                    entity.addPart(item.name, new StringBody(item.value,
                            Charset.forName("utf-8")));
                }
            }
            // attachFiles runs last, so anything it adds follows every field and extra part in the
            // body.
            attachFiles(entity);
            return entity;
        }
    }
}
