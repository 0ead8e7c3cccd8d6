package com.sytenex.player.customviews.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class VolleyErrorHelper {
	/**
	 * Determines the type of error and returns the appropriate message.
	 */
	public static String getMessage(Object error, Context context) {
		// Timeout is checked first, and server or auth failures before network failures.
		return error instanceof TimeoutError ? "Error de timeout" : isServerProblem(error) ? handleServerError(error, context) : isNetworkProblem(error) ? "No hay internet" : "Se ha producido un error";
	}

	/**
	 * Determines whether the error is related to network
	 */
	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}

	/**
	 * Determines whether the error is related to server
	 */
	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}

	/**
	 * Handles the server error, tries to determine whether to show a timeout
	 * or defined message
	 */
	private static String handleServerError(Object err, Context context) {
		// Only reached through isServerProblem, whose two types are both VolleyError subclasses,
		// so the cast holds.
		VolleyError error = (VolleyError) err;

		NetworkResponse response = error.networkResponse;

		String msg;
		if (response != null) {
			// For 401, 404 and 422 the body's "error" string is used when present. Any other
			// status is reported as a timeout.
			switch (response.statusCode) {
			case 404:
			case 422:
			case 401:
				try {
					// server might return error like this { "error":
					// "Some error occured" }
					// Use "Gson" to parse the result

					Map<String, String> result = new Gson().fromJson(new String(response.data), new TypeToken<Map<String, String>>() {
					}.getType());

					if (result != null && result.containsKey("error")) {
						msg = result.get("error");
					} else {
						msg = error.getMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg = error.getMessage();
				}
				break;
			default:
				msg = "Error de timeout";
				break;
			}
		} else {
			// No response object means no status to inspect, so a generic message is returned.
			msg = "Se ha producido un error";
		}
		return msg;
	}
}
