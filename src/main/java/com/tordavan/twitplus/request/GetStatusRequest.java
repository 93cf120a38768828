/*
 * A Volley GET for one JSON object. On error it shows the cloud_error toast and finishes the
 * context if that context is an Activity. getHeaders reads the current token from Utility each
 * time Volley asks and adds a Bearer Authorization header only when a token exists.
 */
package com.tordavan.twitplus.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tordavan.twitplus.R;
import com.tordavan.twitplus.util.Utility;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 트윗 하나를 JSON으로 가져오는 Volley 요청. 실패하면 토스트를 띄우고 요청한 액티비티를 닫습니다
 */
public class GetStatusRequest extends JsonObjectRequest {

    private final Context mContext;

    public GetStatusRequest(final Context context, String url, Response.Listener<JSONObject> listener,
                            RequestQueue requestQueue) {
        // The error listener is built before the field is assigned, so it captures the context
        // parameter rather than mContext.
        super(Method.GET, url, null, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showLongToast(context, context.getString(R.string.cloud_error));
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        mContext = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String token = Utility.getTweetAccessToken(mContext);
        // With a null or empty token the request goes out with no Authorization header.
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }
}
