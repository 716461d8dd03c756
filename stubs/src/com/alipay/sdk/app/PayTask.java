// Stand-in for the Alipay SDK's PayTask (a billing service; not served by any registry). There is
// no payment behind it and it touches no network: pay() answers "not paid" (resultStatus 6001, the
// user cancelled) unless a test has set the answer with setResult(PAID) or any other answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTask {
	public static final String PAID = "resultStatus={9000};memo={};result={}";
	public static final String NOT_PAID = "resultStatus={6001};memo={};result={}";

	/** Every order string given to pay(), in order. */
	public static final List<String> ORDERS = new CopyOnWriteArrayList<String>();

	private static volatile String result = NOT_PAID;

	/** The answer of the following pay() calls; null goes back to NOT_PAID. */
	public static void setResult(String answer) {
		result = answer == null ? NOT_PAID : answer;
	}

	/**
	 * The activity is ignored; the real task shows its payment screen from it.
	 */
	public PayTask(Activity activity) {
	}

	/** Blocks as the real call does (callers run it off the main thread) and gives the answer. */
	public String pay(String orderInfo) {
		ORDERS.add(orderInfo);
		return result;
	}
}
