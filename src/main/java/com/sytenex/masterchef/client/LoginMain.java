/*
 * Login screen that sets up the shared InterAppTionSDK and offers four ways in: anonymous, email
 * login, email registration and Facebook. The anonymous, login and registration paths run as
 * AsyncTasks. Each task's onPreExecute opens the shared progress dialog, and its onPostExecute
 * closes it and, on success, calls loadFirstActivity. The Facebook path starts from the
 * LoginButton's user-info callback, requests the profile picture, then registers the user on a
 * background thread before routing the same way. Every onResume first checks two installer
 * packages and asks the user to disable them, then calls loadFirstActivity, so a user who is
 * already signed in is forwarded at once. Each lifecycle event must also be forwarded to the
 * UiLifecycleHelper for the Facebook session to work.
 */
package com.sytenex.masterchef.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.TWSimpleMessage;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's NewApi check is suppressed for the whole class, and each executeOnExecutor call is
 * guarded by an SDK_INT check against HONEYCOMB.
 */
@SuppressLint("NewApi")
public class LoginMain extends Activity {

	/**
	 * Host and port (next line) are passed to InterAppTionSDK.initialize in onCreate.
	 */
	public static final String SERVER_BASE = "203.0.113.9";
	public static final int SERVER_PORT = 8100;
	
	/**
	 * Static reference shared with the inner tasks and Facebook callbacks; its facebookUser field
	 * carries the GraphUser from userInfoCallback to the picture request and back-office
	 * registration.
	 */
	public static InterAppTionSDK sdk;
	private UiLifecycleHelper uiHelper;
	private LoginButton loginFacebookButton = null;
	
	/**
	 * Checked on every onResume; if either package is installed and enabled, the user is asked to
	 * disable it.
	 */
	public static final String INSTALLER_PACKAGE1 = "com.ims.masterchefinstaller";
	public static final String INSTALLER_PACKAGE2 = "com.ims.masterchefbeta";
	
	/**
	 * controlsContainer is made visible again whenever a form is hidden; progressDialog is
	 * replaced on each startDialog call.
	 */
	private ViewGroup controlsContainer;
	private View loginLayout, registerLayout;
	private ProgressDialog progressDialog;
	
	Animation animationAppear, animationDisappear;
	
	/**
	 * Built lazily on the first uninstallInstaller hit and reused afterwards; the first package
	 * name it is built with stays bound to its button.
	 */
	AlertDialog uninstallDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		// initialize must run before getInstance so that the instance is configured with the
		// server address.
		InterAppTionSDK.initialize(this.getApplicationContext(), SERVER_BASE, SERVER_PORT);
		sdk = InterAppTionSDK.getInstance(this);
		
		// The session callback is empty; login results are handled through userInfoCallback on the
		// button instead.
		uiHelper = new UiLifecycleHelper(this, sessionChangeCallback);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Set up the Facebook login button
		loginFacebookButton = (LoginButton) findViewById(R.id.authButton);
		loginFacebookButton.setBackgroundResource(R.drawable.login_facebook);
		loginFacebookButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Fires once the button has fetched the Facebook user; see userInfoCallback.
		loginFacebookButton.setUserInfoChangedCallback(userInfoCallback);
		loginFacebookButton.setReadPermissions(Arrays.asList("user_friends"));
		
		
		controlsContainer = (ViewGroup) findViewById(R.id.login_controls);
		loginLayout = findViewById(R.id.loginLayout);
		registerLayout = findViewById(R.id.registerLayout);
		
