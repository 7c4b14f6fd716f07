// Replaces xUtils 2's HttpException (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.exception;

/**
 * Why an HttpUtils request failed: a refused or broken connection, or a status outside 2xx.
 */
public class HttpException extends Exception {

	/**
	 * Keeps no status code, unlike xUtils's getExceptionCode.
	 */
	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
