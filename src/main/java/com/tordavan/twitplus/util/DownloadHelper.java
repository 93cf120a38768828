/*
 * Shared string keys for the uri, mimetype and hint columns.
 */
package com.tordavan.twitplus.util;

public class DownloadHelper {

	public static String COLUMN_URI = "uri";
	public static String COLUMN_MIME_TYPE = "mimetype";
	public static String COLUMN_FILE_NAME_HINT = "hint";
}
