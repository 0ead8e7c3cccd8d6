/*
 * Fetches remote data in two ways. One path downloads a single file into a local folder that
 * mirrors the URL path, and rewrites it only when the server's modification time or size differs.
 * The other path is a set of static fetchers, each of which builds an AsyncTask, adds it to the
 * caller's TaskQueue and starts the queue. In the background the task parses objects of one model
 * class from a URL via ParseoObjetosApi, stamps each with the request URL and time, and optionally
 * stores them through ApplicationDataContext. On the main thread it then hands the list, which may
 * be null or empty, to ConnectionManagerListener.onSectionListParsed.
 */
package com.sytenex.apiclient.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sytenex.apiclient.database.ApplicationDataContext;
import com.sytenex.apiclient.model.Agrupator;
import com.sytenex.apiclient.model.Audio;
import com.sytenex.apiclient.model.Cadena;
import com.sytenex.apiclient.model.Comentarios;
import com.sytenex.apiclient.model.Comment;
import com.sytenex.apiclient.model.Directo;
import com.sytenex.apiclient.model.Encuestas;
import com.sytenex.apiclient.model.Fotogalerias;
import com.sytenex.apiclient.model.Imagen;
import com.sytenex.apiclient.model.Medio;
import com.sytenex.apiclient.model.Momento;
import com.sytenex.apiclient.model.MultimediaType;
import com.sytenex.apiclient.model.Noticias;
import com.sytenex.apiclient.model.OpcionesEncuesta;
import com.sytenex.apiclient.model.Programa;
import com.sytenex.apiclient.model.Season;
import com.sytenex.apiclient.model.Section;
import com.sytenex.apiclient.model.Topic;
import com.sytenex.apiclient.model.Video;
import com.sytenex.apiclient.parser.ParseoObjetosApi;
import com.sytenex.apiclient.thread.TaskQueue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Holds no instance state; every member is static, so callers share nothing but the TAG used in
 * log calls.
 */
public class ConnectionManager {
  public static final String TAG = "ConnectionManager";
  
