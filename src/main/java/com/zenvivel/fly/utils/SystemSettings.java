/*
 * Collects the app's version and the device's id, OS, brand, model, MAC and language into strings;
 * the network type is set separately. Every field starts as "", so the getters return empty values
 * until init runs. init reads the context held by ComponentHolder, which therefore must be set
 * first. The fields travel through a Parcel in one fixed order; the app, channel and distribution
 * ids are constants and are not parcelled.
 */
package com.zenvivel.fly.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.lib.app.ComponentHolder;

import java.util.Locale;

/**
 * The app's and the device's details sent to the server, collected once by init().
 */
public class SystemSettings implements Parcelable {
	/** This app's id and distribution channel on the server. */
	private static final int APP_ID = 1;
	private static final int CHANNEL_ID = 0;
	private static final int DISTRIBUTION = 0;

	/**
	 * The empty defaults keep the getters from returning null before init.
	 */
	private String applicationVersion = "";
	private String versionName = "";
	private String equipmentId = "";
	private String systemVersion = "";
	private String cellBrand = "";
	private String cellModel = "";
	private String mac = "";
	private String language = "";
	private String networkType = "";

	public SystemSettings() {
	}

	public void init() {
		Context context = ComponentHolder.getInstance().getContext();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			applicationVersion = String.valueOf(info.versionCode);
			// versionName comes straight from PackageInfo and may be null.
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			CommonUtils.log(e);
		}
		// Uses the same ANDROID_ID helper as the rest of the app, so this value is never null.
		equipmentId = CommonUtils.getDeviceId(context);
		systemVersion = Build.VERSION.RELEASE;
		cellBrand = Build.BRAND;
		cellModel = Build.MODEL;
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Both the service and its connection info are checked, because the MAC is read only when
		// both exist; otherwise it stays "".
		if (wifi != null && wifi.getConnectionInfo() != null) {
			mac = wifi.getConnectionInfo().getMacAddress();
		}
		// A language code such as "en", without the country.
		language = Locale.getDefault().getLanguage();
	}

	public int getAppId() {
		return APP_ID;
	}

	public int getChannelId() {
		return CHANNEL_ID;
	}

	public int getDistribution() {
		return DISTRIBUTION;
	}

	/** The version code, as the server compares versions. */
	public String getApplicationVersion() {
		return applicationVersion;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getEquipmentId() {
		return equipmentId;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public String getCellBrand() {
		return cellBrand;
	}

	public String getCellModel() {
		return cellModel;
	}

	public String getMac() {
		return mac;
	}

	public String getLanguage() {
		return language;
	}

	/** "wifi", "wwan" or "none". */
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other mixes up the values.
	 */
	SystemSettings(Parcel in) {
		applicationVersion = in.readString();
		versionName = in.readString();
		equipmentId = in.readString();
		systemVersion = in.readString();
		cellBrand = in.readString();
		cellModel = in.readString();
		mac = in.readString();
		language = in.readString();
		// networkType is parcelled even though only its setter is exposed.
		networkType = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(applicationVersion);
		out.writeString(versionName);
		out.writeString(equipmentId);
		out.writeString(systemVersion);
		out.writeString(cellBrand);
		out.writeString(cellModel);
		out.writeString(mac);
		out.writeString(language);
		out.writeString(networkType);
	}

	public static final Parcelable.Creator<SystemSettings> CREATOR = new Parcelable.Creator<SystemSettings>() {
		@Override
		public SystemSettings createFromParcel(Parcel source) {
			return new SystemSettings(source);
		}

		@Override
		public SystemSettings[] newArray(int size) {
			return new SystemSettings[size];
		}
	};
}
