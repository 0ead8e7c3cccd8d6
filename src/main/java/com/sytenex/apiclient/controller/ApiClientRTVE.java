/*
 * Builds RTVE public API JSON URLs for programs, videos, news, groupings, audios, channels, live
 * streams, media, comments, polls, photo galleries and images, and passes each one to the delegate
 * returned by ApiClientRTVEDelegate.getSharedInstance. Each ...ById or fixed-list method builds a
 * URL and then calls the matching ...ByUrl method. That method runs the URL through
 * Utils.testJsonUrl and calls the delegate method for that content type, passing the caller's
 * listener and the caching flag. The listener is handed on untouched, so when and on which thread
 * onFinish runs is up to the delegate. Besides the delegate, the only per-instance state is
 * dataBaseEnabled, fixed at construction and sent with every request.
 */
package com.sytenex.apiclient.controller;

import android.content.Context;

import com.sytenex.apiclient.utils.Utils;

import java.util.List;

public class ApiClientRTVE {

	/**
	 * Constant TAG for tracking in LogCat
	 */
	private static final String TAG = "ApiClientRTVE";

	/**
	 * Objeto Delegate para acceso al API
	 */
	private ApiClientRTVEDelegate apiRTVEDelegate;
	
	/**
	 * Politica de caching en base de datos
	 */
	private boolean dataBaseEnabled = true;

	/**
	 * Listener para retorno de consultas del api por url
	 */
	public interface ApiClientRTVEListener {
		/**
		 * The element type is a wildcard, so callers must cast each element to whatever type the
		 * delegate put in the list for the request they made.
		 */
		public void onFinish(List<?> output);
	}

	/**
	 * Constructor
	 * @param context
	 */
	public ApiClientRTVE(Context context) {
		// Leaves dataBaseEnabled at its default of true, so every request from this instance is
		// sent with caching on.
		apiRTVEDelegate = ApiClientRTVEDelegate.getSharedInstance(context);
	}
	
	/**
	 * Constructor
	 * @param context
	 */
	public ApiClientRTVE(Context context, boolean cachePolicy) {
		// Looks up the delegate the same way as the one-argument constructor; only the caching
		// flag differs.
		apiRTVEDelegate = ApiClientRTVEDelegate.getSharedInstance(context);
		// There is no setter, so this value is sent unchanged on every later ...ByUrl call for the
		// life of the instance.
		dataBaseEnabled = cachePolicy;
	}

	/**
	 * ************************************** MAIN REQUESTS **************************************
	 * **/

