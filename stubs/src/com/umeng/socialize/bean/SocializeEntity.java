// Stand-in for the Umeng social SDK (sign-in and share; not served by any registry).
// The share's record; the app reads nothing from it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
