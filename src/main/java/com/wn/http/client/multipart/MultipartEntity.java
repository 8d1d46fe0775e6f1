package com.wn.http.client.multipart;

/**
 * A multipart request body; CallBackInfo is what each part reports its upload progress through.
 */
public class MultipartEntity {

	/**
	 * Static nested, so it needs no MultipartEntity instance.
	 */
	public static class CallBackInfo {
	}
}
