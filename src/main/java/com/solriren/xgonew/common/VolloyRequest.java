/*
 * A Volley StringRequest that delivers the response body to the listener as a String. Like
 * VolloyPostRequest, it sends only a UTF8 charset header and an Xgo-Authorization header holding
 * the constructor's checkCode. It also overrides the retry policy with a 5000 ms timeout, one
 * retry and backoff multiplier 1.0.
 */
package com.solriren.xgonew.common;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class VolloyRequest extends StringRequest {

	private String enCode;
	
	public VolloyRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String checkCode) {
		super(method, url, listener, errorListener);
		this.enCode = checkCode;
	}
	
	/**
	 * 对header中的数据进行修改
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Replaces rather than extends the superclass headers, so anything Volley would add here
		// is dropped.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Charset", "UTF8");
		headers.put("Xgo-Authorization", enCode);
		return headers;
	}
	
	/**
	 * 重写retrypolicy 设置访问超时时间
	 */
	@Override
	public RetryPolicy getRetryPolicy() {
		// 5秒超时 1次重试
		RetryPolicy retryPolicy = new DefaultRetryPolicy(5 * 1000, 1, 1.0f);
		return retryPolicy;
	}
}