	public void getListaProgramasByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		// Every ...ByUrl method applies testJsonUrl before calling the delegate. The ...ById and
		// fixed-list helpers go through these methods rather than the delegate, so hand-built and
		// caller-supplied URLs get the same treatment.
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaProgramas(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaProgramasById(String programaId,
			ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/programas")
				.append("/").append(programaId).append(".").append("json").toString();

		// Going through the ByUrl method keeps the testJsonUrl step and the caching flag in one
		// place for this content type.
		getListaProgramasByUrl(urlStr, apiListener);
	}

	public void getListaVideosByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaVideos(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaVideosById(String videoId,
			ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/videos")
				.append("/").append(videoId).append(".").append("json").toString();

		getListaVideosByUrl(urlStr, apiListener);
	}
	
	public void getListaVideosMasVistos(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/videos")
				.append("/mas-vistos").append(".")
				.append("json").toString();
		getListaVideosByUrl(urlStr, apiListener);
	}
	
	public void getListaVideosMasPopulares(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/videos")
				.append("/mas-populares").append(".")
				.append("json").toString();
		getListaVideosByUrl(urlStr, apiListener);
	}

	public void getListaNoticiasByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaNoticias(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaNoticiasById(String noticiaId,
			ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/noticias")
				.append("/").append(noticiaId).append(".").append("json")
				.toString();

		getListaNoticiasByUrl(urlStr, apiListener);
	}
	
	public void getListaNoticiasMasVistos(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/noticias")
				.append("/mas-vistas").append(".")
				.append("json").toString();
		getListaNoticiasByUrl(urlStr, apiListener);
	}
	
	public void getListaNoticiasMasPopulares(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/noticias")
				.append("/mas-populares").append(".")
				.append("json").toString();
		getListaNoticiasByUrl(urlStr, apiListener);
	}
	
	public void getListaNoticiasTickerTodos(ApiClientRTVEListener apiListener) {
		// The three ticker methods differ only in their suffix: /ticker, /ticker/noticias and
		// /ticker/deportes, each followed by .json.
		final String urlStr = new StringBuffer("http://www.rtve.es/api/noticias")
				.append("/ticker").append(".")
				.append("json").toString();
		getListaNoticiasByUrl(urlStr, apiListener);
	}
	
	public void getListaNoticiasTickerNoticias(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/noticias")
				.append("/ticker/noticias").append(".")
				.append("json").toString();
		getListaNoticiasByUrl(urlStr, apiListener);
	}
	
	public void getListaNoticiasTickerDeportes(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/noticias")
				.append("/ticker/deportes").append(".")
				.append("json").toString();
		getListaNoticiasByUrl(urlStr, apiListener);
	}

	public void getListaAgrupatorsByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		// The delegate method is named getListaAgrupators, while the URL path built below is
		// agrupadores.
		apiRTVEDelegate.getListaAgrupators(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaAgrupatorsById(String agrupatorId,
			ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/agrupadores")
				.append("/").append(agrupatorId).append(".").append("json")
				.toString();

		getListaAgrupatorsByUrl(urlStr, apiListener);
	}

	public void getListaAudiosByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaAudios(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaAudiosById(String audioId,
			ApiClientRTVEListener apiListener) {
		// Audios mirror the video helpers: by id, mas-vistos and mas-populares, all sent to the
		// delegate's getListaAudios.
		final String urlStr = new StringBuffer("http://www.rtve.es/api/audios")
				.append("/").append(audioId).append(".").append("json")
				.toString();

		getListaAudiosByUrl(urlStr, apiListener);
	}
	
	public void getListaAudiosMasVistos(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/audios")
				.append("/mas-vistos").append(".")
				.append("json").toString();
		getListaAudiosByUrl(urlStr, apiListener);
	}
	
	public void getListaAudiosMasPopulares(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/audios")
				.append("/mas-populares").append(".")
				.append("json").toString();
		getListaAudiosByUrl(urlStr, apiListener);
	}

	public void getListaCadenasByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaCadenas(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaCadenasById(String cadenaId,
			ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/cadenas")
				.append("/").append(cadenaId).append(".").append("json")
				.toString();

		getListaCadenasByUrl(urlStr, apiListener);
	}

	public void getListaDirectosByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaDirectos(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaDirectosById(String directoId,
			ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/directos")
				.append("/").append(directoId).append(".").append("json")
				.toString();

		getListaDirectosByUrl(urlStr, apiListener);
	}
	
	public void getListaDirectosProximos(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/directos")
				.append("/proximos").append(".")
				.append("json").toString();
		getListaDirectosByUrl(urlStr, apiListener);
	}
	
	public void getListaDirectosProximosEnVivo(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/directos")
				.append("/en-vivo/proximos").append(".")
				.append("json").toString();
		getListaDirectosByUrl(urlStr, apiListener);
	}
	
	public void getListaDirectosTodos(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/directos")
				.append("/todos/proximos").append(".")
				.append("json").toString();
		getListaDirectosByUrl(urlStr, apiListener);
	}
	
	public void getListaDirectosAhora(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/directos")
				.append("/ahora").append(".")
				.append("json").toString();
		getListaDirectosByUrl(urlStr, apiListener);
	}
	
	public void getListaDirectosAhoraEnVivo(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/directos")
				.append("/en-vivo/ahora").append(".")
				.append("json").toString();
		getListaDirectosByUrl(urlStr, apiListener);
	}
	
	public void getListaDirectosTodosAhora(ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/directos")
				.append("/todos/ahora").append(".")
				.append("json").toString();
		getListaDirectosByUrl(urlStr, apiListener);
	}

	public void getListaMediosByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaMedios(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaMediosById(String medioId,
			ApiClientRTVEListener apiListener) {
		// Media use the same appending scheme, under the medios path.
		final String urlStr = new StringBuffer("http://www.rtve.es/api/medios")
				.append("/").append(medioId).append(".").append("json")
				.toString();

		getListaMediosByUrl(urlStr, apiListener);
	}

	public void getListaMultimediaTypesByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		// Multimedia types, seasons, sections and topics have only ByUrl forms, so the caller must
		// supply the whole URL.
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaMultimediaTypes(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaSeasonsByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaSeasons(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaSectionsByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaSections(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaTopicsByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaTopics(jsonUrl, apiListener, dataBaseEnabled);
	}

	/**
	 * ************************************** SECOND LEVEL REQUESTS
	 * **************************************
	 * **/

	public void getListaComentariosByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaComentarios(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaComentariosVideoById(String videoId,
			ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/videos/XXXX/comentarios"
				.replace("XXXX", videoId))
				.append(".").append("json").toString();

		getListaComentariosByUrl(urlStr, apiListener);
	}

	public void getListaComentariosNoticiasById(String noticiaId,
			ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer(
				"http://www.rtve.es/api/noticias/XXXX/comentarios"
				.replace("XXXX", noticiaId))
				.append(".").append("json").toString();

		getListaComentariosByUrl(urlStr, apiListener);
	}

	public void getListaEncuestasByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaEncuestas(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaEncuestasVideoById(String videoId,
			ApiClientRTVEListener apiListener) {
		// Polls attached to a video use the same replace template, so the same null-id rule
		// applies.
		final String urlStr = new StringBuffer("http://www.rtve.es/api/videos/XXXX/encuestas"
				.replace("XXXX", videoId))
				.append(".").append("json").toString();

		getListaEncuestasByUrl(urlStr, apiListener);
	}

	public void getListaEncuestasNoticiasById(String noticiaId,
			ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer(
				"http://www.rtve.es/api/noticias/XXXX/encuestas"
				.replace("XXXX", noticiaId))
				.append(".").append("json").toString();

		getListaEncuestasByUrl(urlStr, apiListener);
	}

	public void getListaOpcionesEncuestasByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaOpcionesEncuestas(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaOpcionesEncuestasById(String encuestaId,
			ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/encuestas/XXXX/opciones"
				.replace("XXXX", encuestaId))
				.append(".").append("json").toString();

		getListaOpcionesEncuestasByUrl(urlStr, apiListener);
	}

	public void getListaFotogaleriasByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		// The delegate method here is getListaFotogaleria, singular, and the path built below is
		// also the singular fotogaleria.
		apiRTVEDelegate.getListaFotogaleria(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaFotogaleriasById(String fotogaleriaId,
			ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/fotogaleria")
				.append("/").append(fotogaleriaId).append(".").append("json")
				.toString();

		getListaFotogaleriasByUrl(urlStr, apiListener);
	}

	public void getListaImagenesByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaImagenes(jsonUrl, apiListener, dataBaseEnabled);
	}

	public void getListaImagenesById(String imagenId,
			ApiClientRTVEListener apiListener) {
		final String urlStr = new StringBuffer("http://www.rtve.es/api/imagenes")
				.append("/").append(imagenId).append(".").append("json")
				.toString();

		getListaImagenesByUrl(urlStr, apiListener);
	}

	/**
	 * ************************************** PAGINATION REQUESTS
	 * **************************************
	 * **/

	public void getListaPaginadosByUrl(String urlStr, int limPaging,
			String nameClass, ApiClientRTVEListener apiListener) {
		// limPaging and nameClass are not read here. They are passed unchanged to
		// getListaPaginados, so any checks on them happen in the delegate.
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaPaginados(jsonUrl, limPaging, nameClass, apiListener, dataBaseEnabled);
	}

	public void getListaPaginadosCompletaByUrl(String urlStr, String nameClass,
			ApiClientRTVEListener apiListener) {
		// Unlike getListaPaginadosByUrl, this takes no limit argument and calls the delegate's
		// getListaPaginadosCompleta with only the URL, nameClass, listener and caching flag.
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaPaginadosCompleta(jsonUrl, nameClass, apiListener, dataBaseEnabled);
	}

	/**
	 * ************************************** THIRD LEVEL REQUESTS
	 * **************************************
	 * **/

	public void getListaMomentosByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		// Moments have only a ByUrl form, so the caller supplies the full URL.
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaMomentos(jsonUrl, apiListener, dataBaseEnabled);
	}

	/**
	 * ************************************** COMMENTS REQUESTS
	 * **************************************
	 * **/

	public void getListaCommentsByUrl(String urlStr,
			ApiClientRTVEListener apiListener) {
		// This is separate from getListaComentariosByUrl. Both accept any URL but call different
		// delegate methods (getListaComments versus getListaComentarios), so pick the one whose
		// delegate handling you want.
		String jsonUrl = Utils.testJsonUrl(urlStr);
		apiRTVEDelegate.getListaComments(jsonUrl, apiListener, dataBaseEnabled);
	}

	/**
	 * Forwards the stop event to the delegate.
	 */
	public void onStop() {
		apiRTVEDelegate.onStop();
	}

	/**
	 * Forwards the destroy event to the delegate.
	 */
	public void onDestroy() {
		apiRTVEDelegate.onDestroy();
	}
	
	public void clearDatabase(){
		// Clearing is left entirely to the delegate. It does not change dataBaseEnabled, so later
		// requests still send the caching flag set at construction.
		apiRTVEDelegate.clearDatabase();
	}

}
