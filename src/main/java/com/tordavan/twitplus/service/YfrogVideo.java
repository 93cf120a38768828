/*
 * Resolves a yfrog video key to a playable media URI by requesting the key's iphone variant and
 * capturing a 301 redirect target, returning it in a map for the extender's caller. setKey must
 * run before read, because read builds the request only from mKey.
 */
package com.tordavan.twitplus.service;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Plays yfrog video links; setKey must be called before read, since the request URL is built from
 * the stored key.
 */
public class YfrogVideo extends VideoExtender{
	private static final String TAG ="YfrogVideo";
    /**
     * Accepts http or https yfrog .com or .us links whose id ends in z or f, with an optional
     * trailing slash.
     */
    static Pattern patternYfrogVideo = Pattern.compile("^(http|https)://(?:www\\.)?yfrog\\.(com|us)/([0-9a-zA-Z-_]+[zf])/?\\z");
	private String mKey ;

	@Override
	public HashMap read(Context context, String url) {
		HashMap ret = new HashMap();
		String YfrogVideoUrl = "http://yfrog.com/"+mKey+":iphone";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(YfrogVideoUrl).openConnection();
			// Redirects are not followed so the 301 Location header can be read; a 301 without
			// Location leaves media-url unset.
			conn.setInstanceFollowRedirects(false);
			conn.connect();
			Log.v(TAG, "" + conn.getContentType());
			if (conn.getResponseCode() == 301) {
				String location = conn.getHeaderField("Location");
				if (location != null) {
					ret.put("media-url", Uri.parse(location));
				}
			} else {
				ret.put("media-url", Uri.parse(YfrogVideoUrl));
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		ret.put("finish_on_completion",true);
		return ret;
	}

	@Override
	public void setKey(String key) {
		mKey = key;
	}

}
