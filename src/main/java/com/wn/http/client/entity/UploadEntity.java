/*
 * Lets an upload entity take a progress callback handler to report to.
 */
package com.wn.http.client.entity;

import com.wn.http.callback.RequestCallBackHandler;

public interface UploadEntity {
	public void setCallBackHandler(RequestCallBackHandler rcb);
}
