/*
 * Runs an Extender's read on a background thread with the first execute argument, then wraps the
 * resulting map in an APIResult and posts it to the shared bus on the main thread.
 */
package com.tordavan.twitplus.util;

import android.content.Context;
import android.os.AsyncTask;

import com.tordavan.twitplus.APIResult;
import com.tordavan.twitplus.BusProvider;
import com.tordavan.twitplus.service.Extender;

import java.util.HashMap;

public class APITask extends AsyncTask<String, Void, Long> {
	public Context mContext;
	
	HashMap mResult = null;
	Extender mWorker = null;
	
	public APITask(Context context, Extender worker) {
		mContext = context;
		mWorker = worker;
	}
	
	@Override
	public void onPreExecute() {
	}
	
	@Override
	public Long doInBackground(String... params) {
		// execute needs at least one argument, or params[0] throws.
		mResult = mWorker.read(mContext, params[0]);
		return 0L;
	}

	@Override
	public void onPostExecute(Long result) {
		APIResult apiResult = new APIResult(mResult);
		BusProvider.getInstance().post(apiResult);
	}
}
