/*
 * Builds one POST StringRequest per call on a shared Volley queue, sending json as a UTF-8 body
 * with the token as a header. A success hands the raw text to callback. A failure is only logged
 * under tag and never reaches callback; it broadcasts EMPTY_SUMMERY just for tags beginning with
 * SMRY.
 */
package in.co.dalrorex.tracerobd.volley;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.co.dalrorex.tracerobd.R;
import in.co.dalrorex.tracerobd.app.VolleyCallback;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts request JSON to the tracking server (R.string.server_url) and hands the answer text to
 * the callback on the main thread.
 */
public class TracerRequestManager {
	/**
	 * Static, so every instance shares one queue, created on first use.
	 */
	private static RequestQueue requestQueue;

	public void getWebServiceRequest(final Context context, final String json, final String token, final String tag, final VolleyCallback callback) {
		if (requestQueue == null) {
			// The application context keeps the long-lived queue from holding on to an activity.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		StringRequest request = new StringRequest(Request.Method.POST, context.getString(R.string.server_url),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callback.onSuccessResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Concatenating with "" turns a null error into the text null instead of
						// throwing.
						Log.e(tag, "" + error);
						// A failed summary ends the trip screen's spinner with its no-data text.
						if (tag.startsWith("SMRY")) {
							context.sendBroadcast(new Intent("EMPTY_SUMMERY"));
						}
					}
				}) {
			@Override
			public byte[] getBody() {
				return json.getBytes(StandardCharsets.UTF_8);
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<>();
				headers.put("token", token);
				return headers;
			}
		};
		// With caching off, each call reaches the server, so repeated summary or trip requests get
		// fresh answers.
		request.setShouldCache(false);
		requestQueue.add(request);
	}
}
