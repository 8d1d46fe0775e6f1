/*
 * Base for one HTTP request. Connecthttp sends it through HttpUtils with an inner callback that
 * forwards start, progress, cancel, success and failure to the abstract hooks. The int returned by
 * the success or failure hook is passed to the IExecCallBack's OnEnd, so subclasses report their
 * outcome code that way. Cancle runs the OnCancle hook and then cancels the handler, which exists
 * only after Connecthttp has run.
 */
package com.wn.http;

import android.app.Activity;
import android.content.Context;

import com.wn.entry.HttpUtils;
import com.wn.exception.HttpException;
import com.wn.http.callback.RequestCallBack;
import com.wn.http.client.HttpRequest;
import com.wn.utils.ToastUtils;

public abstract class ExecBase {
	public Context context = null;
	public IExecCallBack callback = null;
	public HttpUtils http = null;
	public HttpHandler handler = null;

	public ExecBase(Activity actclass, IExecCallBack callback) {
		// Keeps the application context, not the activity, for toasts.
		this.context = actclass.getApplicationContext();
		this.callback = callback;
	}

	public void showShort(String msg) {
		ToastUtils.showShort(this.context, msg);
	}

	public void Cancle() {
		OnCancle();
		handler.cancel();
	}

	protected void Connecthttp(HttpRequest.HttpMethod method, RequestParams params,
			String url) {
		// Each call creates a new HttpUtils and handler, so a later call replaces the handler that
		// Cancle would cancel.
		http = new HttpUtils();
		handler = http.send(method, url, params, new HttpCallTask());
	}

	public abstract void OnCreate();

	public abstract void OnStart();

	public abstract int OnSuccess(ResponseInfo<String> responseInfo);

	public abstract int OnFailure(HttpException error, String msg);

	public abstract void OnCancelled();

	public abstract void OnLoading(long total, long current, boolean isUploading);

	// 主动停止
	public abstract void OnCancle();

	class HttpCallTask extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			int flag = OnSuccess(responseInfo);
			callback.OnEnd(flag);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			int flag = OnFailure(error, msg);
			callback.OnEnd(flag);
		}
		
		@Override
		public void onStart() {
			super.onStart();
			OnStart();
		}
		
		@Override
		public void onCancelled() {
			super.onCancelled();
			OnCancelled();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
			OnLoading(total, current, isUploading);
		}

	}

}
