/*
 * Downloads JSON over HTTP and turns it into lists of objects filled by reflection.
 * getStringFromUrl opens the connection asking for gzip, and downloadFile reads the body,
 * unpacking it through uncompressInputStream when the server answers gzip. Either getJSONfromURL
 * parses the text to a JSONObject: the synchronous one on the calling thread with StrictMode
 * relaxed, the asynchronous one on a new thread that posts the result to the main looper.
 * creaObjetosDTO then walks page.items and calls creaObjetoDTOByItem per item to build a fresh
 * instance whose fields are copied from same-named keys. Failures are logged and returned as null,
 * not thrown.
 */
package com.sytenex.apiclient.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytenex.apiclient.interfaces.JsonListener;
import com.sytenex.apiclient.interfaces.JsonParserListener;
import com.sytenex.apiclient.model.EpisodeDto;
import com.sytenex.apiclient.model.SearchItemDto;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	private static final String TAG = "JsonParser";	
	
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message mensaje) {

		}
	};
	
	/**
	 * Reads the "infoBuscador" array and lets Gson map it to SearchItemDto objects; a failed
	 * fetch, a parse error or a missing key all give null.
	 */
	public static List<SearchItemDto> getSearchObjects (String urlJson) {
		JSONObject jsonObject = getJSONfromURL(urlJson);
		if (jsonObject == null) return null;
		
		try {
			JSONArray jArray = jsonObject.getJSONArray("infoBuscador");
			Gson gson = new Gson();   
		    // The anonymous TypeToken subclass keeps the generic type List<SearchItemDto> at
		    // runtime, so Gson builds SearchItemDto elements instead of generic maps.
		    Type founderListType = new TypeToken<List<SearchItemDto>>(){}.getType();
		    return (List<SearchItemDto>)gson.fromJson(jArray.toString(), founderListType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	/**
	 * Devuelve una lista de los elementos que vienen en un objeto JSON, que tienen el nombre "items"
	 */
	public static List<?> getObjetosUrl (String urlJson, Context context, String clase) {
		JSONObject jsonObject = getJSONfromURL(urlJson);
		if (jsonObject == null) return null;
	
		try {
			// The instance made from the fully qualified class name is only a sample:
			// creaObjetosDTO uses its class to create a new object per item, so the class needs an
			// accessible no-argument constructor. Any failure, including an unknown class name,
			// ends in null.
			return creaObjetosDTO(jsonObject, Class.forName(clase).newInstance());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Versión asíncrona del método getObjetosUrl
	 */
	public static void getObjetosUrl(String urlJson, Context context, String clase, final JsonParserListener jsonParserListener) {
		// The callbacks below are posted to the main looper by the asynchronous getJSONfromURL, so
		// the DTO building and both listener calls run on the main thread.
		getJSONfromURL(urlJson, context, new JsonListener() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (jsonObject == null) {
					jsonParserListener.onError("null");
					return;
				}
				
				try {
					List<Object> lista = creaObjetosDTO(jsonObject, Class.forName(clase).newInstance());
					// creaObjetosDTO reports its own failures by returning null, so that case
					// reaches the listener as onError("null"), the same as a null JSON object.
					if (lista == null) {
						jsonParserListener.onError("null");
					} else {
						jsonParserListener.onSuccess(lista);
					}
				} catch (Exception e) {
					jsonParserListener.onError(e.toString());
				}
			}
			
			@Override
			public void onError(String err) {
				jsonParserListener.onError(err);
			}
		});
	}
	
	/**
	 * Devuelve una lista de los elementos que vienen en un objeto JSON, que tienen el nombre "items"
	 * Se usa para respuestas en JSON que tienen soporte para paginación.
	 */
	public static List<?> getObjetosPaginadosUrl (String urlJson, Context context, String clase) {
		List<Object> listObj = new ArrayList<Object>();
		// Only the first page is requested: "?page=1" is appended to the URL as given, and only
		// that page's items are returned.
		JSONObject jsonObject = getJSONfromURL(urlJson + "?page=1");
		if (jsonObject == null) return null;
		
		try {
			@SuppressWarnings("unused")
			int totalPages = jsonObject.getJSONObject("page").getInt("totalPages");
		} catch (JSONException e) {
			Log.e("JsonParser", "Error al parsear JSON " + e.toString());
			e.printStackTrace();
		}
		
		
		try {
			return creaObjetosDTO(jsonObject, Class.forName(clase).newInstance());
		} catch (Exception e) {
			Log.e("JsonParser", "Error al creaObjetosDTO " + e.toString());
			e.printStackTrace();
			return null;
		}
		
	
	}
	public static List<EpisodeDto> getVideosUrl (String urlJson, Context context, String clase) {
		ArrayList<EpisodeDto> listaVideos = new ArrayList<EpisodeDto>();
		JSONObject mainObject = getJSONfromURL(urlJson);
		

		return listaVideos;
	}
	
	public static List<?> getObjetosPaginadosUrl (String urlJson, Context context, String clase, String tag) {
		// This overload fetches the URL unchanged, without adding a page parameter.
		JSONObject jsonObject = getJSONfromURL(urlJson);
		if (jsonObject == null) return null;
		
		try {
			int totalPages = jsonObject.getJSONObject("page").getInt("totalPages");		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			return creaObjetosDTO(jsonObject, Class.forName(clase).newInstance());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Utility method to convert an InputStream to a String
	 */
	public static String streamToString (InputStream is) {
		// Copies the stream in 4096-byte chunks until read returns -1, then decodes the bytes with
		// the platform default charset. The stream is not closed here, so the caller keeps
		// ownership; an IOException gives null.
		byte[] bytes = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		try {
			bytes = new byte[4096];
			int leidos;
			while ((leidos = is.read(bytes)) != -1) {
				out.write(bytes, 0, leidos);
			}
		} catch (IOException e) {
			Log.e(TAG, "streamToString" + e.getMessage());
			e.printStackTrace();
			return null;
		}
		
		return new String(out.toByteArray());
	}
	
	
	/**
	 * Convierte un InputStream a un objeto JSONObject
	 * 
	 * @param in InputStream
	 * @return objeto JSON
	 */
	public static JSONObject getJSONfromSrc(InputStream in){
	
	        // A null from streamToString and a parse error both leave jObj null, so callers only
	        // have to check one case.
	        String result = streamToString(in);
	        JSONObject jObj = null;
	        
	        // try parse the string to a JSON object
	        if (result != null) {
		        try {
		            jObj = new JSONObject(result);
		            Log.d(TAG, "JSON DESCARGADO CORRECTAMENTE");
		        } catch (JSONException e) {
		            Log.e(TAG, "Error parsing data " + e.toString());
		            e.printStackTrace();
		        }
	        }
	        
	        return jObj;
	
	    }
	
	/**
	 * Obtiene un objeto JSON desde una URL
	 */
	public static JSONObject getJSONfromURL(String url){
	        // initialize
	        StringBuffer stringBuffer = new StringBuffer("");
			
			// The download runs on the calling thread, so the current policy is saved and extended
			// to permit network and disk reads. This lets a call from the main thread go through.
			// The saved policy is restored right after; getStringFromUrl catches its own
			// exceptions, so the restore is always reached.
			StrictMode.ThreadPolicy prevThreadPolicy = StrictMode.getThreadPolicy();
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(prevThreadPolicy)
			     .permitDiskReads()
			     .permitNetwork()
			     .build());
	        
			stringBuffer.append(getStringFromUrl(url));
			
			StrictMode.setThreadPolicy(prevThreadPolicy);
			
			
	        
	        // Only a non-empty body is parsed; otherwise the method falls through to null.
	        if (stringBuffer.toString() != null && !stringBuffer.toString().equals("")) {
		        try {
		        	return new JSONObject(stringBuffer.toString());
		        } catch (JSONException e) {
		            Log.e(TAG, "Error parsing data " + e.toString());
		        	e.printStackTrace();
		        }
	        }	        
	        
	        return null; 
	}
	
	
	public static void getJSONfromURL(final String urlJson, Context context, JsonListener jsonListener){
		final JsonListener mjsonListener= jsonListener;
		// Each call starts its own thread. The handler on the context's main looper makes both
		// listener callbacks run on the UI thread.
		final Handler mHandler = new Handler(context.getMainLooper());
		// Single-element arrays let the worker thread hand its result and error text to the posted
		// runnables, since anonymous classes can only capture final locals.
		final JSONObject[] resultado = new JSONObject[1];
		final String[] mensajeError = new String[1];
		
		Runnable myRunnable = new Runnable() {
		   public void run() {
			   mjsonListener.onSuccess(resultado[0]);
		   }
		};
		
		Runnable myRunnableError = new Runnable() {
		   public void run() {
			   mjsonListener.onError(mensajeError[0]);
		   }
		};
		
		final StringBuffer stringBuffer = new StringBuffer("");
		Thread myThread = new Thread(new Runnable() {
		     public void run() {	    	 
		        stringBuffer.append(getStringFromUrl(urlJson));
		        
		        // A successful parse posts myRunnable with the object; a JSONException stores its
		        // text and posts myRunnableError instead.
		        if (stringBuffer != null && stringBuffer.toString()!=null && !stringBuffer.toString().equals("")) {
		        	try {
						resultado[0] = new JSONObject(stringBuffer.toString());
						mHandler.post(myRunnable);
					} catch (JSONException e) {
			            Log.e(TAG, "Error parsing data " + e.toString());
			            mensajeError[0] = e.toString();
			            mHandler.post(myRunnableError);
					}
		        }
		     }
		});
		myThread.start();
	}
	
	
	/**
	 * Obtiene un objeto JSONArray desde una URL
	 */
	public static JSONArray getJSONArrayfromURL(String url){
	     // Unlike getJSONfromURL, this leaves StrictMode as it is, so whether it can run on the
	     // main thread depends on the caller's policy.
	     String result = getStringFromUrl(url);
	     if (result != null) {
		     try {
		     	return new JSONArray(result);
		     } catch (JSONException e) {
		         Log.e(TAG, "Error parsing data " + e.toString());
		     	e.printStackTrace();
		     }
	     }
	     return null; 
	}
	
	/**
	 * Only a 3-second connect timeout is set; any exception, from a malformed URL to a refused
	 * connection, is logged and turned into null.
	 */
	public static String getStringFromUrl (String url) {
		String resultado;
		
		try {		
			URL urlServicio = new URL(url);
			URLConnection urlConexion = urlServicio.openConnection();
			
			// Because Accept-Encoding is set by hand, the response stream is not unpacked
			// automatically, which is why downloadFile checks the Content-Encoding itself.
			urlConexion.addRequestProperty("Accept-Encoding", "gzip");
			urlConexion.setConnectTimeout(3000);
			
			resultado = downloadFile(urlConexion);
			
        } catch (Exception e) {
        	Log.e(TAG, "Error in http connection " + e.toString());
        	e.printStackTrace();
        	resultado = null;
        }
		
		return resultado;
	}
	
	/**
	 * Chooses the reader from the response's Content-Encoding. The stream is closed in finally on
	 * every path, and an IOException yields null. The bytes are decoded with the platform default
	 * charset.
	 */
	private static String downloadFile(URLConnection conn) {
		int inputStreamEstandar = 50;
		byte[] byteArray;
		InputStream is = null;
		
		try {
			
			is = conn.getInputStream();
			
			// descomprime GZIP
			if(conn.getContentEncoding() != null && "gzip".equalsIgnoreCase(conn.getContentEncoding().toString())) {
				byteArray = uncompressInputStream(is);
				
			} else {
				BufferedInputStream inStream = new BufferedInputStream(is);
				// Starts with room for 50 bytes and grows as bytes are appended one at a time from
				// the buffered stream.
				ByteArrayBuffer baf = new ByteArrayBuffer(inputStreamEstandar);
				
				int current = 0;
				
				while ((current = inStream.read()) != -1)
					baf.append((byte) current);

				byteArray = baf.toByteArray();
			}

		} catch (IOException e) {
			Log.e(TAG, "Error descargando " + conn.getURL().toString());
            e.printStackTrace();
            return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return new String(byteArray);
	}
	
	
	
	

	/**
	 * Reads the gzip stream as UTF-8 text line by line and adds "\n" after each line, so line
	 * endings are normalised: a body "a\r\nb" comes back as "a\nb\n". The text is then re-encoded
	 * with the default charset. IOExceptions propagate to downloadFile, while errors on close are
	 * only logged.
	 */
	private static byte[] uncompressInputStream (InputStream gzipInputStream) throws IOException{
		 GZIPInputStream gzipStream = null;
		 InputStreamReader decoder = null;
		 BufferedReader buffer = null;
		 StringBuilder outStr = new StringBuilder();
		 try{
		    gzipStream = new GZIPInputStream(gzipInputStream);         
		    decoder = new InputStreamReader(gzipStream, "UTF-8");
		    buffer = new BufferedReader(decoder);
		    String line="";
		    while ((line = buffer.readLine()) != null) {
		       outStr.append(line + "\n");            
		    }
		    return outStr.toString().getBytes();
		}finally{
		 try {
		     if(gzipStream!=null){
		         gzipStream.close();
		     }
		     if (decoder!=null) {
		         decoder.close();
		     }
		     if(buffer!=null) {
		       buffer.close();
		    }
		 } catch (IOException e) {
		     e.printStackTrace();
		 }
		}    
	}
	
	
	/**
	 * Obtiene el número total de items en la lista
	 */

	public static Integer getTotalItems(String url){
		// Only a failed fetch returns null; every later problem returns 0.
		JSONObject obj = getJSONfromURL(url);
		if (obj==null)return null;
        try {
            JSONObject jPage = obj.getJSONObject("page");         
      	    if (jPage.has("total")){
      	    	// getString also returns numbers in text form, so "total": 42 and "total": "42"
      	    	// both give 42. A value like 42.0 or "abc" throws NumberFormatException and gives
      	    	// 0, as does a missing "total" key.
      	    	Object elem = jPage.getString("total");
                return Integer.valueOf((String) elem);
      	    } 		    
        }  catch (java.lang.NumberFormatException nbe) {
        	return 0;
        }
        catch (Exception e) {
            Log.e(TAG, "Error parsing data principal " + e.toString());
         	e.printStackTrace();
        }			      
        return 0;
	}
	
	/**
	 * Método que a partir de un objeto JSON crea un objeto DTO con los datos del JSON
	 * Requerido: los campos del DTO deben llamarse exactamente igual que en el JSON.
	 * @param clase Clase a la que se convierten los objetos JSON
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static List<Object> creaObjetosDTO(JSONObject jsonObject, Object clase) throws IllegalArgumentException, IllegalAccessException {
		// Expects the shape {"page":{"items":[...]}}; a missing key or a non-object item makes the
		// whole list null. creaObjetoDTOByItem does not throw, so an item it cannot build is added
		// as a null element.
		JSONArray jsonItems;
		JSONObject jsonObjetoPrincipal;
		List<Object> lista;
		
        try {
            jsonObjetoPrincipal = jsonObject.getJSONObject("page");
            jsonItems = jsonObjetoPrincipal.getJSONArray("items");            
                    	
            lista = new ArrayList<Object>(jsonItems.length());

            for (int i = 0; i < jsonItems.length(); i++) {
                JSONObject jsonObjeto = jsonItems.getJSONObject(i);
                // clase is never filled itself; each item gets a new instance of its runtime
                // class.
                Object objeto = JsonParser.creaObjetoDTOByItem(jsonObjeto, clase);
                lista.add(objeto);               	    			    
            }
		} catch (Exception e) {
			Log.e(TAG, "Error parsing data principal " + e.toString());
         	e.printStackTrace();
         	lista = null;
		}
        
        return lista;		
	}
	
	/**
	 * Asigna la duración al campo "duration" del objeto
	 */

    public static Object addDuration(Object clase, String duration) {
        Object result;
        Field[] campos;
        campos = clase.getClass().getDeclaredFields();
        result = clase;
		for (int i = 0; i < campos.length; i++) {
			Field campo = campos[i];
			campo.setAccessible(true);
			
			if (campo.getName().equals("duration")) {				
				try {
					campo.set(result, duration);
				} catch (IllegalArgumentException e) {
					Log.d(TAG, e.toString());
				} catch (IllegalAccessException e) {
					Log.d(TAG, e.toString());
				}
			} 
		}
        return result;
    }
	

	/**
	 * Devuelve un objeto del tipo de clase para un elemento JSON del array "items"
	 */
	public static Object creaObjetoDTOByItem(JSONObject jsonObject, Object clase) {
        // Builds a new instance of clase's runtime class and fills its declared fields. "lang" is
        // always read from the outer item, while every other value comes from the nested "related"
        // object when one exists. Each field has its own try, so a missing or mismatched key only
        // leaves that field at its default.
        Object result;
        try {
            Field[] campos;
            campos = clase.getClass().getDeclaredFields();
            result = clase.getClass().newInstance();

            String strLang = null;
            if (jsonObject.has("lang")) {
                strLang = jsonObject.getString("lang");
            }
            JSONObject jsonItem = jsonObject;
            if ((jsonObject.has("related"))) {
                jsonItem = jsonObject.getJSONObject("related");
            }

            for (int i = 0; i < campos.length; i++) {
                Field campo = campos[i];
                campo.setAccessible(true);

                try {
                    // languageItem takes the outer "lang" value rather than a key of its own name,
                    // and is left untouched when the item has no "lang".
                    if (campo.getName().equals("languageItem")) {
                        if (strLang != null) {
                            campo.set(result, strLang);
                        }
                    } else if (campo.getName().equals("duration")) {
                        // The duration comes from the first element of the "qualities" array.
                        String durationStr = jsonItem.getJSONArray("qualities").getJSONObject(0).getString("duration");
                        campo.set(result, durationStr);
                    } else if (campo.getName().equals("imagenTvHigh")) {
                        // Scans every quality and sets the previewPath of those with preset
                        // "HIGH"; if several match, the last one wins.
                        JSONArray jArrayQualities = jsonItem.getJSONArray("qualities");
                        for (int j = 0; j < jArrayQualities.length(); j++) {
                            JSONObject qualitiesElemento = jArrayQualities.getJSONObject(j);
                            String strPreset = qualitiesElemento.getString("preset");
                            if (strPreset != null) {
                                if (strPreset.equals("HIGH")) {
                                    campo.set(result, qualitiesElemento.getString("previewPath"));
                                }
                            }
                        }
                    } else if (campo.getName().equals("imagenTvMedium")) {
                        // Same scan as for imagenTvHigh, matching the "MED" preset instead.
                        JSONArray jArrayQualities = jsonItem.getJSONArray("qualities");
                        for (int j = 0; j < jArrayQualities.length(); j++) {
                            JSONObject qualitiesElemento = jArrayQualities.getJSONObject(j);
                            String strPreset = qualitiesElemento.getString("preset");
                            if (strPreset != null) {
                                if (strPreset.equals("MED")) {
                                    campo.set(result, qualitiesElemento.getString("previewPath"));
                                }
                            }
                        }
                    }
                    // getString throws when the key is missing, which skips the field through the
                    // catch below. A JSON null reads back as the text "null" and is skipped too.
                    // The three quality-based fields are excluded so the generic copy cannot
                    // overwrite them.
                    if ((jsonItem.getString(campo.getName()) != null) && (!jsonItem.getString(campo.getName()).equals("null")) && (!campo.getName().equals("imagenTvMedium")) && (!campo.getName().equals("imagenTvHigh")) && (!campo.getName().equals("duration"))) {
                        // id is stored as text, so a numeric id 17 becomes "17". Other values keep
                        // their JSON type (Integer, Boolean, JSONObject and so on), so each
                        // field's type must match, or the set fails and the field is skipped.
                        if (campo.getName().equals("id")) {
                            campo.set(result, String.valueOf(jsonItem.get(campo.getName())));
                        } else {
                            campo.set(result, jsonItem.get(campo.getName()));
                        }
                    }
                } catch (Exception e2) {
                    Log.d(TAG, "Campo del JSON no parseado " + e2.toString());
                }
            }
        }
        catch (Exception e) {
            Log.d(TAG, "Error parsing data secundario " + e.toString());
            // Only failures outside the per-field loop, such as instance creation or reading
            // "lang" or "related", make the whole item null.
            result = null;
        }
        return result;
    }				

}
