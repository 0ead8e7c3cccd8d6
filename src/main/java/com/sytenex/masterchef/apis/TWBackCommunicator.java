/*
 * Wraps the back-office REST service. Every request is a GET built as server_url plus
 * "rest?method=..." and query parameters carrying deviceKey, a fixed aplicacion value and usually
 * userId, and each one runs on a fresh HttpClient with 8-second timeouts. doRequestToURL is the
 * shared path: it returns the parsed JSON object or null. The register and login calls turn that
 * result into a TWBackOfficeMessage through processRegisterResponse, which substitutes a
 * connection-error message when the result is null. Tracking calls go through handlerComunication,
 * which sends right away when InterAppTionSDK reports connectivity and otherwise queues the URL in
 * the SDK. pushRegister retries with exponential backoff.
 */
package com.sytenex.masterchef.apis;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.models.TWCategory;
import com.sytenex.masterchef.models.TWEvent;
import com.sytenex.masterchef.models.TWModule;
import com.sytenex.masterchef.models.TWObject;
import com.sytenex.masterchef.structures.TWBackOfficeMessage;
import com.sytenex.masterchef.structures.TWFriend;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TWBackCommunicator {
	
	private static final String TAG = "BACKOFFICE";
	private Context context = null;
    /**
     * Maximum number of attempts to register on the server.
     */
	
    private static final int MAX_ATTEMPTS = 5;

    /**
     * Default delay (in ms) to be used on exponential backoff.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    /**
     * Instance used to generate random jitter when calculating backoff delays.
     */
    private static final Random random = new Random();
	
	/**
	 * Ends with a slash so that each method can append "rest?method=..." directly.
	 */
	private String server_url = "";
	/**
	 * Sent as the device parameter on every request; built once in the constructor.
	 */
	private String deviceKey = "";
	/**
	 * Stays "-" until setUserId is called, so uid-bearing requests sent before that carry "-".
	 */
	private String userId = "-";
	
    public TWBackCommunicator(Context context, String serverBaseUrl, int serverPort) {
    		this.context = context;
    		server_url = "https://" + serverBaseUrl + ":" + String.valueOf(serverPort) + "/";
    		// The key is the text "22" followed directly by the device's ANDROID_ID from
    		// Settings.Secure.
    		deviceKey = String.valueOf(22) + Settings.Secure.getString(context.getContentResolver(), "android_id");
}
    
    /**
     * Registers the device without credentials, so the server sees only deviceKey and the
     * anonymous type.
     */
    public TWBackOfficeMessage submitWithNoneUserOnBackOffice(){
    		String url = server_url + "rest?method=user_register";
    		url += String.format("&device=%s&aplicacion=22&type=anonymous&so=android", deviceKey);
    		
    		JSONObject json = this.doRequestToURL(url);
    		return processRegisterResponse(json);
    }
    
    public TWBackOfficeMessage submitLoggedUserOnBackOfficeWithEmail(String email, String password) {
    		String url = server_url + "rest?method=user_login";
    		// Email and password are URL-encoded so that characters such as & or = cannot split
    		// the query string.
    		url += String.format("&device=%s&aplicacion=22&type=email&email=%s&password=%s", deviceKey, encodeParam(email), encodeParam(password));
    		
    		JSONObject json = this.doRequestToURL(url);
    		return processRegisterResponse(json);
    }
    
  public TWBackOfficeMessage registerNewUserOnBackOffice(String username, String email, String password) {
	    String url = server_url + "rest?method=user_register";
		// Uses the same user_register method as the anonymous path, told apart by type=email and
		// the extra nombre field.
		url += String.format("&device=%s&aplicacion=22&type=email&email=%s&password=%s&nombre=%s&so=android", deviceKey, encodeParam(email), encodeParam(password), encodeParam(username));
		
		JSONObject json = this.doRequestToURL(url);
		return processRegisterResponse(json);
    }
    
    public TWBackOfficeMessage registerFacebookUserOnBackOffice(String facebookId, String name) {
	    String url = server_url + "rest?method=user_register";
		// The name is URL-encoded through encodeParam; the other values are formatted as given.
		url += String.format("&device=%s&aplicacion=22&type=facebook&idfacebook=%s&nombre=%s&so=android", deviceKey, facebookId, encodeParam(name));
		
		JSONObject json = this.doRequestToURL(url);
		return processRegisterResponse(json);
	}
    
    /*
     * URL-encode a query parameter value.
     */
    private String encodeParam(String value) {
    		// A null passes straight through, and String.format then writes the literal text
    		// "null" into the URL.
    		if (value == null) {
    			return null;
    		}
    		try {
    			// Uses form encoding, so "a b@c" becomes "a+b%40c".
    			return URLEncoder.encode(value, "UTF-8");
    		} catch (UnsupportedEncodingException e) {
    			// UTF-8 is always supported by Java, so this fallback to the raw value is not
    			// expected to run in practice.
    			return value;
    		}
    }
    
    /**
     * Runs synchronously on the calling thread. It returns null when the request throws, when the
     * response has no body, or when the body does not parse as a JSON object, for example a
     * top-level array.
     */
    public JSONObject doRequestToURL(String url){
    		JSONObject jsonResponse = null;
	    // Query parameters may contain credentials, so only the path is logged
	    int queryStart = url.indexOf('?');
	    Log.d(TAG, "URL request: " + (queryStart >= 0 ? url.substring(0, queryStart) : url));
	   	 
	    // A new client is created for each call and shut down in the finally block, so no
	    // connections are reused between requests.
	    HttpClient httpClient = getHttpClient();
	   	
	    try {
		   	// Creating HTTP GET request
		   	HttpGet httpRequest = this.getHttpGetRequest(url);
		   	
			// Making HTTP Request
		   	HttpResponse httpResponse = httpClient.execute(httpRequest);
		   	
            // writing response to log
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.d(TAG, "GET status code: " + statusCode);
            // A non-200 status is only logged. The body is still parsed, so an error payload in
            // JSON form is returned like a success.
            if (statusCode != 200) {
                Log.d(TAG, "Unknown error");
            }  
            
            if (httpResponse.getEntity() != null) {         	
                String responseStr = EntityUtils.toString(httpResponse.getEntity());
                jsonResponse = new JSONObject(responseStr);
            }
        } 
        catch(IOException e) {
        	    Log.d("DEBUG", "IO exception");
            e.printStackTrace();
        }
        catch (JSONException e) {
        		Log.d("DEBUG", "JSON exception");
		} 
        catch (Exception e) {
            e.printStackTrace();
            Log.d("DEBUG", "exception");
        } 
        finally{
        		// Runs on success and on every caught failure, releasing the client's connections
        		// before the result is returned.
        		httpClient.getConnectionManager().shutdown();
        }
        return jsonResponse;
    }
    
    /**
     * Maps the nullable JSON from doRequestToURL into a message. Null is treated as a connectivity
     * failure, since doRequestToURL collapses every failure into null.
     */
    private TWBackOfficeMessage processRegisterResponse(JSONObject json) {
    		TWBackOfficeMessage message = new TWBackOfficeMessage();
        if (json != null) {
        		// optBoolean yields false when "success" is missing or is not a boolean.
        		boolean success = json.optBoolean("success");
        		JSONObject jsonMessage = json.optJSONObject("message");
        		// When "message" is absent or not an object, jsonMessage is null and the map comes
        		// back empty.
        		Map<String, Object> map = this.jsonToMap(jsonMessage);
        		message = new TWBackOfficeMessage(success, map);
        }
        else {
        		message = this.createNoInternetError();
        }
        
        return message;
    }
    
    private Map<String, Object> jsonToMap(JSONObject json) {
    	   Gson gson = new Gson();
        Map<String,Object> map = new HashMap<String, Object>();
        if (json == null) {
            return map;
        }
        // Gson parses into the runtime class of the empty map, HashMap. Values typed as Object
        // come back as Gson's defaults, so JSON numbers become Double.
        map = gson.fromJson(json.toString(), map.getClass());
    	   return map;
    }
    
    /*
     * Create HTTP request with GET method and adding headers "User-Agent".
     */
    
	private HttpGet getHttpGetRequest(String operationURL) {
		// Creating HTTP GET request
	   	HttpGet getRequest = new HttpGet(operationURL);

	    // Setting headers
	    this.setHeaders(getRequest);
	    return getRequest;
	}
	
    /*
     * Create HTTP request with POST method and adding headers "User-Agent".
     */
    
	private HttpPost getHttpPostRequest(String operationURL, HttpEntity entity) {
		// Creating HTTP POST request
	   	HttpPost postRequest = new HttpPost(operationURL);

	    // Setting headers
	    this.setHeaders(postRequest);
	   	
	   	// Setting body
	   	postRequest.setEntity(entity);
	    
	    return postRequest;
	}
	
	/*
	 * Setting request headers
	 */
	
    private void setHeaders(HttpRequestBase httpRequest) {
	    // Setting headers
	    httpRequest.setHeader("User-Agent", System.getProperty("http.agent"));
    }
    
    /**
     * Builds the failure message returned in place of a server reply, with a Spanish user-facing
     * text under the "error" key.
     */
    private TWBackOfficeMessage createNoInternetError() {
    		Map<String, Object> content = new HashMap<String, Object>();
    		content.put("error", "Problemas de conexion. Intentelo de nuevo");
    		return new TWBackOfficeMessage(false, content);
    }
    
	/**
	 * Later requests read this value, so it should be set before the methods that send uid.
	 */
	public void setUserId(String uid) {
            this.userId = uid;
    }

	public JSONObject initialJSON(String profile) {
		/*  json_eventos2
		Params:
		   device              Clave de Usuario Anonimo. 
		   aplicacion          Cod de Aplicacion TW. 
		   uid                 Id de usuario.
		   profile             (Opcional) perfil
		*/
		
		String url = this.server_url + "rest?method=json_eventos2";
		// deviceKey and userId are formatted as they are, without URL encoding.
		url += String.format("&device=%s&aplicacion=22&uid=%s", this.deviceKey, this.userId);
		if (profile != null) {
			// The profile parameter is appended only when non-null, and it is not encoded.
			url = url.concat(String.format("&profile=%s", profile));
		}		
		return this.doRequestToURL(url);
	}

	public JSONObject moduleResponse(int moduleId) {
		String url = server_url + "rest?method=get_module_config";
		// %d requires moduleId to be integral, which the int parameter guarantees.
		url += String.format("&device=%s&aplicacion=22&module=%d&uid=%s", this.deviceKey, moduleId, this.userId);
		return this.doRequestToURL(url);
	}
	
	/*
	 * Get initialized http client with timeouts
	 */
	
	private HttpClient getHttpClient(){
	    // Both limits are 8000 ms: one for establishing the connection and one for waiting between
	    // data on the socket. A timeout surfaces as an IOException in the callers.
	    HttpParams httpParameters = new BasicHttpParams();
	    //response timeout
	    int timeoutConnection = 8000;
	    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	    //socket timeout
	    int timeoutSocket = 8000;
	    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

	    return new DefaultHttpClient(httpParameters);
	}
	
	/**
	 * Reports a saved event through handlerComunication, so the report is queued when the device
	 * is offline.
	 */
	public void objectDidSave(TWObject value) {
		String url = "";
		url = String.format("&device=%s&idEvento=%s&aplicacion=22&uid=%s", this.deviceKey, value._id, this.userId);
		url = this.server_url + "rest?method=json_guardado" + url;
		handlerComunication(url);
	}
	

	
	public void objectDidView(TWObject value) {
		String url = "";
		// The subtype chooses the endpoint and the parameter name. An event sends idEvento, a
		// module sends module, and a category sends category.
		if (value instanceof TWEvent){ 
			url = String.format("&device=%s&idEvento=%s&aplicacion=22&uid=%s", this.deviceKey, value._id, this.userId);
			url = this.server_url + "rest?method=json_visualizado" + url;
		}else
		if (value instanceof TWModule){ 
			// The %d format needs _id to be an integral type at runtime; otherwise String.format
			// throws IllegalFormatConversionException.
			url = String.format("&device=%s&module=%d&aplicacion=22&uid=%s", this.deviceKey, value._id, this.userId);
			url = this.server_url + "rest?method=json_visualizado_modulo" + url;
		}else
		if (value instanceof TWCategory){ 
			url = String.format("&device=%s&category=%d&aplicacion=22&uid=%s", this.deviceKey, value._id, this.userId);
			url = this.server_url + "rest?method=json_visualizado_categoria" + url;
		}
		// For a TWObject that matches none of the three types, url is still "" when it is handed
		// on here.
		handlerComunication(url);
	}

	public void objectDidDelete(TWObject value) {
		String url = "";
		url = String.format("&device=%s&idEvento=%s&aplicacion=22&uid=%s", this.deviceKey, value._id, this.userId);
		url = this.server_url + "rest?method=json_elimina_evento" + url;
		handlerComunication(url);
	}

	public void objectDidShare(TWObject value, Constants.EventSharedType type) {
		String url = "";
		// type.getValue() must be integral for the %d format.
		url = String.format("&device=%s&idEvento=%s&aplicacion=22&TipoCompartido=%d&uid=%s", this.deviceKey, value._id, type.getValue(), this.userId);
		url = this.server_url + "rest?method=json_compartido" + url;
		handlerComunication(url);
	}
	
	/**
	 * When online, the request runs synchronously on the caller's thread and the response is
	 * ignored. When offline, the full URL is handed to InterAppTionSDK to be sent later.
	 */
	public void handlerComunication(String url){
		if(InterAppTionSDK.hasInternet()){
			doRequestToURL(url);
		}else{
			InterAppTionSDK.storeURLToQueueBackEndComunications(url);
			Log.d(TAG, "pending task: " + url);
		}
	}

	/**
	 * Joins the IDs with commas, so ["7","9"] becomes "7,9" and an empty list sends an empty
	 * friends value. The method returns immediately while the request runs on a background thread.
	 */
	public void submitFacebookFriends(String uid, ArrayList<String> friendsIds) {
		String friendList = "";
		for(int i=0; i < friendsIds.size(); i++){
			if(i > 0){
				friendList = friendList.concat(",");
			}
			friendList = friendList.concat(friendsIds.get(i));			
		}
		
		String url = server_url + "rest?method=saveFacebookFriends";
		url += String.format("&uid=%s&aplicacion=22&device=%s&friends=%s", uid, this.deviceKey, friendList);
		
		// The anonymous Runnable can only capture effectively final locals, hence this copy of
		// url.
		final String urlFinal = url;
		
		Thread thread = new Thread(new Runnable() {
			public void run() {
				doRequestToURL(urlFinal);
			}
		});
		// The thread is not joined and its response is discarded, so callers never learn whether
		// the upload succeeded.
		thread.start();
	}
	
	public ArrayList<TWFriend> getFriends(String uid) {
		ArrayList<TWFriend> friends = new ArrayList<TWFriend>();
		
		String url = server_url + "rest?method=getFriends";
		// The uid sent comes from InterAppTionSDK.activeUserId().
		url += String.format("&uid=%s&aplicacion=22&device=%s", InterAppTionSDK.activeUserId(), this.deviceKey);
			
		JSONObject json = this.doRequestToURL(url);
		// A failed request and a reply without a "friends" array both yield an empty list, never
		// null.
		if (json == null) {
			return friends;
		}
		JSONArray friendsArrayJson = json.optJSONArray("friends");
		if (friendsArrayJson == null) {
			return friends;
		}
		
		for (int i = 0; i < friendsArrayJson.length(); i++) {
			JSONObject friendJson = friendsArrayJson.optJSONObject(i);
			
			// optString returns "" for missing keys, so a friend entry without uid or nombre still
			// produces a TWFriend.
			String appId = friendJson.optString("uid");
			String name = friendJson.optString("nombre");
			
			TWFriend friend = new TWFriend(appId, name);
			friends.add(friend);
		}
		        
		return friends;
	}	

	public void inviteFriendByEmail(String uid, String email){
		String url = server_url + "rest?method=invite";
		// Only the email is URL-encoded, and the server's reply is discarded.
		url += String.format("&uid=%s&aplicacion=22&device=%s&email=%s", uid, this.deviceKey, encodeParam(email));
						
		this.doRequestToURL(url);
	}
	
	/**
	 * Sends the coach IDs as one comma-separated value, so {3, 7} becomes "3,7". This call cannot
	 * use doRequestToURL because it expects a top-level JSON array.
	 */
	public JSONArray getCoachesStats(Integer[] coachesArray) {
		String coaches = "";
		JSONArray jsonResponse = null;
		for (int i = 0; i < coachesArray.length; i++) {
			if(i > 0){
				coaches = coaches.concat(",");
			}
			coaches = coaches.concat(String.valueOf(coachesArray[i]));
		}
		
		String url = server_url + "rest?method=giveMeStatics";
		url += String.format("&device=%s&aplicacion=22&uid=%s&coachesIDs=%s", this.deviceKey, this.userId, coaches);
		
		  HttpClient httpClient = getHttpClient();
		  try {
		    	// The full URL is logged here, including every query parameter.
		    	Log.d(TAG, "URL request: " + url);
		    	
		    	// Creating HTTP GET request
		    	HttpGet httpRequest = this.getHttpGetRequest(url);

			// Making HTTP Request
		    	HttpResponse httpResponse = httpClient.execute(httpRequest);

            // writing response to log
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.d(TAG, "GET status code: " + statusCode);
            if (statusCode != 200) {
                Log.d(TAG, "Unknown error");
            }  
            
            if (httpResponse.getEntity() != null) {         	
                String responseStr = EntityUtils.toString(httpResponse.getEntity());
                // Throws JSONException when the body is not a JSON array, and the catch below
                // turns that into a null return.
                jsonResponse = new JSONArray(responseStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

		return jsonResponse;
	}	
	
	public void voteCoach(int coachId, int statItemId) {
		String url = server_url + "rest?method=submitStatsItem";
		// The int IDs are formatted with %s, which prints them as decimal text.
		url += String.format("&device=%s&aplicacion=22&uid=%s&coach=%s&statsItem=%s", this.deviceKey, this.userId, coachId, statItemId);
				
		this.doRequestToURL(url);
	}
	
	public JSONObject getCoach(int coachId) {
		String url = server_url + "rest?method=giveMeCoaches";
		// The giveMeCoaches endpoint is asked for a single coach by putting that one ID in
		// coachesIDs.
		url += String.format("&device=%s&aplicacion=22&uid=%s&coachesIDs=%s", this.deviceKey, this.userId, coachId);
				
		return this.doRequestToURL(url);
	}
	
    /**
     * Register this account/device pair within the server.
     *
     */
    public void pushRegister(final Context context, final String regId) {
        // The regId travels unencoded in the token parameter.
        String url = server_url + "rest?method=json_push_token";
		url += String.format("&device=%s&token=%s&aplicacion=22&uid=%s", this.deviceKey, regId, this.userId);
        Log.i(TAG, "registering device (regId = " + regId + ")");

        // Once GCM returns a registration id, we need to register on our server
        // As the server might be down, we will retry it a couple
        // times.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // The backoff starts at 2000 ms plus 0 to 999 ms of jitter and doubles after each failure.
        // With a start of 2500 ms, the sleeps are 2500, 5000, 10000 and 20000 ms before attempts 2
        // to 5.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d(TAG, "Attempt #" + i + " to register");
            try {
            	// It throws IOException on network errors or non-200 replies. The GCM flag below
            	// is set only after this succeeds.
            	doRequestWithoutResponse(url);
                GCMRegistrar.setRegisteredOnServer(context, true);
                return;
            } catch (IOException e) {
                // Retrying on any error.
                Log.e(TAG, "Failed to register on attempt " + i + ":" + e);
                // After the fifth failure the loop exits without sleeping, and registration stays
                // unmarked on the server.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Interrupted: stop retrying.
                    Log.d(TAG, "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag that Thread.sleep cleared, so callers further up
                    // can still see the interrupt.
                    Thread.currentThread().interrupt();
                    return;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
    }
	
	
	/**
	 * Signals failure by throwing rather than by returning null, which lets pushRegister detect
	 * errors and retry. The response body is never read.
	 */
	private void doRequestWithoutResponse(String endpoint) throws IOException {

	    // Validate the endpoint
	    try {
	        // The URL object is built only to check syntax and is then discarded.
	        new URL(endpoint);
	    } catch (MalformedURLException e) {
	        // This unchecked exception is not caught by pushRegister's IOException handler, so it
	        // propagates out of the retry loop on the first attempt.
	        throw new IllegalArgumentException("invalid url: " + endpoint);
	    }
	    Log.d(TAG, "URL request: " + endpoint);
	    HttpClient httpClient = getHttpClient();

	    try {
	    	
		   	HttpGet httpRequest = this.getHttpGetRequest(endpoint);
		   	
			// Making HTTP Request
		   	HttpResponse httpResponse = httpClient.execute(httpRequest);
            
            // writing response to log
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.d(TAG, "GET status code: " + statusCode);
            if (statusCode != 200) {
                Log.d(TAG, "Unknown error");
                // The IOException is thrown before the finally block shuts the client down, so
                // connections are still released on this path.
                throw new IOException("Request failed with status code " + statusCode);
            }  
	    } finally {
	    	httpClient.getConnectionManager().shutdown();
	    }

	}

}
