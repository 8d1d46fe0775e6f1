/*
 * Performs one HTTP request synchronously on whatever thread runs it, and posts each callback to
 * the main looper. run() opens the connection and reads the whole body in 8 KB chunks, reporting
 * progress after each chunk. It then posts success for codes below 400 or failure otherwise, and
 * IO errors also become failures. The volatile cancelled flag is shared with cancel(), which may
 * be called from another thread. Every posted step checks that flag when it runs, so no start,
 * progress, success or failure is delivered once it is set.
 */
package com.wn.http;

import android.os.Handler;
import android.os.Looper;

import com.wn.exception.HttpException;
import com.wn.http.callback.RequestCallBack;
import com.wn.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one request on its own thread and hands each step to the callback on the main thread;
 * cancel() stops it and reports onCancelled instead of a result.
 */
public class HttpHandler<T> implements Runnable {

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestCallBack<String> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	/**
	 * Set by run() so that cancel() on another thread can disconnect it and break a blocking read.
	 */
	private volatile HttpURLConnection connection;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		this.method = method;
		this.url = url;
		this.callBack = callBack;
	}

	public void cancel() {
		cancelled = true;
		// Copied to a local so the null check and the disconnect see the same connection.
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onCancelled();
			}
		});
	}

	private void post(Runnable step) {
		mainHandler.post(step);
	}

	@Override
	public void run() {
		post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					callBack.onStart();
				}
			}
		});
		// Declared outside the try so a failure after the response code arrived still reports that
		// code; before that point, it stays 0.
		int status = 0;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method.name());
			status = connection.getResponseCode();
			// For codes of 400 and up the body comes from the error stream, which can be null,
			// hence the null check below.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			// -1 when the server sends no length; it is passed to onLoading unchanged.
			final long total = connection.getContentLength();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			if (in != null) {
				// Ends at end of stream or on cancel. current is the number of bytes read so far,
				// so two full reads report 8192 and then 16384.
				for (int n; (n = in.read(buffer)) != -1 && !cancelled; ) {
					body.write(buffer, 0, n);
					final long current = body.size();
					post(new Runnable() {
						@Override
						public void run() {
							if (!cancelled) {
								callBack.onLoading(total, current, false);
							}
						}
					});
				}
				in.close();
			}
			// Decoded as UTF-8, whatever charset the server declares.
			final String result = body.toString("UTF-8");
			if (status >= 400) {
				// Error replies still deliver their body as msg.
				fail(new HttpException(status, connection.getResponseMessage(), null), result);
			} else {
				final ResponseInfo<String> info = new ResponseInfo<String>(status, result);
				post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							callBack.onSuccess(info);
						}
					}
				});
			}
		} catch (IOException e) {
			// msg is the exception's message, or the text "null" when it has none.
			fail(new HttpException(status, e.getMessage(), e), String.valueOf(e.getMessage()));
		} finally {
			// Disconnects once the request ends, whether by success, failure or cancel.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void fail(final HttpException error, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					callBack.onFailure(error, msg);
				}
			}
		});
	}
}
