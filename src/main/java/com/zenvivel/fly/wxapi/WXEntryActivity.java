package com.zenvivel.fly.wxapi;

import com.umeng.socialize.weixin.c.a_2;

/**
 * Has no body of its own; all behaviour comes from a_2.
 */
public class WXEntryActivity extends a_2 {

}
