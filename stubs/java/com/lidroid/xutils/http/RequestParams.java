// Replaces xUtils 2's RequestParams (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers and form fields of one HttpUtils request. Body parameters are sent as a UTF-8
 * application/x-www-form-urlencoded body.
 */
public class RequestParams {

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	/**
	 * Both are maps, so a repeated name replaces its earlier value; xUtils keeps lists and sends
	 * every pair.
	 */
	private final Map<String, String> bodyParameters = new LinkedHashMap<String, String>();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		bodyParameters.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/** The form-encoded body, or null when no body parameter was added. */
	public byte[] getFormBody() {
		if (bodyParameters.isEmpty()) {
			return null;
		}
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : bodyParameters.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			return body.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
