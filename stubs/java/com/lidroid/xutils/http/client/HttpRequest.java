// Replaces xUtils 2's HttpRequest (com.lidroid.xutils), which no registry serves: its method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/** The request methods HttpUtils sends. */
	public enum HttpMethod {
		/**
		 * Only two; xUtils also has PUT, DELETE, HEAD and more.
		 */
		GET, POST
	}
}
