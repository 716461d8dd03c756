// Stand-in for the Umeng social SDK (sign-in and share; not served by any registry).
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
