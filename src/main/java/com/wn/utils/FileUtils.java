package com.wn.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers for the web-app bundles: free space, unzipping, recursive and age-based deletes.
 */
public class FileUtils {

	/**
	 * True when dir already is a folder or was just made; false when a plain file holds the path
	 * or creation fails.
	 */
	public static boolean mkdirs(File dir) {
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Free bytes on the filesystem holding this path. */
	public static long getAvailableSpace(File path) {
		StatFs stat = new StatFs(path.getPath());
		return stat.getAvailableBytes();
	}

	public static long getExternalAvailableSpace() {
		return getAvailableSpace(Environment.getExternalStorageDirectory());
	}

	/**
	 * Extracts every entry under dir, creating dir and parent folders. Existing files are replaced
	 * only when overwrite is set.
	 */
	public static void unzipToPath(ZipInputStream zip, File dir, boolean overwrite) throws IOException {
		mkdirs(dir);
		byte[] buffer = new byte[8192];
		// Each entry name is resolved under dir. Entries that are folders only create that folder
		// and write nothing.
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
			File file = new File(dir, entry.getName());
			if (entry.isDirectory()) {
				mkdirs(file);
			} else if (overwrite || !file.exists()) {
				// An archive need not list a file's folders as entries of their own, so the
				// parents are made before writing.
				mkdirs(file.getParentFile());
				OutputStream out = new FileOutputStream(file);
				try {
					// Here -1 marks the end of the current entry, not of the whole archive.
					for (int n; (n = zip.read(buffer)) != -1; ) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
			// Skips any unread rest of an entry that was kept rather than overwritten.
			zip.closeEntry();
		}
	}

	/** Deletes the file, or the folder with everything in it. */
	public static void deleteRecyle(File file) {
		// Null for a plain file or an unreadable folder; then only the delete below runs.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecyle(child);
			}
		}
		// Children go first, as a folder must be empty to delete. A failed delete is ignored.
		file.delete();
	}

	/** The external cache folder when mounted with at least minFreeBytes free, else the internal one. */
	public static File getCacheDir(Context context, long minFreeBytes) {
		File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? context.getExternalCacheDir() : null;
		// The folder is made before the space check, as StatFs needs an existing path.
		if (external != null && mkdirs(external) && getAvailableSpace(external) >= minFreeBytes) {
			return external;
		}
		return context.getCacheDir();
	}

	/** Deletes the files under dir last modified more than maxAge ms ago. */
	public static void deleteOldFile(File dir, long maxAge) {
		File[] files = dir.listFiles();
		if (files != null) {
			// E.g. now 1,000,000 and maxAge 600,000 give 400,000; anything modified earlier is
			// deleted, folders with their contents.
			long oldest = System.currentTimeMillis() - maxAge;
			for (File file : files) {
				if (file.lastModified() < oldest) {
					deleteRecyle(file);
				}
			}
		}
	}
}
