/*
 * A process-wide singleton that forwards each list request to the matching ConnectionManager call.
 * Every call passes the same application context, task queue and data context. The caller's
 * ApiClientRTVEListener is wrapped, so a result that ConnectionManager gives to
 * onSectionListParsed reaches onFinish. onStop and onDestroy cancel the queue, and onDestroy also
 * closes the cache.
 */
package com.sytenex.apiclient.controller;

import android.content.Context;

import com.sytenex.apiclient.database.ApplicationDataContext;
import com.sytenex.apiclient.manager.ConnectionManager;
import com.sytenex.apiclient.thread.TaskQueue;

import java.util.List;

/**
 * Runs the API requests of every ApiClientRTVE through one task queue and one cache; with db set,
 * the answers are also stored in the cache.
 */
public class ApiClientRTVEDelegate {

	/**
	 * Created on the first getSharedInstance call and kept in this static field afterwards.
	 */
	private static ApiClientRTVEDelegate sharedInstance;

	private final Context context;
	/**
	 * One queue for all requests, so a single cancel stops every pending request.
	 */
	private final TaskQueue taskQueue = new TaskQueue();
	/**
	 * One SQLite helper shared by all requests; its write methods synchronize on it.
	 */
	private final ApplicationDataContext dataContext;

	private ApiClientRTVEDelegate(Context context) {
		this.context = context;
		this.dataContext = new ApplicationDataContext(context);
	}

	/**
	 * Synchronized so two concurrent first calls cannot create two instances. The application
	 * context is stored rather than the context passed in, so the singleton does not hold on to an
	 * Activity.
	 */
	public static synchronized ApiClientRTVEDelegate getSharedInstance(Context context) {
		if (sharedInstance == null) {
			sharedInstance = new ApiClientRTVEDelegate(context.getApplicationContext());
		}
		return sharedInstance;
	}

	/**
	 * Adapter from ConnectionManager's callback to the client's listener; the list is handed on
	 * unchanged, and only onSectionListParsed is overridden.
	 */
	private static ConnectionManager.ConnectionManagerListener to(final ApiClientRTVE.ApiClientRTVEListener listener) {
		return new ConnectionManager.ConnectionManagerListener() {
			@Override
			public void onSectionListParsed(List<?> listObjects) {
				listener.onFinish(listObjects);
			}
		};
	}

	/**
	 * Each getLista method follows this pattern: url, the wrapped listener and the db flag go to
	 * ConnectionManager together with the shared context, queue and cache.
	 */
	public void getListaProgramas(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaProgramas(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaVideos(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaVideos(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaNoticias(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaNoticias(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaAgrupators(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaAgrupators(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaAudios(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaAudios(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaCadenas(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaCadenas(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaDirectos(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaDirectos(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaMedios(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaMedios(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaMultimediaTypes(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaMultimediaTypes(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaSeasons(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaSeasons(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaSections(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaSections(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaTopics(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaTopics(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaComentarios(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaComentarios(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaEncuestas(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaEncuestas(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaOpcionesEncuestas(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaOpcionesEncuestas(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaFotogaleria(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaFotogaleria(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaImagenes(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaImagenes(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaMomentos(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaMomentos(context, taskQueue, url, dataContext, db, to(listener));
	}

	public void getListaComments(String url, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaComments(context, taskQueue, url, dataContext, db, to(listener));
	}

	/**
	 * Paged variant; page and className are passed through unchanged, and their effect is decided
	 * inside ConnectionManager.
	 */
	public void getListaPaginados(String url, int page, String className, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaPaginados(context, taskQueue, url, page, className, dataContext, db, to(listener));
	}

	/**
	 * Same as the paged call but without a page number; className is passed through unchanged.
	 */
	public void getListaPaginadosCompleta(String url, String className, ApiClientRTVE.ApiClientRTVEListener listener, boolean db) {
		ConnectionManager.getListaPaginadosCompleta(context, taskQueue, url, className, dataContext, db, to(listener));
	}

	/** Requests still queued or running are cancelled. */
	public void onStop() {
		taskQueue.cancel();
	}

	public void onDestroy() {
		// The queue is cancelled before the database is closed, so queued requests are stopped
		// before the cache they write to goes away.
		taskQueue.cancel();
		dataContext.close();
	}

	/**
	 * Deletes the cached rows of every type; the table itself stays.
	 */
	public void clearDatabase() {
		dataContext.clear();
	}
}
