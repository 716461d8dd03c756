// Stand-in for the Umeng push SDK: a pushed message, of which the app reads the custom JSON.
package com.umeng.message.entity;

public class UMessage {
	public String custom;

	public UMessage(String custom) {
		this.custom = custom;
	}
}
