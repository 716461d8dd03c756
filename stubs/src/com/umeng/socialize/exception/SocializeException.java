// Stand-in for the Umeng social SDK (sign-in and share; not served by any registry).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	public SocializeException(String message) {
		super(message);
	}
}
