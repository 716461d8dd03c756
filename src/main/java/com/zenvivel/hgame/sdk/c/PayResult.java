/*
 * Pulls the status code from between the braces after "resultStatus=" when the object is built,
 * and maps it when asked. 9000 gives the success text with prefix 1; 6001 gives the cancel text
 * and any other code the failure text, both with prefix 0.
 */
package com.zenvivel.hgame.sdk.c;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads Alipay's answer, "resultStatus={N};memo={...};result={...}", where 9000 means paid.
 * getResultInfo gives "1 <text>" when paid and "0 <text>" otherwise, the text holding no space;
 * a null answer gives null.
 */
class PayResult {
	private final String resultStatus;

	PayResult(String rawResult) {
		Matcher matcher = rawResult == null ? null : Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(rawResult);
		// For example, "resultStatus={6001};memo={}" yields "6001". An answer with no such field
		// leaves the status null.
		resultStatus = matcher != null && matcher.find() ? matcher.group(1) : null;
	}

	String getResultInfo() {
		if (resultStatus == null) {
			return null;
		}
		if ("9000".equals(resultStatus)) {
			return "1 支付成功";
		}
		return "0 " + ("6001".equals(resultStatus) ? "支付取消" : "支付失败");
	}
}
