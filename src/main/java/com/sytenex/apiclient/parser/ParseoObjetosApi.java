package com.sytenex.apiclient.parser;

import android.content.Context;
import android.util.Log;

import com.sytenex.apiclient.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;

public class ParseoObjetosApi {

	private static final String TAG = "ParseoObjetosApi";
	
	private final static String PATH = "com.sytenex.apiclient.model.";

	// parametros que se usan en caso de que exista un items anidado
	private static int page_number;
	private static int page_size;
	private static int page_offset;
	private static int page_total;
	private static int page_total_pages;
	private static int page_numero_elementos;

	/**
	 * Devuelve el JSON de un objeto convertido en un objeto concreto desde el InputSource de entrada,
	 * recibido desde la construccion del objeto.
	 * @param src Objeto con el InputStream para poder leer el JSON
	 * @param ctx Contexto necesario para la conexion
	 * @param nombreClase Nombre de la clase en la que se debe construir el Objeto de retorno
	 * @return objeto Objeto con el JSON convertido a Objeto
	 */
	public static List<?> getObjetosUrlBySrc(InputSource src, Context ctx,
			String nombreClase) {
		List<?> listaObjetos = null;

		JSONObject jObjetos = getJSONfromSrc(src.getByteStream());
		if (jObjetos != null) {
			try {
				// nombreClase is a simple class name under PATH. The new instance is only a
				// template, and any failure leaves the result null.
				listaObjetos = creaObjetosDTO(jObjetos, Class.forName(PATH + nombreClase).newInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return listaObjetos;
	}

	/**
	 * Devuelve el JSON de un objeto convertido en un objeto concreto.
	 * @param url URL de la que se debe recuperar el objeto
	 * @param ctx Contexto necesario para la conexion
	 * @param nombreClase Nombre de la clase en la que se debe construir el Objeto de retorno
	 * @return objeto Objeto con el JSON convertido a Objeto
	 */
	public static List<?> getObjetosUrl(String url, Context ctx,
			String nombreClase) {
		List<?> listaObjetosDTO = null;

		JSONObject jObjetos = getJSONfromURL(ctx, url);
		if (jObjetos != null) {
			//Recorrer el objeto JSON y dentro de su objetoDTO buscar tambien objetos que lo sean
			try {
				listaObjetosDTO = creaObjetosDTO(jObjetos, Class.forName(PATH + nombreClase).newInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return listaObjetosDTO;
	}
	
	/**
	 * Devuelve todos los JSON de los objetos paginados y convertidos en objetos concretos.
	 * @param url URL de la que se debe recuperar el objeto
	 * @param ctx Contexto necesario para la conexion
	 * @param nombreClase Nombre de la clase en la que se debe construir el Objeto de retorno
	 * @return listaObjetos Lista de objetos con todos los JSON convertidos a Objetos
	 */
	public static List<Object> getTodosObjetosPaginadosUrl(String url, Context ctx,
			String nombreClase) {
		List<Object> listaObjetosFinal = new ArrayList<Object>();
		List<Object> listaObjetosDTO;
		
		JSONObject jObjetos = getJSONfromURL(ctx, url);
		if (jObjetos != null) {
			// If "page" or "totalPages" is missing, one page is still fetched.
			int totalPages = 1;
			try {
				JSONObject page = jObjetos.getJSONObject("page");
				totalPages = page.getInt("totalPages");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The first request only reads totalPages. Page 1 is then fetched again, so N pages
			// cost N+1 requests.
			for (int pag=1; pag <= totalPages; pag++) {
				// Adds the page parameter with the separator that matches whether the URL already
				// has a query.
				if (url.contains("?")) {
					jObjetos = getJSONfromURL(ctx, new StringBuilder(url).append("&page=").append(pag).toString());
				} else {
					jObjetos = getJSONfromURL(ctx, new StringBuilder(url).append("?&page=").append(pag).toString());
				}
				
				try {
					listaObjetosDTO = creaObjetosDTO(jObjetos, Class.forName(PATH + nombreClase).newInstance());
					for (Object objetoDTO : listaObjetosDTO) {
						listaObjetosFinal.add(objetoDTO);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any page that fails to download or parse discards the pages already
					// collected and yields null.
					return null;
				}
			}
		} else {
			return null;
		}
		
		return listaObjetosFinal;
	}
	

	/**
	 * Devuelve el JSON de un objeto paginado y convertido en un objeto concreto.
	 * @param url URL de la que se debe recuperar el objeto
	 * @param ctx Contexto necesario para la conexion
	 * @param nombreClase Nombre de la clase en la que se debe construir el Objeto de retorno
	 * @return objeto Objeto con el JSON convertido a Objeto
	 */
	public static List<Object> getObjetosPaginadosUrl(Context ctx, String url, int page,
													  String nombreClase) {
		List<Object> listaObjetosDTO = null;
		int totalPages = 0;

		JSONObject jObjetos = getJSONfromURL(ctx, url);
		if (jObjetos != null) {
			try {
				JSONObject pageJson = jObjetos.getJSONObject("page");
				totalPages = pageJson.getInt("totalPages");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A page beyond totalPages, or any page when the page info is missing, holds no
			// objects.
			if (totalPages >= page) {
				if (url.contains("?")) {
					jObjetos = getJSONfromURL(ctx, new StringBuilder(url).append("&page=").append(page).toString());
				} else {
					jObjetos = getJSONfromURL(ctx, new StringBuilder(url).append("?&page=").append(page).toString());
				}
			} else {
				return new ArrayList<Object>();
			}

			//Recorrer el objeto JSON y dentro de su pagina buscar tambien objetos
			try {
				listaObjetosDTO = creaObjetosDTO(jObjetos, Class.forName(PATH + nombreClase).newInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		return listaObjetosDTO;
	}

	/**
	 * Devuelve el JSON de un objeto paginado y convertido en un objeto concreto.
	 * @param url URL de la que se debe recuperar el objeto
	 * @param ctx Contexto necesario para la conexion
	 * @param pageInit Pagina inicial desde la que se descarga la info
	 * @param pageEnd Pagina final desde la que se descarga la info
	 * @param nombreClase Nombre de la clase en la que se debe construir el Objeto de retorno
	 * @return objeto Objeto con el JSON convertido a Objeto
	 */
	public static List<Object> getObjetosPaginadosUrl(Context ctx, String url, int pageInit, int pageEnd,
													  String nombreClase) {
		List<Object> listaObjetosDTO;
		List<Object> listaObjetosFinal = new ArrayList<Object>();
		int totalPages = 0;

		JSONObject jObjetos = getJSONfromURL(ctx, url);
		if (jObjetos != null) {
			try {
				JSONObject page = jObjetos.getJSONObject("page");
				totalPages = page.getInt("totalPages");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If pageEnd exceeds totalPages, or pageInit is greater than pageEnd, nothing more is
			// fetched and an empty list is returned.
			if (totalPages >= pageEnd) {
				for (int pag=pageInit; pag <= pageEnd; pag++) {
					if (url.contains("?")) {
						jObjetos = getJSONfromURL(ctx, new StringBuilder(url).append("&page=").append(pag).toString());
					} else {
						jObjetos = getJSONfromURL(ctx, new StringBuilder(url).append("?&page=").append(pag).toString());
					}

					//Recorrer el objeto JSON y dentro de su pagina buscar tambien objetos
					try {
						listaObjetosDTO = creaObjetosDTO(jObjetos, Class.forName(PATH + nombreClase).newInstance());
						for (Object objetoDTO : listaObjetosDTO) {
							listaObjetosFinal.add(objetoDTO);
						}
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
			}
		} else {
			return null;
		}

		return listaObjetosFinal;
	}

	public static JSONObject getJSONfromSrc(InputStream is) {
		// Returns null if the stream yields no text or the text is not a JSON object.
		JSONObject jObject;
		String result;

		result = Utils.streamToString(is);
		jObject = null;
		if (result != null) {
			try {
				jObject = new JSONObject(result);
			} catch (JSONException e) {
				Log.e("ParseoObjetosApi", "Error parsing data " + e.toString());
				Log.d(TAG, "ERROR DESCARGANDO JSON");
			}
			Log.d(TAG, "JSON DESCARGADO CORRECTAMENTE");
		}
		return jObject;
	}

	public static JSONObject getJSONfromURL(Context ctx, String url) {
		JSONObject jObject;
		String result;

		result = getStringFromUrl(ctx, url);
		jObject = null;
		if (result != null) {
			try {
				jObject = new JSONObject(result);
			} catch (JSONException e) {
				Log.e("ParseoObjetosApi", "Error parsing data " + e.toString());
				Log.d(TAG, "ERROR DESCARGANDO JSON");
			}
			Log.d(TAG, "JSON DESCARGADO CORRECTAMENTE");
		}
		return jObject;
	}

	/**
	 * Expects a top-level JSON array. A top-level object fails to parse and gives null.
	 */
	public static JSONArray getJSONArrayfromURL(Context ctx, String url) {
		JSONArray jArray;
		String result;

		result = getStringFromUrl(ctx, url);
		jArray = null;
		if (result != null) {
			try {
				jArray = new JSONArray(result);
			} catch (JSONException e) {
				Log.e("ParseoObjetosApi", "Error parsing data " + e.toString());
				Log.d(TAG, "ERROR DESCARGANDO JSON");
			}
			Log.d(TAG, "JSON DESCARGADO CORRECTAMENTE");
		}
		return jArray;
	}

	public static String getStringFromUrl(Context ctx, String wurl) {
		InputStream is;
		HttpURLConnection uC;
		String result;

		// agregar la respuesta del server a un buffer para despues
		try {
			URL u = new URL(wurl);
			uC = (HttpURLConnection)u.openConnection();
			// The 3000 ms limit applies only to establishing the connection.
			uC.setConnectTimeout(3000);
			is = uC.getInputStream();
		} catch (Exception e) {
			Log.e("ParseoObjetosApi", "Error in http connection " + e.toString());
			return null;
		}

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8);
			StringBuilder sb = new StringBuilder();
			String line ;
			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators, so each line gets "\n". CRLF input becomes LF,
				// and the text always ends with a newline.
				sb.append(line + "\n");
			}
			is.close();

			result = sb.toString();

		} catch (Exception e) {
			Log.d(TAG, "ERROR Al parsear respuesta HTTP: " + e.toString());
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				Log.d(TAG, "ERROR cerrando stream: " + e.toString());
			}
			uC.disconnect();
		}

		return result;
	}

	public static boolean isUrlExpirated (Context ctx, String urlJson) {
		boolean result = false;
		HttpURLConnection uC = null;

		try {
			URL u = new URL(urlJson);
			uC = (HttpURLConnection)u.openConnection();
			uC.setConnectTimeout(3000);
			// Sends the stored time as If-Modified-Since. A 304 response yields false. A 200
			// response stores the new Expires value and yields true. Any other code or an
			// exception yields false.
			long expirationTimeSaved = Utils.getExpirationTimeInPreferences(ctx, urlJson);
			uC.setIfModifiedSince(expirationTimeSaved);
			uC.getExpiration();
			uC.getDefaultUseCaches();

			int responseCode = uC.getResponseCode();
			// Solo se considera caducada si devuelve un código HTTP OK
			if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED){
				result = false;
			} else if (responseCode == HttpURLConnection.HTTP_OK) {
				Utils.saveExpirationTimeInPreferences(ctx, uC.getExpiration(), urlJson);
				result = true;
			}
		} catch (Exception e) {
			Log.d(TAG, "ERROR Al parsear respuesta HTTP: " + e.getMessage());
			return false;
		} finally {
			if (uC != null) {
				uC.disconnect();
			}
		}

		return result;
	}
	
	/**
	 * Returns null when jObjetos is null, lacks "page" or "items", or any item array entry is not
	 * an object.
	 */
	public static List<Object> creaObjetosDTO(JSONObject jObjetos, Object objetoDTOaCrear) throws IllegalArgumentException, IllegalAccessException {
		List<Object> listaObjetosDTO = null;
		
		try {
			JSONObject page = jObjetos.getJSONObject("page");

			JSONArray items = page.getJSONArray("items");

			// These page values are stored before any item is converted, because
			// creaObjetoDTOByItem reads them. If any key is missing, the catch below leaves the
			// result null.
			page_number = page.getInt("number");
			page_size = page.getInt("size");
			page_offset = page.getInt("offset");
			page_total = page.getInt("total");
			page_total_pages = page.getInt("totalPages");
			page_numero_elementos = page.getInt("numElements");

			listaObjetosDTO = new ArrayList<Object>(items.length());
			listaObjetosDTO = recorreItemsJSon(listaObjetosDTO, page, "items", objetoDTOaCrear);
			
		} catch (Exception e) {
			Log.e("ParseoObjetosApi", "Error parsing data principal " + e.toString());
		}
		return listaObjetosDTO;
	}
	
	private static List<Object> recorreItemsJSon(List<Object> listaObjetosDTO, JSONObject page, String item, Object objetoDTOaCrear) throws JSONException {
		JSONArray items = page.getJSONArray(item);
		for (int i = 0; i < items.length(); i++) {
			JSONObject e = items.getJSONObject(i);
			// Creo objeto clase para poder ser inicializada
			Object objetoDTO = creaObjetoDTOByItem(e, objetoDTOaCrear);
			listaObjetosDTO.add(objetoDTO);
		}
		
		return listaObjetosDTO;
	}
	
	public static Object creaObjetoDTOByItem(JSONObject itemx, Object objetoDTO){
		try {
			Field[] fields = objetoDTO.getClass().getDeclaredFields();
			// objetoDTO only serves as a template for its class. A fresh instance is created for
			// each item, and only the class's own declared fields are filled, not inherited ones.
			Object objetoi = objetoDTO.getClass().newInstance();

			// Recorro los campos de los objetos para asignarlos con su valor
			for (int j = 0; j < fields.length; j++) {
				Field f1 = fields[j];
				f1.setAccessible(true);
				// A missing key makes getString throw. This catch logs it and leaves that field at
				// its default, so one absent or mistyped field never discards the whole object.
				try {
					// Comprueba que el valor de item no sea el string "null" ya que el JSON devuelve
					// los campo null con el "null" en string
					if (itemx.getString(f1.getName()) != null
							&& !itemx.getString(f1.getName()).equals("null")) {
						// Si no contiene un array sino un objeto se crea trata como un objeto
						// ya que no se puede sacar su clase de otra forma
						if (itemx.optJSONArray(f1.getName()) != null) {
							JSONArray newItem = itemx.getJSONArray(f1.getName());
							List<Object> newListaObjetosDTO = new ArrayList<Object>(newItem.length());
							int inicio = f1.getGenericType().toString().indexOf("<");
							// The generic type string looks like
							// "java.util.List<com.sytenex.apiclient.model.Item>". Cutting after '<'
							// and dropping the last character gives
							// "com.sytenex.apiclient.model.Item". The field must therefore declare
							// exactly one fully qualified type argument, and that class needs a
							// no-arg constructor.
							String clase = f1.getGenericType().toString().substring(inicio+1, f1.getGenericType().toString().length()-1);
							newListaObjetosDTO = recorreItemsJSon(newListaObjetosDTO, itemx, f1.getName(), Class.forName(clase).newInstance());
							f1.set(objetoi, newListaObjetosDTO);
						} else {
							if (itemx.optJSONObject(f1.getName()) != null) {
								JSONObject newItem = itemx.getJSONObject(f1.getName());
								f1.set(objetoi, creaObjetoDTOByItem(newItem, Class.forName(f1.getType().getName()).newInstance()));
							} else {
								// Al ser el campo id el identificador de un objeto se guarda en un String
								if (f1.getName().equals("id")) {
									// The id is always stored as text, so a numeric id 123 becomes
									// "123". The field must be declared as String.
									f1.set(objetoi, String.valueOf(itemx.get(f1.getName())));
								} else {
									// Fields with these names take their values from the static
									// page values of the most recent creaObjetosDTO call, not from
									// the item. A nested page object inside an item therefore
									// receives the outer page's numbers.
									if (f1.getName().equals("number")) {
										f1.set(objetoi, page_number);
									} else if (f1.getName().equals("size")) {
										f1.set(objetoi, page_size);
									} else if (f1.getName().equals("offset")) {
										f1.set(objetoi, page_offset);
									} else if (f1.getName().equals("total")) {
										f1.set(objetoi, page_total);
									} else if (f1.getName().equals("totalPages")) {
										f1.set(objetoi, page_total_pages);
									} else if (f1.getName().equals("numElements")) {
										f1.set(objetoi, page_numero_elementos);
									} else {
										// Asigno los valores en memoria
										f1.set(objetoi, itemx.get(f1.getName()));
									}
								}

							}
						}
					}
				} catch (Exception e) {
					Log.w("ParseoObjetosApi", "Error en los campos del JSON " + e.toString());
				}
			}
			return objetoi;
		} catch (Exception e) {
			Log.e("ParseoObjetosApi", "Error parsing data secundario " + e.toString());
			// Returning null here puts a null entry into the caller's list, and parsing of the
			// other items continues.
			return null;
		}
	}
}