		// Loaded once here and reused for every form shown or hidden.
		animationAppear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.login_appear);
		animationDisappear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.login_disappear);
	}
	
	public void onLoginWithoutUser(View view)
	{
		AsyncTask<Void, Void, TWSimpleMessage> my_task = new LoginWithoutUser();
		// From HONEYCOMB on, execute() runs tasks one after another on a single thread, so the
		// thread pool executor is used to let this task run in parallel with others.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			my_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			my_task.execute();
	}
	
	public void onLoginWithEmail(View view)
	{
		showView(loginLayout);
	}
	
	public void onRegisterWithEmail(View view)
	{
		showView(registerLayout);
	}
	
	/**
	 * Only reveals the form with the appear animation; the controls container is left as it is.
	 */
	private void showView(View view)
	{
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animationAppear);
	}
	
	/**
	 * Closes a form: dismisses the keyboard first, hides the form with the disappear animation and
	 * shows the main controls again.
	 */
	private void hidView(View view)
	{
		hideKeyboard();
		
		view.setVisibility(View.GONE);
		view.startAnimation(animationDisappear);
		controlsContainer.setVisibility(View.VISIBLE);
	}
	
	private void hideKeyboard()
	{
	    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    
	    // With no focused view there is no window token to pass, so the keyboard is left as is.
	    View v = getCurrentFocus();
	    if (v != null)
	        inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open form first, checking login before register; only when neither is
		// visible does the default back handling run.
		if(loginLayout.getVisibility() == View.VISIBLE)
			hidView(loginLayout);
		else if(registerLayout.getVisibility() == View.VISIBLE)
			hidView(registerLayout);
		else
			super.onBackPressed();
	}

	private void showPickerFragment() {
	}
	
	/**
	 * The cancel button reuses the back handling, so it closes whichever form is open.
	 */
	public void onCancelar(View view)
	{
		onBackPressed();
	}
	
	public void onLogin(View view)
	{
		EditText t1 = (EditText)findViewById(R.id.emailEditText);
		EditText t2 = (EditText)findViewById(R.id.passwordEditText);
		
		String s1 = t1.getText().toString();
		String s2 = t2.getText().toString();
		
		// compareTo("") != 0 just means non-empty; a value made only of spaces still passes.
		if(s1.compareTo("") != 0 && s2.compareTo("") != 0)
		{
			// Argument order becomes emailPsw[0] = email and emailPsw[1] = password in
			// doInBackground.
			AsyncTask<String, Void, TWSimpleMessage> my_task = new LoginWithEmail();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				my_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s1, s2);
			else
				my_task.execute(s1, s2);
		}
		else
		{
			Toast.makeText(this, "Campos vacios", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onRegister(View view)
	{
		EditText t1 = (EditText)findViewById(R.id.nombreEditText1);
		EditText t2 = (EditText)findViewById(R.id.emailEditText1);
		EditText t3 = (EditText)findViewById(R.id.passwordEditText1);
		EditText t4 = (EditText)findViewById(R.id.passwordEditText2);
		
		String us = t1.getText().toString();
		String em = t2.getText().toString();
		String p1 = t3.getText().toString();
		String p2 = t4.getText().toString();
		
		// Any empty field stops here, before the passwords are compared.
		if(us.compareTo("") == 0 || em.compareTo("") == 0 || p1.compareTo("") == 0 || p2.compareTo("") == 0)
		{
			Toast.makeText(this, "Campos vacios", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Exact, case-sensitive match; the second password is only used for this check and is
			// not sent.
			if(p1.compareTo(p2) != 0)
			{
				Toast.makeText(this, "La contrase\u00f1as no coinciden", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The order us, em, p1 matches indices 0, 1 and 2 of usEmailPsw in doInBackground.
				AsyncTask<String, Void, TWSimpleMessage> my_task = new RegisterWithEmail();
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					my_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, us, em, p1);
				else
					my_task.execute(us, em, p1);
			}
		}
	}
	
	/**
	 * Does nothing if no dialog has been created yet or it is already hidden; called from onPause
	 * and from each task's onPostExecute.
	 */
	public void stopDialog()
	{
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	/**
	 * Each call creates a new dialog and stores it in progressDialog, so stopDialog acts on the
	 * most recent one.
	 */
	public void startDialog(String message, boolean cancelable)
	{
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Dismissed on pause so the dialog does not stay attached to a window that is going to the
		// background.
		stopDialog();

		uiHelper.onPause();
	}

	@Override
	protected void onResume() {
		
		// Runs before super.onResume on every resume, so the prompt comes back until the packages
		// are disabled.
		uninstallInstaller(INSTALLER_PACKAGE1);
		uninstallInstaller(INSTALLER_PACKAGE2);
		
		// On each resume a signed-in user is sent straight on to profile or home; otherwise the
		// splash is hidden.
		loadFirstActivity();
		
		super.onResume();

		uiHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the Facebook session finish a login started from the
		// LoginButton.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	/**
	 * Requests a 90x90 square picture with redirect=false, so the response is JSON metadata rather
	 * than image bytes; nothing happens without an active session.
	 */
	private void getProfilePicture() {

		// Get the Active session
		Session session = Session.getActiveSession();
		
		if (session != null) {
			
		    // Create a Bundle for all parameters
		    Bundle params = new Bundle();
		    // With redirect false the body looks like {"data":{"is_silhouette":false,"url":...}},
		    // which updateProfilePicture parses.
		    params.putBoolean("redirect", false);
		    params.putString("height", "90");
		    params.putString("type", "square");
		    params.putString("width", "90");

		    // Submit a request to Facebook for profile picture
		    Request request = new Request(session, "/me/picture", params,
		        HttpMethod.GET, new Request.Callback() {
		          public void onCompleted(Response response) {
		            FacebookRequestError error = response.getError();
		            if (error != null) {
		              Toast.makeText(LoginMain.this, error.getErrorMessage(), Toast.LENGTH_LONG).show();
		            } else {
		              // Store the picture data and register the user on the back office
		              updateProfilePicture(response.getRawResponse());
		              
		              // The back-office registration is a network call, so it runs on its own
		              // thread.
		              new Thread()
		              {
		            	  public void run()
		            	  {
		                      // Uses the id and first name of the user stored by userInfoCallback.
		                      final TWSimpleMessage message = sdk.registerFacebookUserOnBackOffice(sdk.facebookUser.getId(), sdk.facebookUser.getFirstName());
		                      if(message.success)
		                      {
		                    	  loadFirstActivity();
		                      }
		                      else
		                      {
		                    	  // Toasts must be shown from the UI thread, so the failure
		                    	  // message is posted there.
		                    	  runOnUiThread(new Runnable() {
		                    	        @Override
		                    	        public void run() {
		                    	        	Toast.makeText(LoginMain.this, message.message, Toast.LENGTH_SHORT).show();
		                    	        }
		                    	    });
		                      }
		            	  }
		              }.start();
		              
		            }
		          }
		    });		    
		    
		    // Execute the request asynchronously.
		    Request.executeBatchAsync( request );
		}
	}
	
	/**
	 * For {"data":{"is_silhouette":false,"url":"u"}} both is_silhouette=false and picture="u" are
	 * set; when is_silhouette is true only the flag is stored. Null or empty input is skipped, and
	 * malformed JSON only prints a stack trace.
	 */
	private void updateProfilePicture(String response) {
		JSONObject json;
		if (response != null && response.compareTo("") != 0) {
			try {
				json = new JSONObject(response);
				boolean is_silhouette = json.optJSONObject("data").optBoolean("is_silhouette");
				sdk.facebookUser.setProperty("is_silhouette", is_silhouette);
				
				if(!is_silhouette)
				{
					String url = json.optJSONObject("data")
							.optString("url");
					if (sdk.facebookUser != null)
						sdk.facebookUser.setProperty("picture", url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private Session.StatusCallback sessionChangeCallback = new Session.StatusCallback() {
		@Override
		public void call(final Session session, SessionState state, Exception exception) {
		}
	};

	/**
	 * Acts only while the SDK has no active user; the user is stored even when null, and only a
	 * non-null user starts the picture request that leads on to registration.
	 */
	LoginButton.UserInfoChangedCallback userInfoCallback = new LoginButton.UserInfoChangedCallback() {

		@Override
		public void onUserInfoFetched(GraphUser user) {
			if(!InterAppTionSDK.activeUser())
			{
				sdk.facebookUser = user;
				
				if (user != null)
				{
					getProfilePicture();
				}
			}
		}
	};

	private class LoginWithEmail extends AsyncTask<String, Void, TWSimpleMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startDialog("Iniciando sesi\u00f3n ...", true);
		}

		@Override
		protected TWSimpleMessage doInBackground(String... emailPsw) {
			// The TWSimpleMessage success flag and message drive onPostExecute.
			return sdk.submitLoggedUserOnBackOfficeWithEmail(emailPsw[0], emailPsw[1]);
		}

		@Override
		protected void onPostExecute(TWSimpleMessage result) {
			super.onPostExecute(result);
			
			stopDialog();
			
			if(result.success)
			{
				loadFirstActivity();
			}
			else
			{
				Toast.makeText(LoginMain.this, result.message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class LoginWithoutUser extends AsyncTask<Void, Void, TWSimpleMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startDialog("Iniciando sesi\u00f3n ...", true);
		}

		@Override
		protected TWSimpleMessage doInBackground(Void... parameters) {
			// Asks the back office for a session without user details.
			return sdk.submitWithNoneUserOnBackOffice();
		}

		@Override
		protected void onPostExecute(TWSimpleMessage result) {
			super.onPostExecute(result);
			
			stopDialog();
			
			if(result.success)
			{
				loadFirstActivity();
			}
			else
			{
				Toast.makeText(LoginMain.this, result.message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class RegisterWithEmail extends AsyncTask<String, Void, TWSimpleMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startDialog("Registrando usuario ...", true);
		}

		@Override
		protected TWSimpleMessage doInBackground(String... usEmailPsw) {
			return sdk.registerNewUserOnBackOffice(usEmailPsw[0], usEmailPsw[1], usEmailPsw[2]);
		}

		@Override
		protected void onPostExecute(TWSimpleMessage result) {
			super.onPostExecute(result);
			
			stopDialog();
			
			if(result.success)
			{
				loadFirstActivity();
			}
			else
			{
				Toast.makeText(LoginMain.this, result.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Three outcomes: no active user keeps the login screen, an active user without a profile goes
	 * to ProfileActivity, and otherwise to ModulesActivity.
	 */
	public void loadFirstActivity() {
		Log.d("LOGIN", "loadFirstActivity");
		
		if (!InterAppTionSDK.activeUser())
			showLogin();
		else
			if(!sdk.hasUserProfile())
				showProfile();
			else
				showHome();
	}

	/**
	 * The splash view covers the login controls; hiding it reveals them.
	 */
	private void showLogin() {
		findViewById(R.id.splashScreen).setVisibility(View.GONE);
	}

	private void showHome() {
		// The SDK's pause flag is cleared before moving to the next screen; the activity starts
		// without a transition animation.
		InterAppTionSDK.shouldPauseInteraction = false;
		Intent i = new Intent(this, ModulesActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
	}
	
	private void showProfile() {
		InterAppTionSDK.shouldPauseInteraction = false;
		Intent i = new Intent(this, ProfileActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
	}

	private void uninstallInstaller(String packageName){
	    
	    // Both checks query the package manager; an installed but already disabled package is not
	    // prompted for.
	    if(isAppInstalled(packageName) && isEnabled(packageName)){
	          if(uninstallDialog == null)
	        	  showUninstallDialog(LoginMain.this, packageName);
	          else if(!uninstallDialog.isShowing())
	        	  uninstallDialog.show();
	    }
	}
	
	private boolean isAppInstalled(String uri) {
	    PackageManager pm = getPackageManager();
	    boolean app_installed = false;
	    try {
	        // getPackageInfo throws NameNotFoundException for an unknown package, which is turned
	        // into false.
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    } 
	    catch (PackageManager.NameNotFoundException e) 
	    {
	        app_installed = false;
	    }
	    
	    return app_installed ;
	}


	private boolean isEnabled(String packageName){
	    
	    PackageManager pm = getPackageManager();
	    
	    boolean isenabled = false;
	    try {
	        PackageInfo pinfo =  pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	        // Reads the enabled flag from the package's ApplicationInfo; a missing package counts
	        // as not enabled.
	        isenabled = pinfo.applicationInfo.enabled; 
	    } catch (PackageManager.NameNotFoundException e) {
	        isenabled = false;
	    }
	    return isenabled;
	}
	
	private void showUninstallDialog(Context context, final String packageName) {

	      // The dialog cannot be cancelled, so the only way out is the positive button, which also
	      // dismisses it.
	      uninstallDialog = new AlertDialog.Builder(context)
	            .setTitle("MasterChef Installer")
	            .setMessage("Por favor, marca inhabilitar en la siguiente pantalla para disfrutar de la nueva App MasterChef. Este es un proceso seguro. Gracias")
	            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
	                  public void onClick(DialogInterface dialog, int whichButton) {
	                          // If the package is gone by the time of the click, only a
	                          // confirmation toast is shown.
	                          if(isAppInstalled(packageName))
	                        	  disableApp(packageName);
	                          else
	                        	  Toast.makeText(LoginMain.this, "Aplicaci\u00f3n deshabilitada", Toast.LENGTH_SHORT).show();
	                  }
	            })
	            .setCancelable(false)
	            .setIcon(R.drawable.ic_launcher)
	            .show();
	}
	
	private void uninstallApp(String packageName){
	    // Opens the system uninstall confirmation for the package through ACTION_DELETE with a
	    // package: URI.
	    Uri packageURI = Uri.fromParts("package", packageName, null);
	    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
	    startActivity(uninstallIntent);
	}
	// Opens the given app's info page in Settings
	private void disableApp(String packageName){
	    // If no activity handles the details screen, the general applications list opens instead;
	    // it carries no package, so the user has to find the app there.
	    try {
	        //Open the specific App Info page:
	        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        intent.setData(Uri.parse("package:" + packageName));
	        startActivity(intent);

	    } catch ( ActivityNotFoundException e ) {
	        //Open the generic Apps page:
	        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        startActivity(intent);
	    }
	}
}
