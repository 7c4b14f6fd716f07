// Replaces xUtils 2's ResponseInfo (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.http;

/**
 * A successful answer: the response text, or the downloaded file.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
