/*
 * Resolves a redirect on a background thread. It requests the address with redirect following off
 * and keeps the Location of a 302 response. The result goes to the listener on the main thread via
 * onPostExecute, or null if every attempt fails. The constructor supplies the address, context and
 * id that doInBackground passes to getData. Any other status, or an I/O failure, sends an error
 * stat tagged with the id parsed as a long and shows an alert.
 */
package com.sytenex.player.customviews.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.sytenex.player.R;
import com.sytenex.player.stats.IntraVideoStats;
import com.sytenex.utils.Alerts;
import com.sytenex.utils.connection.CustomHttpClient;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

public class Redirect extends AsyncTask<Void, Void, String> {

	private String TAG = "REDIRECT";

	private String address;
	private Context mCtx;
	/**
	 * Shared by the loop and by the recursive retry in the 504 case, so all attempts together are
	 * capped at three.
	 */
	private int mRetry = 0;
	private UrlListener mListener;
	private String idActual;

	/**
	 * Runs on the main thread. The result may be null.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mListener.setUrlFinal(result);
	}


	public Redirect(String url, Context ctx, String idActual, UrlListener listener){
		this.mCtx = ctx;
		this.address = url;
		this.idActual = idActual;
		this.mListener = listener;
	}

	/**
	 * Requests the address without following redirects and returns the last
	 * Location header of a 302 response, retrying up to three times.
	 */
	public String getData(String url, Context mCtx, String id_actual) {

		try {
			// Gives the worker thread a Looper. A second prepare on the same thread, as in the
			// recursive call, throws, and that error is swallowed here.
			Looper.prepare();
		} catch (Exception e){}
		while(mRetry<3){
			mRetry++;

			CustomHttpClient.inicParams(2000,2000);

			HttpClient httpclient = CustomHttpClient.getHttpClient();
			// With redirect following off, the 302 itself is returned, so its Location header can
			// be read instead of being followed.
			HttpClientParams.setRedirecting(httpclient.getParams(), false);

			HttpGet httpget = new HttpGet(url);
			HttpResponse response;

			try {
				response = httpclient.execute(httpget);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();

				Log.i(TAG, "status code " + statusCode);

				switch (statusCode){
				case HttpStatus.SC_MOVED_TEMPORARILY: //302
					Header[] headers = response.getHeaders("Location");
					if (headers!=null && headers.length!=0){
						// When several Location headers are present, the last one is used. A 302
						// with no Location falls through to another attempt.
						return headers[headers.length - 1].getValue();
					}
					break;

				case HttpStatus.SC_FORBIDDEN: //403

					IntraVideoStats.sendVideoErrorStats(mCtx.getString(R.string.stat_error_token_invalid) +" "+ url, Long.parseLong(id_actual));
					Alerts.showAlertDialog(mCtx, mCtx.getString(R.string.msg_error_getting));

					break;

				case HttpStatus.SC_NOT_FOUND://	404

					IntraVideoStats.sendVideoErrorStats(mCtx.getString(R.string.stat_error_token_no_found) +" "+ url, Long.parseLong(id_actual));
					Alerts.showAlertDialog(mCtx.getApplicationContext(), mCtx.getString(R.string.msg_error_not_found));
					
					break;

				case HttpStatus.SC_GATEWAY_TIMEOUT://504
					
					IntraVideoStats.sendVideoErrorStats(mCtx.getApplicationContext().getString(R.string.stat_error_timeout) +" "+  url, Long.parseLong(id_actual));
					
					// Traced: a 504 on the first attempt (mRetry 1) recurses, and the recursive
					// call continues from mRetry 2. A 504 there sends the final stat and alert,
					// then the loop makes the third attempt. If that also fails, null returns
					// through both calls.
					if (mRetry<2){
						return getData(url, mCtx.getApplicationContext(), id_actual);
					}
					else{
						IntraVideoStats.sendVideoErrorStats(mCtx.getApplicationContext().getString(R.string.stat_error_after_5) +" "+  url, Long.parseLong(id_actual));
						Alerts.showAlertDialog(mCtx.getApplicationContext(), mCtx.getApplicationContext().getString(R.string.msg_error_timeout));
					}
				
					break;
				// Any other code, including 200, is treated as an error, and the alert shows the
				// numeric code.
				default:
					
					IntraVideoStats.sendVideoErrorStats(mCtx.getApplicationContext().getString(R.string.stat_error_carga) + statusCode +" "+ url, Long.parseLong(id_actual));
					Alerts.showAlertDialog(mCtx.getApplicationContext(),mCtx.getApplicationContext().getString(R.string.msg_error_http)+" status code: "+statusCode);
					break;
				}
			} catch (ClientProtocolException e) {
				IntraVideoStats.sendVideoErrorStats(mCtx.getString(R.string.stat_error_token) +" "+ url, Long.parseLong(id_actual));
				Alerts.showAlertDialog(mCtx.getApplicationContext(), mCtx.getApplicationContext().getString(R.string.msg_error_not_found));
			} catch (IOException e) {
				Alerts.showAlertDialog(mCtx.getApplicationContext(), mCtx.getApplicationContext().getString(R.string.msg_error_not_found));
				IntraVideoStats.sendVideoErrorStats(mCtx.getApplicationContext().getString(R.string.stat_error_token) +" "+  url, Long.parseLong(id_actual));
			}
		}
		// Reached only after all attempts end without a usable 302.
		return null;
	}

	@Override
	protected String doInBackground(Void... params) {
		return getData(address,mCtx,idActual);
	}
}
