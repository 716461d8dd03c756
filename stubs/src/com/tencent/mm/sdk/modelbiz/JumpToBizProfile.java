// Stand-in for the Tencent WeChat open SDK (libammsdk, not served by any registry): the request
// that asks WeChat to show an official account's profile.
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class JumpToBizProfile {

	public static class Req extends BaseReq {
		public String toUserName;
		public int profileType;
		public String extMsg;

		@Override
		public int getType() {
			return 7;
		}
	}
}
