package com.wn.entry;

import com.wn.http.HttpHandler;
import com.wn.http.RequestParams;
import com.wn.http.callback.RequestCallBack;
import com.wn.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on a shared pool of threads; the callback hears of them on the main thread.
 */
public class HttpUtils {

	/**
	 * Shared by all instances. With three threads, a fourth request waits until one of them ends.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		HttpHandler<String> handler = new HttpHandler<String>(method, url, callBack);
		executor.execute(handler);
		// Returned so that the caller can cancel the request.
		return handler;
	}
}
