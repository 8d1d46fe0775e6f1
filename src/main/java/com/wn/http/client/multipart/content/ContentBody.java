/*
 * One multipart part that writes its bytes to a stream, may name a file, and takes callback info.
 */
package com.wn.http.client.multipart.content;

import com.wn.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {

	void writeTo(OutputStream out) throws IOException;

	String getFilename();

	public void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo);
}
