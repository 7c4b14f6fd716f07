// Replaces xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: GET/POST and file
// download over java.net.HttpURLConnection.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Sends each request on its own background thread and posts the callbacks to the main thread.
 * Connections go through HttpURLConnection, so the JVM's http.proxyHost/http.proxyPort apply.
 * A refused connection or a status outside 2xx ends in onFailure.
 */
public class HttpUtils {

	private static final int DEFAULT_TIMEOUT = 15000;

	private final int timeout;

	public HttpUtils() {
		this(DEFAULT_TIMEOUT);
	}

	public HttpUtils(int timeoutMs) {
		this.timeout = timeoutMs;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, unlike xUtils, where send returns an HttpHandler that can cancel the
	 * request; here a request cannot be stopped once it has started.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		postStart(main, callBack);
		start(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(method, url, params);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(in, out, -1, null, null);
					postSuccess(main, callBack, new String(out.toByteArray(), "UTF-8"));
				} catch (HttpException e) {
					postFailure(main, callBack, e, e.getMessage());
				} catch (IOException e) {
					postFailure(main, callBack, new HttpException(e), String.valueOf(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Downloads url into the file target, creating its folder, reporting progress through
	 * onLoading while the length is known. Callers pass autoResume false; the file is always
	 * written from its start.
	 */
	public void download(final String url, final String target, boolean autoResume,
			final RequestCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		postStart(main, callBack);
		start(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(HttpRequest.HttpMethod.GET, url, null);
					long total = conn.getContentLengthLong();
					File file = new File(target);
					File dir = file.getAbsoluteFile().getParentFile();
					if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
						throw new IOException("cannot create " + dir);
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						long written = copy(in, out, total, main, callBack);
						if (total <= 0 && written > 0) {
							postLoading(main, callBack, written, written);
						}
					} finally {
						out.close();
					}
					postSuccess(main, callBack, file);
				} catch (HttpException e) {
					postFailure(main, callBack, e, e.getMessage());
				} catch (IOException e) {
					postFailure(main, callBack, new HttpException(e), String.valueOf(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(method.name());
		byte[] body = null;
		if (params != null) {
			for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
				if (header.getValue() != null) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			body = params.getFormBody();
		}
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			String message = code + " " + conn.getResponseMessage();
			conn.disconnect();
			throw new HttpException(message);
		}
		return conn;
	}

	/** Copies in to out; with a callback and a known total, posts onLoading at each new percent. */
	private static <T> long copy(InputStream in, OutputStream out, long total, Handler main,
			RequestCallBack<T> callBack) throws IOException {
		byte[] buffer = new byte[8192];
		long current = 0;
		long lastPercent = -1;
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				if (callBack != null && total > 0) {
					long percent = current * 100 / total;
					if (percent != lastPercent) {
						lastPercent = percent;
						postLoading(main, callBack, total, current);
					}
				}
			}
		} finally {
			in.close();
		}
		return current;
	}

	/**
	 * Each request gets a new daemon thread, so many requests run at once; xUtils runs requests on
	 * a shared, bounded thread pool, where extra requests wait in a queue.
	 */
	private static void start(Runnable task) {
		Thread thread = new Thread(task, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
	}

	private static void postStart(Handler main, final RequestCallBack<?> callBack) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private static void postLoading(Handler main, final RequestCallBack<?> callBack, final long total,
			final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				// isUploading is always false because no upload progress is ever posted; xUtils
				// also reports the sending of a request body, with true.
				callBack.onLoading(total, current, false);
			}
		});
	}

	private static <T> void postSuccess(Handler main, final RequestCallBack<T> callBack, final T result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private static void postFailure(Handler main, final RequestCallBack<?> callBack,
			final HttpException error, final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
