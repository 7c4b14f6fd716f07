/*
 * A Volley JsonObjectRequest whose JSON response reaches the listener, sending only a charset
 * header and an Xgo-Authorization header that carries the checkCode given at construction.
 */
package com.solriren.xgonew.common;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolloyPostRequest extends JsonObjectRequest {
	
	private String enCode;
	
	public VolloyPostRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String checkCode) {
		super(method, url, jsonRequest, listener, errorListener);
		this.enCode = checkCode;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A fresh map is built on each call, so no other headers are sent; a null checkCode
		// becomes a null header value.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Charset", "UTF8");
		headers.put("Xgo-Authorization", enCode);

		return headers;
	}

}
