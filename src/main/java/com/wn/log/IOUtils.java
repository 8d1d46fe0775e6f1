package com.wn.log;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

	/** Closes the stream, if any, ignoring a failure. */
	public static void closeQuietly(InputStream is) {
		// A null stream is skipped, so callers need no check of their own.
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// nothing to do: the stream is done with either way
			}
		}
	}
}
