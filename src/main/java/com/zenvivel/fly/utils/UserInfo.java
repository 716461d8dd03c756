/*
 * Holds the signed-in user's id, name, token, status, flags, settings and profile. It implements
 * Parcelable so it can travel in Intents and Bundles. writeToParcel and the Parcel constructor
 * must keep the same field order. The profile travels as a Gson JSON string, and the nested
 * Settings travels as its own Parcelable. Settings carries the update url and description that
 * UpdateDialogHelper reads.
 */
package com.zenvivel.fly.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenvivel.fly.api.Models;

public class UserInfo implements Parcelable {
	private int userId;

	private String userName;

	private String token;

	/**
	 * The no-argument constructor creates this, so getSettings returns a non-null object there.
	 * The Parcel constructor replaces it with the parcelled value.
	 */
	private Settings settings;
	
	private int status;
	
	private int flags;
	
	private Models.NoticeInfo profile = new Models.NoticeInfo();
	
	public UserInfo() {
		settings = new Settings();
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public int getUserId() {
		return userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public Settings getSettings() {
		return settings;
	}

	/**
	 * Compares by id only.
	 */
	public boolean isUser(int userId) {
		return this.userId == userId;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public Models.NoticeInfo getProfile() {
		return profile;
	}

	public void setProfile(Models.NoticeInfo profile) {
		this.profile = profile;
	}

	/** Whether this user sees no featured banner; no account is marked so. */
	public boolean isAdDisabled() {
		return false;
	}

	public boolean isUserNameEmpty() {
		return TextUtils.isEmpty(userName);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * With a null parcel, settings stays null because only the no-argument constructor creates it,
	 * and profile keeps its field initializer.
	 */
	public UserInfo(Parcel in) {
		if (in != null) {
			CommonUtils.log("parcelable in");


			// The read order must match the write order in writeToParcel exactly, or every later
			// field is misread.
			userId = in.readInt();
			userName = in.readString();
			token = in.readString();
			status = in.readInt();
			flags = in.readInt();
			settings = in.readParcelable(Settings.class.getClassLoader());
			// Rebuilds the profile from the JSON string written by writeToParcel.
			profile = new Gson().fromJson(in.readString(), Models.NoticeInfo.class);
		}
	}		

	public static final Parcelable.Creator<UserInfo> CREATOR = new UserInfoCreator();
	
	@Override
	public void writeToParcel(Parcel out, int flags) {		
		out.writeInt(userId);
		out.writeString(userName);
		out.writeString(token);
		out.writeInt(status);		
		// The parameter named flags shadows the field, so this.flags is needed to write the user's
		// flags.
		out.writeInt(this.flags);
		// Passes the parcel write flags on to the nested Settings.
		out.writeParcelable(settings, flags);
		out.writeString(new Gson().toJson(profile));
	}	
	
	/**
	 * The user's app settings, including the update url, description and needUpdate value that the
	 * update prompt uses.
	 */
	public static class Settings implements Parcelable {
		
		private boolean notifyEnabled;
		
		/**
		 * Both strings default to empty, so the getters return non-null until a setter or a parcel
		 * supplies null.
		 */
		private String updateUrl = "";
		
		private String updateDesc = "";
		
		private int needUpdate;

		public Settings() {
		}
		
		public int getNeedUpdate() {
			return needUpdate;
		}

		public void setNeedUpdate(int needUpdate) {
			this.needUpdate = needUpdate;
		}

		public void setNotifyEnabled(boolean enabled) {
			notifyEnabled = enabled;
		}
		
		public void setUpdateUrl(String updateUrl) {
			this.updateUrl = updateUrl;
		}
		
		public String getUpdateUrl() {
			return updateUrl;
		}
		
		public void setUpdateDesc(String updateDesc) {
			this.updateDesc = updateDesc;
		}
		
		public String getUpdateDesc() {
			return updateDesc;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		public Settings(Parcel in) {
			if (in != null) {
				// The boolean travels as a byte, 1 for true and 0 for false, to match
				// writeToParcel.
				notifyEnabled = in.readByte() != 0;
				updateUrl = in.readString();
				updateDesc = in.readString();
				needUpdate = in.readInt();				
			}
		}		

		public static final Parcelable.Creator<Settings> CREATOR = new SettingsCreator();
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			// Field order here must match the Settings(Parcel) constructor.
			out.writeByte((byte) (notifyEnabled ? 1 : 0));
			out.writeString(updateUrl);
			out.writeString(updateDesc);
			out.writeInt(needUpdate);
		}	
		
	}
	
}
