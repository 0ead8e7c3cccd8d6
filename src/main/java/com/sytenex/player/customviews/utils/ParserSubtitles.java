/*
 * Fetches subtitles in two steps on one background thread. It first downloads a JSON page, then
 * takes the first item's src. It downloads that file and parses its cues into the static
 * subtitlesArray, then notifies the stored listener. Callers must wait for setSubtitle before
 * reading the list, because parserSubtitle returns as soon as the thread starts.
 */
package com.sytenex.player.customviews.utils;

import android.util.Log;

import com.sytenex.utils.connection.ConnectionManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserSubtitles {
	
	public static ArrayList<Subtitle> subtitlesArray;
	private static SubtitleListener mListener;

	/**
	 * The listener is kept in a static field, so a second call replaces the first caller's
	 * listener. It is invoked on the worker thread, not the caller's thread.
	 */
	public static void parserSubtitle(final String path, SubtitleListener listener){
		mListener = listener;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String data = null;
				try {
					data = ConnectionManager.getExecuteHttp(path, false);
					try {
						String subUrl = getSubtitleUrl(data);
						if(subUrl != null) {
							getSubtitleSource(subUrl);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * Parses cue blocks made of an index line, a line containing "-->", and text lines. Text
	 * continues until a blank line, a numeric line or the end of the file.
	 */
	private static void getSubtitleSource(String filepath) throws IOException {
		String data = null;
		try {
			data = ConnectionManager.getExecuteHttp(filepath, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(data != null) {
			String[] arrayFile = data.split("\n");
			int i = 0;
			// A fresh list is stored in the static field and filled in place.
			subtitlesArray = new ArrayList<>();
			while (i < arrayFile.length) {
				try {
					Subtitle aux = new Subtitle();
					// The index is read with Integer.parseInt, so a line such as "1.5" passes
					// isNumeric but throws. The catch below then drops that cue.
					if (!arrayFile[i].trim().isEmpty() && isNumeric(arrayFile[i].trim())) {
						StringBuffer bf = new StringBuffer();
						aux.setIndex(Integer.parseInt(arrayFile[i].trim()));

						i++;

						// If the line after the index has no "-->", nothing is added for this
						// block.
						if (!arrayFile[i].trim().isEmpty() && isTime(arrayFile[i].trim())) {
							long[] times = parserTime(arrayFile[i].trim());
							aux.setStart(times[0]);
							aux.setEnd(times[1]);

							i++;

							while (i < arrayFile.length && !arrayFile[i].trim().isEmpty()
									&& !isNumeric(arrayFile[i].trim())) {

								// Each "</c>" becomes a line break. The text from the first '<' up
								// to the first '>' is then replaced by a space, using that text as
								// a regex.
								if (arrayFile[i].contains("</c>")) {
									arrayFile[i] = arrayFile[i].replaceAll("</c>", "\n");
									int start = arrayFile[i].indexOf(">");
									int finish = arrayFile[i].indexOf("<");
									if (start != -1) {
										String color = arrayFile[i].substring(finish, start);
										arrayFile[i] = arrayFile[i].replaceAll(color, " ");
									}
								}

								if (bf.length() != 0) bf.append(" ");

								bf.append(arrayFile[i]);
								i++;
							}
							// Strips any remaining <...> tags (matched non-greedily) to spaces,
							// then removes stray angle brackets.
							String subtituloFinal = bf.toString()
									.replaceAll("(<)(.*?)(>)", " ")
									.replaceAll("<", "")
									.replaceAll(">", "");

							aux.setText(subtituloFinal);

							subtitlesArray.add(aux);
						}

					}

					// Moves on one line in every case, so lines that are neither an index nor part
					// of a cue are passed over.
					i++;
				} catch (Exception e) {
					e.printStackTrace();
					// A malformed cue is dropped and parsing resumes on the next line, so one bad
					// block does not stop the file.
					i++;
					Log.i("SUB","Num subt\ufffdtulos exception" + subtitlesArray.size());
				}

			}
			if(mListener != null) mListener.setSubtitle();

			Log.i("SUB","Num subt\ufffdtulos "+subtitlesArray.size());
		}


		
	}

	
	/**
	 * Any string Double.parseDouble accepts counts, for example "12" or "1.5".
	 */
	private static boolean isNumeric(String str){
		  
	   boolean resultado;
	  
	   try{
	      Double.parseDouble(str);
	      resultado = true;
	   } catch (NumberFormatException excepcion){
	      resultado = false;
	   }
	  
	   return resultado;
	}

	private static boolean isTime(String str){
		return str.contains("-->");
	}
	
	/**
	 * The end time is cut to its first 12 characters, dropping trailing cue settings. For example,
	 * "00:00:01.000 --> 00:00:04.500 align:start" gives [1000, 4500].
	 */
	private static long[] parserTime(String str){
		long[] time= new long[2];
		String[] times = str.split(" --> ");
		time[0]= hourtosecond(times[0]);
		String seconDate = times[1].substring(0, 12);
		time[1]= hourtosecond(seconDate);
		return time;
	}
	
	/**
	 * Expects HH:MM:SS.mmm. For example, 00:01:05.250 gives (5 + 60 + 0) * 1000 + 250 = 65250 ms.
	 */
	private static long hourtosecond(String date){
		String[] horas = date.split(":");
		int i = horas[2].indexOf(".");
		String sec = horas[2].substring(0, i);
		String mil = horas[2].substring(i+1, horas[2].length());
		
		int segundos = Integer.parseInt(sec);
		int minutos = Integer.parseInt(horas[1]) * 60;
		int hora = Integer.parseInt(horas[0])*3600;
		
		return  (segundos + minutos + hora)*1000 + Integer.parseInt(mil);
		
	}

	/**
	 * Expects {"page":{"items":[{"src":...}]}}. It returns null for null input or an empty items
	 * array. A missing key throws JSONException, which the caller's catch handles.
	 */
	private static String getSubtitleUrl(String json) throws JSONException {
		String src = null;
		if(json != null) {
			JSONObject object = new JSONObject(json);
			object = object.getJSONObject("page");
			JSONArray itemsJSON = object.getJSONArray("items");
			if(itemsJSON.length() > 0) {
				JSONObject itemJSON = (JSONObject) itemsJSON.get(0);
				if(itemJSON != null) {
					src = itemJSON.getString("src");
				}
			}
		}
		return src;
	}

}
