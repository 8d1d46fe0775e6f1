package com.wn.http.callback;

import com.wn.exception.HttpException;
import com.wn.http.ResponseInfo;

/**
 * A request's callbacks, all on the main thread: start, loading progress, then success or
 * failure, or cancelled.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	/**
	 * Only onSuccess and onFailure must be written; the other callbacks default to doing nothing.
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	public void onCancelled() {
	}
}