  /**
   * Descarga el fichero de la url en la carpeta indicada, reproduciendo la ruta remota. Si ya
   * existe localmente solo se descarga cuando se pide comprobar actualizaciones y el remoto es
   * distinto (fecha de modificacion o tamano).
   * 
   * @return el fichero local, o null si no se ha podido obtener
   */ 
  public static File downloadFileIfUpdated(String opmUrl, String tempFolderPath,Boolean onlyIfNewer) {
    URL u;
    File fTargetFile = null;
    try {
      u = new URL(opmUrl);
      String sFileName  = opmUrl.substring(opmUrl.lastIndexOf("/")+1, opmUrl.length());
      // Only an empty name or a single space is refused here; any other text, including one with
      // characters a file system may not accept, goes on to become a file name.
      if (sFileName.equalsIgnoreCase("")||sFileName.equalsIgnoreCase(" ")){
        Log.e(TAG,"Error descargando de url, el nombre de fichero no es valido " + opmUrl);
        return null;
      }
      String localSubFolder = u.getPath().substring(0,u.getPath().lastIndexOf("/"));
      // The base folder and the remote sub folder are joined with no separator added;
      // localSubFolder already starts with "/", so "/sdcard/tmp" plus "/a/b" gives
      // "/sdcard/tmp/a/b".
      File f = new File(tempFolderPath +localSubFolder);
      
      fTargetFile = new File(f.getAbsolutePath()+"/"+sFileName);
      
      // Compares canonical paths, so ".." segments in the URL path that would resolve above
      // tempFolderPath make the method return null before any network access or folder creation.
      if (!isInsideFolder(new File(tempFolderPath + "/"), fTargetFile)){
        Log.e(TAG,"Error descargando de url, la ruta local queda fuera de la carpeta " + opmUrl);
        return null;
      }
      
      // With onlyIfNewer false, an existing local copy is returned with no network access. A
      // missing file is still downloaded whatever the flag says.
      if (!onlyIfNewer && fTargetFile.exists()){
        return fTargetFile;
      }
      // openConnection only prepares the request; the getLastModified and getContentLength reads
      // in the comparison below are what trigger it.
      URLConnection connection = u.openConnection();
      
      // Four outcomes. With no local file and no connection it returns null. With a local file but
      // no connection it keeps the local copy. When both exist and match on modification time and
      // size it keeps the local copy. Anything else is downloaded. A Content-Length of -1, sent
      // when the server omits the header, never equals a file length, so such files are fetched on
      // every call.
      if (fTargetFile.exists() == false && connection==null){
        //El archivo remoto não existe ni en local
        Log.d(TAG,"El archivo no existe ni localmente y ni remotamente "+ opmUrl);
        return null;
      }else if (fTargetFile.exists() && connection==null){
        //El archivo existía en local pero remotamente no existe
        Log.d(TAG,"El archivo ya existia localmente pero no existe remotamente "+ opmUrl);
      }else if (fTargetFile.exists() && connection!=null && fTargetFile.lastModified()==connection.getLastModified() && fTargetFile.length()==connection.getContentLength()){
        //el archivo existe pero es igual que la versión remota
        Log.d(TAG,"El archivo ya existe localmente y remotamente pero son iguales luego NO lo descargamos "+ opmUrl);
      }else{
        
        // Creates the mirrored folder chain before writing; if it already exists, mkdirs simply
        // returns false and the download still goes ahead.
        f.mkdirs();
        
        //Download opml
        fTargetFile  = downloadFile(connection,fTargetFile);
      }
    } catch (MalformedURLException e) {
      // A malformed URL is logged and reported as null, like every other failure here; callers
      // can't tell the causes apart.
      Log.e(TAG,"La URL es incorrecta:" +opmUrl);
      e.printStackTrace();
      return null;
    } catch (IOException e) {
      // Also reached when canonical path resolution in isInsideFolder fails, not only when the
      // remote file is missing.
      Log.e(TAG,"El archivo remoto no existe:" +opmUrl);
      e.printStackTrace();
      return null;
    }catch (IndexOutOfBoundsException e) {
      // Catches the substring failures from URLs whose path has no slash; see the path split
      // above.
      Log.e(TAG,"Error descargando de url, el nombre de fichero no es valido " + opmUrl);
      return null;
    }
    // Either a freshly written file, an unchanged local copy, or the local copy kept when no
    // connection could be made.
    return fTargetFile;
  }
  /**
   * Adding a trailing separator to the base stops sibling folders from passing on a shared prefix:
   * with base "/data/tmp/", the path "/data/tmp2/x" is rejected, and so is the folder itself.
   */
  private static boolean isInsideFolder(File folder, File file) throws IOException {
    String basePath = folder.getCanonicalPath();
    if (!basePath.endsWith(File.separator)){
      basePath = basePath + File.separator;
    }
    return file.getCanonicalPath().startsWith(basePath);
  }
  /**
   * Reads the whole response into memory first and only then replaces the target. A failure while
   * reading therefore leaves any existing local file as it was, whereas a failure while writing
   * leaves it deleted or partly written.
   */
  private static File downloadFile(URLConnection urlConnection, File fTargetFile){
    long startTime = System.currentTimeMillis();
    Log.d(TAG, "Comenzamos a descargar del opml");
    {
      BufferedInputStream bis = null;
      try {
        InputStream is = urlConnection.getInputStream();
        bis = new BufferedInputStream(is);
        // The 50 is only an initial capacity; the buffer grows as bytes are appended, so the whole
        // body is held in memory at once.
        ByteArrayBuffer baf = new ByteArrayBuffer(50);
        int current = 0;
        // Reads one byte per call through the buffered stream until end of stream (-1), casting
        // each int to a byte.
        while ((current = bis.read()) != -1) {
          baf.append((byte) current);
        }
        // Removes the old copy before creating an empty file; the stream below opens with append
        // set to false, so it writes from the start either way.
        if (fTargetFile.exists()){
          fTargetFile.delete();
        }
        fTargetFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(fTargetFile,false);
        // The inner finally closes the output stream even if the write fails; the IOException
        // still reaches the outer catch, which returns null.
        try {
          fos.write(baf.toByteArray());
        } finally {
          fos.close();
        }
        // Copies the server's Last-Modified onto the file, which is what lets the equality check
        // in downloadFileIfUpdated match on the next call. getLastModified returns 0 when the
        // header is absent, and the file then gets time 0.
        fTargetFile.setLastModified(urlConnection.getLastModified());
        
        Log.d(TAG, "Fichero descargado en " + (System.currentTimeMillis() - startTime) / 1000.0
            + " segundos");
        return fTargetFile;
      } catch (IOException e) {
        // The target may be left deleted or partly written if the failure happened after the
        // delete.
        Log.e(TAG,"Error descargando " +urlConnection.getURL().toString()+ " a "+ fTargetFile.getAbsolutePath());
        e.printStackTrace();
        return null;
      } finally {
        // The buffered input is closed on every path; an error on close is ignored so it cannot
        // replace the method's return value.
        if (bis != null) {
          try {
            bis.close();
          } catch (IOException ignored) {
          }
        }
      }
    }
  }
  /**
   * Queues a background fetch of Programa objects. The parsed list is stamped with its source URL
   * and fetch time, stored only when writeInDb is true and appDataContext is non-null, and then
   * passed to the listener. A null or empty list skips stamping and storage but still reaches the
   * listener. The listener must be non-null, because onPostExecute calls it without a check.
   */
  public static void getListaProgramas(final Context context,TaskQueue taskQueue,String urlProgramas,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        // The parser picks the model class from the string "Programa". The cast is unchecked, so a
        // list holding other classes would only fail with ClassCastException at the first setter
        // call.
        List<Programa>listaProgramas = (List<Programa>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Programa");
        if (listaProgramas!=null&&listaProgramas.size()>0){
          for (int i = 0;i < listaProgramas.size();i++){
            // Records the URL this task actually ran with, so every item in a batch carries the
            // same request URL.
            listaProgramas.get(i).setUrlPetition(urlsToDownload[0]);
            // A new Date is taken in each iteration, so items of one batch may differ by a few
            // milliseconds.
            listaProgramas.get(i).setLastPetition(new Date().getTime());
          }
          // Storage runs on the background thread before the list is returned, so the insert call
          // has returned before the listener sees the data.
          if(writeInDb&&appDataContext!=null){
            appDataContext.insertaProgramasDB_background(listaProgramas);
          }
          // Both branches return the parser's list unchanged in identity, whether it is filled,
          // empty or null.
          return listaProgramas;
        }else{
          return listaProgramas;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        // AsyncTask runs onPostExecute on the main thread, so the listener may touch UI; it is
        // called even when the result is null.
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    // The URL is handed to the queue together with the task; doInBackground reads it as
    // urlsToDownload[0].
    taskQueue.addTask(myTask, urlProgramas);
    // start is called after every add, so the queue is started once per request, not just once.
    taskQueue.start();
  }
  
  /**
   * Same pipeline as the Programa fetcher, with the parser keyed on "Video" and rows stored
   * through insertaVideosDB_background.
   */
  public static void getListaVideos(final Context context,TaskQueue taskQueue,String urlVideos,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Video>listaVideos = (List<Video>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Video");
        if (listaVideos!=null&&listaVideos.size()>0){
          for (int i = 0;i < listaVideos.size();i++){
            listaVideos.get(i).setUrlPetition(urlsToDownload[0]);
            listaVideos.get(i).setLastPetition(new Date().getTime());
          }
          // With storage off or no data context, the list is still stamped and delivered; only the
          // database write is skipped.
          if(writeInDb&&appDataContext!=null){
            appDataContext.insertaVideosDB_background(listaVideos);
          }
          return listaVideos;
        }else{
          return listaVideos;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlVideos);
    taskQueue.start();
  }
  
  /**
   * Agrupator variant. It parses with the "Agrupator" key and stores through
   * insertaAgrupatorsDB_background, then hands the parsed list to the listener.
   */
  public static void getListaAgrupators(final Context context,TaskQueue taskQueue,String urlAgrupators,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Agrupator>listaAgrupators = (List<Agrupator>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Agrupator");
        if (listaAgrupators!=null&&listaAgrupators.size()>0){
          for (int i = 0;i < listaAgrupators.size();i++){
            listaAgrupators.get(i).setUrlPetition(urlsToDownload[0]);
            listaAgrupators.get(i).setLastPetition(new Date().getTime());
          }
          if(writeInDb&&appDataContext!=null){
            appDataContext.insertaAgrupatorsDB_background(listaAgrupators);
          }
          return listaAgrupators;
        }else{
          return listaAgrupators;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlAgrupators);
    taskQueue.start();
  }
  
  /**
   * Noticias variant. The parser key "Noticias" is the model class name, plural as it stands, and
   * storage goes through insertaNoticiasDB_background.
   */
  public static void getListaNoticias(final Context context,TaskQueue taskQueue,String urlNoticias,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Noticias>listaNoticias = (List<Noticias>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Noticias");
        if (listaNoticias!=null&&listaNoticias.size()>0){
          for (int i = 0;i < listaNoticias.size();i++){
            listaNoticias.get(i).setUrlPetition(urlsToDownload[0]);
            listaNoticias.get(i).setLastPetition(new Date().getTime());
          }
          if(writeInDb&&appDataContext!=null){
            appDataContext.insertaNoticiasDB_background(listaNoticias);
          }
          return listaNoticias;
        }else{
          return listaNoticias;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlNoticias);
    taskQueue.start();
  }
  
  /**
   * Audio variant, the only one that also picks a default quality per item before storage.
   */
  public static void getListaAudios(final Context context,TaskQueue taskQueue,String urlAudios,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Audio>listaAudios = (List<Audio>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Audio");
        if (listaAudios!=null&&listaAudios.size()>0){
          for (int i = 0;i < listaAudios.size();i++){
            listaAudios.get(i).setUrlPetition(urlsToDownload[0]);
            listaAudios.get(i).setLastPetition(new Date().getTime());
            // Both the null check and the size check are needed before get(0). An item with an
            // empty list would otherwise throw IndexOutOfBoundsException and abort the whole task.
            if (listaAudios.get(i).getQualities()!=null&&listaAudios.get(i).getQualities().size()>0){
              // The first entry of the qualities list becomes the selected quality. Items without
              // qualities keep whatever quality they had.
              listaAudios.get(i).setQuality(listaAudios.get(i).getQualities().get(0));
            }
          }
          // The chosen quality is set before this write, so the stored rows already carry it.
          if(writeInDb&&appDataContext!=null){
            appDataContext.insertaAudiosDB_background(listaAudios);
          }
          return listaAudios;
        }else{
          return listaAudios;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlAudios);
    taskQueue.start();
  }
  
  /**
   * Fetches Comment objects with the "Comment" key. This is a separate model from Comentarios,
   * which has its own fetcher and its own insert method below.
   */
  public static void getListaComments(final Context context,TaskQueue taskQueue,String urlComments,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Comment>listaComments = (List<Comment>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Comment");
        if (listaComments!=null&&listaComments.size()>0){
          for (int i = 0;i < listaComments.size();i++){
            listaComments.get(i).setUrlPetition(urlsToDownload[0]);
            listaComments.get(i).setLastPetition(new Date().getTime());
          }
          if(writeInDb&&appDataContext!=null){
            appDataContext.insertaCommentsDB_background(listaComments);
          }
          return listaComments;
        }else{
          return listaComments;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlComments);
    taskQueue.start();
  }
  
  /**
   * Cadena variant, stored through insertaCadenasDB_background when writing is enabled.
   */
  public static void getListaCadenas(final Context context,TaskQueue taskQueue,String urlCadenas,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Cadena>listaCadenas = (List<Cadena>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Cadena");
        if (listaCadenas!=null&&listaCadenas.size()>0){
          for (int i = 0;i < listaCadenas.size();i++){
            listaCadenas.get(i).setUrlPetition(urlsToDownload[0]);
            listaCadenas.get(i).setLastPetition(new Date().getTime());
          }
          if(writeInDb&&appDataContext!=null){
            appDataContext.insertaCadenasDB_background(listaCadenas);
          }
          return listaCadenas;
        }else{
          return listaCadenas;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlCadenas);
    taskQueue.start();
  }
  
  /**
   * Directo variant. It parses with the "Directo" key and stores through
   * insertaDirectosDB_background.
   */
  public static void getListaDirectos(final Context context,TaskQueue taskQueue,String urlDirectos,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Directo>listaDirectos = (List<Directo>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Directo");
        if (listaDirectos!=null&&listaDirectos.size()>0){
          for (int i = 0;i < listaDirectos.size();i++){
            listaDirectos.get(i).setUrlPetition(urlsToDownload[0]);
            listaDirectos.get(i).setLastPetition(new Date().getTime());
          }
          if(writeInDb&&appDataContext!=null){
            appDataContext.insertaDirectosDB_background(listaDirectos);
          }
          return listaDirectos;
        }else{
          return listaDirectos;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlDirectos);
    taskQueue.start();
  }
  
  /**
   * Medio variant. It parses with the "Medio" key and stores through insertaMediosDB_background.
   */
  public static void getListaMedios(final Context context,TaskQueue taskQueue,String urlMedios,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Medio>listaMedios = (List<Medio>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Medio");
        if (listaMedios!=null&&listaMedios.size()>0){
          for (int i = 0;i < listaMedios.size();i++){
            listaMedios.get(i).setUrlPetition(urlsToDownload[0]);
            listaMedios.get(i).setLastPetition(new Date().getTime());
          }
          if(writeInDb&&appDataContext!=null){
            appDataContext.insertaMediosDB_background(listaMedios);
          }
          return listaMedios;
        }else{
          return listaMedios;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlMedios);
    taskQueue.start();
  }
  
  /**
   * Momento variant, which also copies the first avatar of each item into its single avatar field
   * before storage.
   */
  public static void getListaMomentos(final Context context,TaskQueue taskQueue,String urlMomentos,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Momento>listaMomentos = (List<Momento>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Momento");
        if (listaMomentos!=null&&listaMomentos.size()>0){
          for (int i = 0;i < listaMomentos.size();i++){
            listaMomentos.get(i).setUrlPetition(urlsToDownload[0]);
            listaMomentos.get(i).setLastPetition(new Date().getTime());
            // An item with no avatars, or an empty list, keeps its existing avatar; get(0) is
            // reached only when at least one entry exists.
            if (listaMomentos.get(i).getAvatars()!=null&&listaMomentos.get(i).getAvatars().size()>0){
              // The first entry of the avatars list becomes the item's avatar.
              listaMomentos.get(i).setAvatar(listaMomentos.get(i).getAvatars().get(0));
            }  
          }
          if (writeInDb&&appDataContext!=null){
            appDataContext.insertaMomentosDB_background(listaMomentos);
          }
          return listaMomentos;
        }else{
          return listaMomentos;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlMomentos);
    taskQueue.start();
  }
  
  /**
   * MultimediaType variant. It parses with the "MultimediaType" key and stores through
   * insertaMultimediaTypesDB_background.
   */
  public static void getListaMultimediaTypes(final Context context,TaskQueue taskQueue,String urlMultimediaTypes,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<MultimediaType>listaMultimediaTypes = (List<MultimediaType>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "MultimediaType");
        if (listaMultimediaTypes!=null&&listaMultimediaTypes.size()>0){
          for (int i = 0;i < listaMultimediaTypes.size();i++){
            listaMultimediaTypes.get(i).setUrlPetition(urlsToDownload[0]);
            listaMultimediaTypes.get(i).setLastPetition(new Date().getTime());
          }
          if (writeInDb&&appDataContext!=null){
            appDataContext.insertaMultimediaTypesDB_background(listaMultimediaTypes);
          }
          return listaMultimediaTypes;
        }else{
          return listaMultimediaTypes;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlMultimediaTypes);
    taskQueue.start();
  }
  
  /**
   * Season variant. It parses with the "Season" key and stores through
   * insertaSeasonsDB_background.
   */
  public static void getListaSeasons(final Context context,TaskQueue taskQueue,String urlSeasons,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Season>listaSeasons = (List<Season>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Season");
        if (listaSeasons!=null&&listaSeasons.size()>0){
          for (int i = 0;i < listaSeasons.size();i++){
            listaSeasons.get(i).setUrlPetition(urlsToDownload[0]);
            listaSeasons.get(i).setLastPetition(new Date().getTime());
          }
          if (writeInDb&&appDataContext!=null){
            appDataContext.insertaSeasonsDB_background(listaSeasons);
          }
          return listaSeasons;
        }else{
          return listaSeasons;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlSeasons);
    taskQueue.start();
  }
  
  /**
   * Section variant. It parses with the "Section" key and stores through
   * insertaSectionsDB_background.
   */
  public static void getListaSections(final Context context,TaskQueue taskQueue,String urlSections,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Section>listaSections = (List<Section>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Section");
        if (listaSections!=null&&listaSections.size()>0){
          for (int i = 0;i < listaSections.size();i++){
            listaSections.get(i).setUrlPetition(urlsToDownload[0]);
            listaSections.get(i).setLastPetition(new Date().getTime());
            
          }
          if (writeInDb&&appDataContext!=null){
            appDataContext.insertaSectionsDB_background(listaSections);
          }
          return listaSections;
        }else{
          return listaSections;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlSections);
    taskQueue.start();
  }
  
  /**
   * Topic variant. It parses with the "Topic" key and stores through insertaTopicsDB_background.
   */
  public static void getListaTopics(final Context context,TaskQueue taskQueue,String urlTopics,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Topic>listaTopics = (List<Topic>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Topic");
        if (listaTopics!=null&&listaTopics.size()>0){
          for (int i = 0;i < listaTopics.size();i++){
            listaTopics.get(i).setUrlPetition(urlsToDownload[0]);
            listaTopics.get(i).setLastPetition(new Date().getTime()); 
          }
          if (writeInDb&&appDataContext!=null){
            appDataContext.insertaTopicsDB_background(listaTopics);
          }
          return listaTopics;
        }else{
          return listaTopics;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlTopics);
    taskQueue.start();
  }
  
  /**
   * Comentarios variant, distinct from the Comment fetcher. It parses with the "Comentarios" key
   * and stores through insertaComentariosDB_background.
   */
  public static void getListaComentarios(final Context context,TaskQueue taskQueue,String urlComentarios,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Comentarios>listaComentarios = (List<Comentarios>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Comentarios");
        if (listaComentarios!=null&&listaComentarios.size()>0){
          for (int i = 0;i < listaComentarios.size();i++){
            listaComentarios.get(i).setUrlPetition(urlsToDownload[0]);
            listaComentarios.get(i).setLastPetition(new Date().getTime());
          }
          if (writeInDb&&appDataContext!=null){
            appDataContext.insertaComentariosDB_background(listaComentarios);
          }
          return listaComentarios;
        }else{
          return listaComentarios;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlComentarios);
    taskQueue.start();
  }
  
  /**
   * Encuestas variant. It parses with the "Encuestas" key and stores through
   * insertaEncuestasDB_background.
   */
  public static void getListaEncuestas(final Context context,TaskQueue taskQueue,String urlEncuestas,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Encuestas>listaEncuestas = (List<Encuestas>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Encuestas");
        if (listaEncuestas!=null&&listaEncuestas.size()>0){
          for (int i = 0;i < listaEncuestas.size();i++){
            listaEncuestas.get(i).setUrlPetition(urlsToDownload[0]);
            listaEncuestas.get(i).setLastPetition(new Date().getTime());
          }
          if (writeInDb&&appDataContext!=null){
            appDataContext.insertaEncuestasDB_background(listaEncuestas);
          }
          return listaEncuestas;
        }else{
          return listaEncuestas;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlEncuestas);
    taskQueue.start();
  }
  /**
   * Fetches OpcionesEncuesta objects. The parser key is singular, "OpcionesEncuesta", while the
   * insert method is the plural insertaOpcionesEncuestasDB_background.
   */
  public static void getListaOpcionesEncuestas(final Context context,TaskQueue taskQueue,String urlOpcionesEncuestas,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<OpcionesEncuesta>listaOpcionesEncuesta = (List<OpcionesEncuesta>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "OpcionesEncuesta");
        if (listaOpcionesEncuesta!=null&&listaOpcionesEncuesta.size()>0){
          for (int i = 0;i < listaOpcionesEncuesta.size();i++){
            listaOpcionesEncuesta.get(i).setUrlPetition(urlsToDownload[0]);
            listaOpcionesEncuesta.get(i).setLastPetition(new Date().getTime());
          }
          if (writeInDb&&appDataContext!=null){
            appDataContext.insertaOpcionesEncuestasDB_background(listaOpcionesEncuesta);
          }
          return listaOpcionesEncuesta;
        }else{
          return listaOpcionesEncuesta;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlOpcionesEncuestas);
    taskQueue.start();
  }
  
  /**
   * Fotogalerias variant. It parses with the plural key "Fotogalerias" and stores through the
   * singular insertaFotogaleriaDB_background.
   */
  public static void getListaFotogaleria(final Context context,TaskQueue taskQueue,String urlFotogaleria,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Fotogalerias>listaFotogalerias = (List<Fotogalerias>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Fotogalerias");
        if (listaFotogalerias!=null&&listaFotogalerias.size()>0){
          for (int i = 0;i < listaFotogalerias.size();i++){
            listaFotogalerias.get(i).setUrlPetition(urlsToDownload[0]);
            listaFotogalerias.get(i).setLastPetition(new Date().getTime());
          }
          if (writeInDb&&appDataContext!=null){
            appDataContext.insertaFotogaleriaDB_background(listaFotogalerias);
          }
          return listaFotogalerias;
        }else{
          return listaFotogalerias;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlFotogaleria);
    taskQueue.start();
  }
  
  /**
   * Imagen variant. It parses with the "Imagen" key and stores through
   * insertaImagenesDB_background.
   */
  public static void getListaImagenes(final Context context,TaskQueue taskQueue,String urlImagenes,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        List<Imagen>listaImagenes = (List<Imagen>)ParseoObjetosApi.getObjetosUrl(urlsToDownload[0], context, "Imagen");
        if (listaImagenes!=null&&listaImagenes.size()>0){
          for (int i = 0;i < listaImagenes.size();i++){
            listaImagenes.get(i).setUrlPetition(urlsToDownload[0]);
            listaImagenes.get(i).setLastPetition(new Date().getTime());
          }
          if (writeInDb&&appDataContext!=null){
            appDataContext.insertaImagenesDB_background(listaImagenes);
          }
          return listaImagenes;
        }else{
          return listaImagenes;
        }
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlImagenes);
    taskQueue.start();
  }
  /**
   * Devuelve la lista de objetos de un determinado tipo paginado
   */
  public static void getListaPaginados(final Context context,TaskQueue taskQueue,String urlPaginados,final int page,final String nombreClase,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    // Asks the parser for one page of objects of the class named by nombreClase. The result
    // reaches the listener as returned, with no URL or time stamps and no database write. Note the
    // parser's argument order here is context, url, page, class name.
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        // page and nombreClase are final captures from the enclosing call, so each queued task
        // keeps the values it was created with.
        List<?>listaPaginados = ParseoObjetosApi.getObjetosPaginadosUrl(context, urlsToDownload[0], page, nombreClase);
        return listaPaginados;
      }
      @Override
      protected void onPostExecute(List<?> result) {
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlPaginados);
    taskQueue.start();
  }
  
  /**
   * Devuelve la lista de objetos de un determinado tipo paginado completa
   */
  public static void getListaPaginadosCompleta(final Context context,TaskQueue taskQueue,String urlPaginados,final String nombreClase,final ApplicationDataContext appDataContext,boolean writeInDb,final ConnectionManagerListener onPageFinishedListener) {
    // Like the paged fetcher but with no page number, delegating to getTodosObjetosPaginadosUrl.
    // Its arguments run url, context, class name, and the list is delivered without stamping or
    // storage.
    AsyncTask<String, Void, List<?>> myTask=new AsyncTask<String, Void, List<?>>() {
      @Override
      protected List<?> doInBackground(String... urlsToDownload) {
        // Returns the parser's list directly; a null from the parser reaches the listener as null.
        List<?>listaPaginados = ParseoObjetosApi.getTodosObjetosPaginadosUrl(urlsToDownload[0], context, nombreClase);
        return listaPaginados;
      }
      @Override
      protected void onPostExecute(List<?> result) {
        // As in every fetcher, the listener runs on the main thread once the background parse has
        // finished.
        onPageFinishedListener.onSectionListParsed(result);
        super.onPostExecute(result);
      }
      
    };
    taskQueue.addTask(myTask, urlPaginados);
    taskQueue.start();
  }
  /**
   * Interface para los listeners qeu querramos implementar
   */
  public interface ConnectionManagerListener {
    /**
     * Recibe la lista de objetos parseada (puede ser null)
     */
    public void onSectionListParsed(List<?> listObjects);
  }
}
