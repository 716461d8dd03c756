// Stand-in for the Umeng social SDK (sign-in and share; not served by any registry).
// What is shared to one platform.
package com.umeng.socialize.media;

public class BaseShareContent {
	public String title, content, targetUrl, appWebSite;
	public UMImage image;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setAppWebSite(String appWebSite) {
		this.appWebSite = appWebSite;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}
}
