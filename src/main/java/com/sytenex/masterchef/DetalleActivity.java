/*
 * Shows the detail screen for a news item or a media item received through intent extras. It fills
 * the title, date, author, summary and body, and tints views with the edition's primary and
 * secondary colors. For a news item it asks the service for related media in the background. The
 * first related item decides whether a video or audio header appears and whether the share button
 * shows, and it is kept as mRelatedMedia so that later playback prefers it over the data source.
 * Video plays in a local player activity or, with a connected cast session, through URL resolution
 * followed by loading remote media. The share menu item mirrors the share button's visibility.
 */
package com.sytenex.masterchef;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.sytenex.masterchef.PlayerCore.PlayerCoreActivity;
import com.sytenex.masterchef.PlayerCore.VideoCore;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.IMediaItemBase;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.base.BaseVideoActivity;
import com.sytenex.masterchef.chromecast.CastMediaItem;
import com.sytenex.masterchef.chromecast.ChromecastHelper;
import com.sytenex.masterchef.chromecast.interfaces.ICastSessionListener;
import com.sytenex.masterchef.chromecast.interfaces.ICastVideoClickListener;
import com.sytenex.masterchef.helpers.DateHelper;
import com.sytenex.masterchef.helpers.EstructuraSingleton;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.helpers.ZtnerHelper;
import com.sytenex.masterchef.storage.Constants;
import com.sytenex.masterchef.storage.PreferencesManager;
import com.sytenex.masterchef.utils.ColorEditionHelper;
import com.sytenex.masterchef.widgets.ReproductorAudioView;
import com.sytenex.masterchef.widgets.detalle.DetalleView;

import org.joda.time.DateTime;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives resolved stream URLs through onResolved, cast session events, and video clicks that
 * choose which item is cast.
 */
public class DetalleActivity extends BaseVideoActivity implements ZtnerHelper.ZtnrListener, ICastSessionListener, ICastVideoClickListener {
    /**
     * The item on screen, set in handleExtra to either the NoticiaRtve or a MediaRtve. It stays
     * null when no supported extra is present, in which case the toolbar and text setup are
     * skipped.
     */
    private IMediaItemBase mDataSource;
    /**
     * Static, so it is shared by every instance of the activity; onDestroy puts it back to -1.
     */
    public static int INITIAL_ITEM_SELECTED = -1;

    //baseLayout
    @BindView(R.id.toolbar)
    View mtoolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.img_detalle)
    ImageView mBackgroundImage;
    @BindView(R.id.fab_compartir_detalle)
    FloatingActionButton mFloatingActionButton;
    //header_divider es el separador que separa el header de la imagen
    @BindView(R.id.header_divider)
    View mHeaderDivider;

    @BindView(R.id.tv_titulo_detalle)
    TextView mTitulo;
    @BindView(R.id.tv_detalle_header)
    TextView mTextoCabecera;
    @BindView(R.id.tv_autor_detalle)
    TextView mAutor;
    @BindView(R.id.tv_fecha_detalle)
    TextView mFecha;
    @BindView(R.id.tv_short_title_detalle)
    TextView mTextoTituloCorto;
    @BindView(R.id.tv_resumen_detalle)
    TextView mTextoResumen;

    // views de detalle
    @BindView(R.id.detalle_view)
    DetalleView mDetalleView;
    @BindView(R.id.v_divider_detalle)
    View mDividerDetalle;


    //Multimedia
    @BindView(R.id.multimedia_icon)
    View mMultimediaIcon;
    @BindView(R.id.img_detalle_play_audio)
    View mAudioPlayButton;
    @BindView(R.id.audio_player)
    ReproductorAudioView mAudioPlayer;
    @BindView(R.id.img_detalle_play_video)
    View mVideoPlayButton;

    /**
     * Toolbar share entry, looked up when the menu is created and shown only while the floating
     * share button is not visible.
     */
    private MenuItem mShareMenuItem;
    //noticia de intro multimedia recibida por extras
    private NoticiaRtve mNoticiaRtve;
    //esta variable mantendrá la referencia del vídeo relacionado de la noticia de intro multimedia
    private MediaRtve mRelatedMedia;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass builds the menu first. The listener setup below expects that menu to
        // contain R.id.menu_share.
        boolean res = super.onCreateOptionsMenu(menu);
        if(menu != null) {
            setShareMenuItemVisibilityListener(menu);
        }

        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity for cast session callbacks before any playback can start.
        setupCastListener(this);

        // When the app is not already open, the edition colors are restored from preferences
        // before any view is tinted, with 0 when a key is absent.
        if(!Constants.IS_APP_OPEN){
            ColorEditionHelper.setPrimaryEditionColor(PreferencesManager.getInt("com.sytenex.masterchef.config_color_primary_edition",0));
            ColorEditionHelper.setSecundaryEditionColor(PreferencesManager.getInt("com.sytenex.masterchef.config_color_secundary_edition",0));
        }
        mHeaderDivider.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));
        mDividerDetalle.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));
        mFloatingActionButton.setBackgroundTintList(ColorStateList.valueOf(ColorEditionHelper.getPrimaryEditionColor(this)));
        mFloatingActionButton.setRippleColor(ColorEditionHelper.getSecundaryEditionColor(this));

        // Without extras nothing is loaded and the views keep their layout defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            handleExtra(bundle);
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the shared static for the next instance.
        INITIAL_ITEM_SELECTED = -1;
        // Cancels a pending related-content request so its callbacks do not update views of a
        // destroyed activity.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Se encarga de los datos pasados por extras y carga la vista
     * @param bundle
     */
    private void handleExtra(Bundle bundle) {
        if (bundle.containsKey("com.sytenex.masterchef.KEY_DETALLE_NOTICIA")) {
            mNoticiaRtve = (NoticiaRtve) bundle.getSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA");
            mDataSource = mNoticiaRtve;

            if(mDataSource != null) {
                getRelatedContent(mNoticiaRtve.getContentId());
            }
            setShortTitleText(mDataSource);
            setSummaryText(mDataSource);
        }
        else if (bundle.containsKey("com.sytenex.masterchef.KEY_DETALLE_VIDEO")) {
            mDataSource = (MediaRtve) bundle.getSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO");

            initImageHeader(mDataSource.getImageUrl());
            // Any content type other than "video" is treated as audio, which also sets up the
            // inline audio player.
            if (mDataSource.getContentType().equals("video")) {
                initVideoHeader(mDataSource);
            }
            else {
                initAudioHeader(mDataSource);
                initAudioPlayer((MediaRtve) mDataSource);
            }
        }
        else if (bundle.containsKey("com.sytenex.masterchef.KEY_DETALLE_PARTICIPANTE")) {
            //TODO todavía no está montado el tema de los participantes
        }

        // Toolbar and main texts depend on mDataSource, so they run only once it is set.
        if (mDataSource != null) {
            configToolbar();
            inicializarVista();
        }
    }

    /**
     * Author text is set only when a sign object exists: a sign with a null firma falls back to
     * the default author string, and no sign at all leaves the layout text.
     */
    private void inicializarVista() {
        mTitulo.setText(mDataSource.getTitle());
        mTextoCabecera.setText(mDataSource.getLongTitle());
        setFecha();
        if (mDataSource.getSign() != null) {
            mAutor.setText(mDataSource.getSign().firma != null ? mDataSource.getSign().firma : getResources().getString(R.string.autor_por_defecto));
        }
        mDetalleView.setContenido(mDataSource.getDetailText());
    }

    /**
     * Resets the player before handing it the item. Title, date and author come from mDataSource
     * rather than from item, so a news item with related audio keeps the news title.
     */
    private void initAudioPlayer(MediaRtve item) {
        mAudioPlayer.resetPlayerInfo();
        mAudioPlayer.setData(item);

        //TODO revisar el tema de los textos

        mTitulo.setText(mDataSource.getTitle());

        setFecha();

        if (mDataSource.getSign() != null) {
            mAutor.setText(mDataSource.getSign().firma != null ? mDataSource.getSign().firma : getResources().getString(R.string.autor_por_defecto));
        }
    }

    /**
     * Builds day.month.year with no zero padding, so day 5 of month 3 gives "5.3." followed by the
     * year. The date is colored with the edition color.
     */
    private void setFecha() {
        DateTime fecha = DateHelper.parsearFechaRtve(mDataSource.getPublicationDate());
        String dia = fecha.getDayOfMonth()+"."+fecha.getMonthOfYear()+"."+fecha.getYear();
        mFecha.setTextColor(ColorEditionHelper.getPrimaryEditionColor(this));
        mFecha.setText(dia);
    }

    private void setShortTitleText(IMediaItemBase mediaItem) {
        // The early return makes the first call that shows the field win. The news branch of
        // handleExtra fills it before the related-media headers call this again. A first call that
        // hid it still lets a later item fill it.
        if (mTextoTituloCorto.getVisibility() == View.VISIBLE) {
            return;
        }
        String shorTitle = mediaItem.getAnteTitle();
        if (shorTitle != null && !shorTitle.isEmpty()) {
            mTextoTituloCorto.setText(shorTitle);
            mTextoTituloCorto.setTextColor(ColorEditionHelper.getPrimaryEditionColor(this));
            mTextoTituloCorto.setVisibility(View.VISIBLE);
        }
        else {
            // A null or empty ante-title hides the field.
            mTextoTituloCorto.setVisibility(View.GONE);
        }

    }

    private void setSummaryText(IMediaItemBase mediaItem) {
        // Same first-wins guard as the short title, so a summary shown from the news item is not
        // replaced by the related media's summary.
        if (mTextoResumen.getVisibility() == View.VISIBLE) {
            return;
        }
        //inicialización del texto resumen solo si tenemos resumen
        Spanned html;
        String summary = mediaItem.getSummary();
        if(summary == null) {
            mTextoResumen.setVisibility(View.GONE);
            return;
        }

        // Removes list tags, newlines, carriage returns and tabs, and turns each closing li into
        // two line breaks. For example "<ul><li>A</li><li>B</li></ul>" becomes "A<br /><br />B<br
        // /><br />". Empty paragraphs are dropped last, so "<p>\n</p>" first loses its newline and
        // then disappears.
        html = Html.fromHtml(summary.replaceAll("<ul>|<ol>|<li>|</ul>|</ol>|\n|\r|\t", "").replaceAll("</li>", "<br /><br />").replaceAll("<p>&nbsp;</p>|<p></p>",""));
        mTextoResumen.setText(html);
        mTextoResumen.setLinkTextColor(ColorEditionHelper.getPrimaryEditionColor(this));
        mTextoResumen.setVisibility(View.VISIBLE);
    }

    private void configToolbar() {
        // Looks up the same view id as the binding again. The Toolbar cast is what
        // setSupportActionBar needs.
        mtoolbar = (Toolbar)findViewById(R.id.toolbar);
        mtoolbar.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));

        setStatusBarColor(ColorEditionHelper.getPrimaryEditionColor(this));

        // Only a null ante-title falls back to the selected section's title from the shared
        // structure.
        mToolbarTitle.setText(mDataSource.getAnteTitle() != null ? mDataSource.getAnteTitle() : EstructuraSingleton.getInstance(this).getTituloSeccionSeleccionada());

        setSupportActionBar((Toolbar)mtoolbar);

        if (getSupportActionBar() != null) {
            // The action bar's own title is hidden because mToolbarTitle shows the text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }

    private void setStatusBarColor(int color) {
        // The status bar color changes only from Lollipop on; older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(color);
        }
    }

    /**
     * Shares the short URL as plain text and does nothing when there is no item or no URL. A
     * failure to start the chooser target is ignored.
     */
    @OnClick (R.id.fab_compartir_detalle)
    public void compartir() {
        if (mDataSource != null && mDataSource.getHtmlShortUrl() != null) {
            Intent compartirIntent = new Intent(Intent.ACTION_SEND);
            compartirIntent.setType("text/plain");
            compartirIntent.putExtra(Intent.EXTRA_TEXT, mDataSource.getHtmlShortUrl());
            try {
                startActivity(compartirIntent);
            }
            catch (Exception e) {
                //no hubo forma de compartir (no tiene cliente de correo o similar)
            }
        }
    }

//region Servicio

    private Subscriber<Root> subscriber;
    /**
     * Pide al servicio el contenido multimedia relacionado con la noticia
     */
    public void getRelatedContent(final String contentId) {
        // Runs the request on the io scheduler and delivers results on the main thread so the
        // callbacks can touch views. The subscriber is kept in a field so onDestroy can cancel it.
        // Only the first item of the returned page is used.
        CallsRtve.getRelatedMedia(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber = new Subscriber<Root>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the header falls back to the news item's own image.
                        setRelatedMediaImage("imagen", mDataSource.getImageUrl());
                    }
                    @Override
                    public void onNext(Root mediaRoot) {
                        // With no page or an empty item list nothing happens, so no header image
                        // is loaded for the news item.
                        if(mediaRoot != null && mediaRoot.page != null && mediaRoot.page.items != null && mediaRoot.page.items.size() > 0) {
                            // Gson delivers the items as untyped maps. The item is therefore
                            // serialised back to JSON and parsed again as MediaRtve below.
                            LinkedTreeMap item = ((LinkedTreeMap)mediaRoot.page.items.get(0));

                            if(item.containsKey("contentType")) {
                                Gson gson = new Gson();
                                // Runs for every item that has a contentType, so any type other
                                // than audio makes the share button visible.
                                handleShareButtonVisibility(item);
                                if(item.get("contentType").equals("audio") || item.get("contentType").equals("video")) {
                                    String json = gson.toJson(mediaRoot.page.items.get(0));
                                    mRelatedMedia = gson.fromJson(json, MediaRtve.class);
                                    if(mRelatedMedia != null) {
                                        setRelatedMediaImage(mRelatedMedia.getContentType(), mRelatedMedia);
                                    }
                                }
                                else if(item.get("contentType").equals("imagen")) {
                                    // An "imagen" item uses the news image, not the related
                                    // item's.
                                    setRelatedMediaImage("imagen", mDataSource.getImageUrl());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * item is a MediaRtve for audio and video, or a plain image URL string. Other content types
     * skip the switch and only load the image.
     */
    private void setRelatedMediaImage(String contentType, Object item) {

        switch (contentType) {
            case "video":
                initVideoHeader((MediaRtve) item);
                break;
            case "audio":
                MediaRtve mediaItem = (MediaRtve) item;
                initAudioHeader(mediaItem);
                initAudioPlayer(mediaItem);
                break;
        }
        // item es un MediaRtve para audio y vídeo, o directamente la url de la imagen
        initImageHeader(item instanceof MediaRtve ? ((MediaRtve) item).getImageUrl() : (String) item);
    }

    /**
     * Posting defers the work until the view has been laid out. Before that, getWidth and
     * getHeight are 0 and the resize URL would be built with no size.
     */
    private void initImageHeader(final String imageUrl) {
        mBackgroundImage.post(new Runnable() {
            @Override
            public void run() {
                String newSize = ImageResizerHelper.getUrlResizer(imageUrl, mBackgroundImage.getWidth(), mBackgroundImage.getHeight());
                Glide.with(DetalleActivity.this).load(newSize).into(mBackgroundImage);
            }
        });
    }

    private void initAudioHeader(IMediaItemBase mediaItem) {
        mMultimediaIcon.setVisibility(View.VISIBLE);
        // The background is cast to GradientDrawable, so the icon's layout background must be one.
        // It is tinted with the edition color.
        GradientDrawable back = (GradientDrawable) mMultimediaIcon.getBackground();
        back.setColor(ColorEditionHelper.getPrimaryEditionColor(this));
        mMultimediaIcon.setBackground(back);
        mAudioPlayButton.setVisibility(View.VISIBLE);
        mAudioPlayer.setVisibility(View.VISIBLE);

        // Summary and short title fill here only if the first-wins guards still allow it.
        setSummaryText(mediaItem);
        setShortTitleText(mediaItem);
    }

    private void initVideoHeader(IMediaItemBase mediaItem) {
        mMultimediaIcon.setVisibility(View.VISIBLE);
        GradientDrawable back = (GradientDrawable) mMultimediaIcon.getBackground();
        back.setColor(ColorEditionHelper.getPrimaryEditionColor(this));
        mMultimediaIcon.setBackground(back);
        // Unlike the audio header, no inline player is shown; playback goes through loadVideo.
        mVideoPlayButton.setVisibility(View.VISIBLE);

        setSummaryText(mediaItem);
        setShortTitleText(mediaItem);
    }

    //endregion

    /**
     * Método para controlar el boton de compartir
     */
    private void handleShareButtonVisibility(LinkedTreeMap<String, Object> item) {
        // Audio hides the floating share button; any other type shows it. The layout listener then
        // switches the menu share item to match.
        if(item.get("contentType").equals("audio")) {
            mFloatingActionButton.setVisibility(View.GONE);
        }
        else {
            mFloatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    //región Button Listeners

    @OnClick({R.id.img_detalle_play_video,R.id.img_detalle_play_audio,R.id.multimedia_icon})
    public void onMultimediaButtonClick(View v){

        // Prefers the related media when it has an id, otherwise uses the data source. Audio plays
        // in the inline player, video goes through loadVideo, and other types do nothing.
        String multimediaId = null;
        String multimediaType = null;

        if (mRelatedMedia != null && mRelatedMedia.getContentId() != null) {
            multimediaId = mRelatedMedia.getContentId();
            multimediaType = mRelatedMedia.getContentType();
        }
        else {
            multimediaId = mDataSource.getContentId();
            multimediaType = mDataSource.getContentType();
        }
        // Without an id there is nothing to play.
        if(multimediaId == null) {
            return;
        }

        switch (multimediaType) {
            case "video":
                loadVideo(multimediaId);
                break;
            case "audio":
                mAudioPlayer.play();
                break;
            default:
                break;
        }
    }

    private void loadVideo(String id) {

        // With a connected cast session only the id is used: the URL is resolved asynchronously
        // and comes back in onResolved. Otherwise a VideoCore is filled from the related media or
        // a MediaRtve data source. With neither, the VideoCore stays empty.
        if(mCastSession != null && mCastSession.isConnected()) {
            ZtnerHelper.getInstance(this, DetalleActivity.this).resolveVideoUrlChromecast(id);
        } else {
            Intent intentVideo = new Intent(DetalleActivity.this, PlayerCoreActivity.class);
            VideoCore videoCore = new VideoCore();
            if(mRelatedMedia != null){
                videoCore.setVideoId(mRelatedMedia.getContentId());
                videoCore.setTitle(mRelatedMedia.getTitle());
                videoCore.setSubtitle(mRelatedMedia.getLongTitle());
                videoCore.setSubtitlesUrl(mRelatedMedia.getSubtitleRef());
                videoCore.setImageVideoUrl(mRelatedMedia.getImageUrl());
                videoCore.setVideoItem(mRelatedMedia);
            }
            else if (mDataSource instanceof MediaRtve) {
                videoCore.setVideoId(mDataSource.getContentId());
                videoCore.setTitle(mDataSource.getTitle());
                videoCore.setSubtitle(mDataSource.getLongTitle());
                // Only the video extra is a MediaRtve; a news item has no stream of its own.
                videoCore.setSubtitlesUrl(((MediaRtve)mDataSource).getSubtitleRef());
                videoCore.setImageVideoUrl(mDataSource.getImageUrl());
                videoCore.setVideoItem((MediaRtve) mDataSource);
            }
            intentVideo.putExtra("player_core.parameter_video_core", videoCore);
            // Started for result with the cast request code. On return, onActivityResult resolves
            // the same item for Chromecast.
            startActivityForResult(intentVideo, ChromecastHelper.REQUEST_CODE);
        }
    }

    @OnClick (R.id.cv_content_back)
    public void clickBack() {
        // If the app was already open, finishing returns to the previous screen. Otherwise the
        // app's launch activity is started with CLEAR_TOP after finishing.
        if(Constants.IS_APP_OPEN){
            finish();
        }else{
            finish();
            Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike clickBack, the hardware back key goes to SplashScreen when the app was not
        // already open.
        if(Constants.IS_APP_OPEN){
            super.onBackPressed();
        }else{
            Intent i = new Intent(this, SplashScreen.class);
            startActivity(i);
            finish();
        }

    }

    //endregion

    // region share menu item logic

    /**
     * Pone un listener al FAB de compartir.
     * Cuando el FAB está visible oculta el item de compartir del menú.
     * Cuando el FAB no está visible muestra el item de compartir del menú.
     * @param menu
     */
    private void setShareMenuItemVisibilityListener(Menu menu) {
        //TODO habrá que probar bien el id del item para que no se pueda liar si se crean mas items
        mShareMenuItem = menu.findItem(R.id.menu_share);
        // Starts hidden; the layout listener corrects it on the first layout pass.
        mShareMenuItem.setVisible(false);

        // The tag starts at 0 and is overwritten with the button's visibility on each layout pass.
        mFloatingActionButton.setTag(0);
        // A global layout listener fires on every layout pass of the tree and is not removed here.
        // The menu item therefore follows later visibility changes made by
        // handleShareButtonVisibility.
        mFloatingActionButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int oldValue = mFloatingActionButton.getVisibility();
                // INVISIBLE and GONE both count as not visible, and in both cases the menu item
                // shows.
                boolean isInvisible = oldValue!=View.VISIBLE;

                mFloatingActionButton.setTag(oldValue);
                mShareMenuItem.setVisible(isInvisible);
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is returned even when the share item was handled here.
        boolean toReturn = super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.menu_share) {
            compartir();
        }
        return toReturn;
    }

    //endregion

    //region ZtnerListener

    @Override
    public void onResolvingError() {

    }

    @Override
    public void onResolved(final String url) {
        // Copies the field into a local so the worker thread uses the item current at resolution
        // time. getSubtitles returns its result directly, so it runs on this thread and not on the
        // main thread.
        final MediaRtve mRelatedMedia = this.mRelatedMedia;
        Thread thread = new Thread(() -> {
            CastMediaItem mediaItem = new CastMediaItem();
            if(mRelatedMedia != null){
                mediaItem.mediaUrl = url;
                mediaItem.image = mRelatedMedia.thumbnail;
                mediaItem.mediaDuration = mRelatedMedia.duration;
                mediaItem.title = mRelatedMedia.getTitle();
                mediaItem.videoId = mRelatedMedia.getContentId();
                if (mRelatedMedia.getSubtitleRef() != null) {
                    MediaRtve subs = CallsRtve.getSubtitles(mRelatedMedia.getSubtitleRef());
                    // A subtitle URL is attached only when the returned source is non-empty.
                    if (subs != null && subs.getSrc() != null && !subs.getSrc().isEmpty()) {
                        mediaItem.mediaSubtitleUrl = subs.getSrc();
                    }
                }

            }else if (mDataSource instanceof MediaRtve){
                mediaItem.mediaUrl = url;
                mediaItem.image = ((MediaRtve) mDataSource).thumbnail;
                mediaItem.mediaDuration = ((MediaRtve) mDataSource).duration;
                mediaItem.title = mDataSource.getTitle();
                mediaItem.videoId = mDataSource.getContentId();
                if(((MediaRtve) mDataSource).getSubtitleRef() != null){
                    MediaRtve subs = CallsRtve.getSubtitles(((MediaRtve) mDataSource).getSubtitleRef());
                    if (subs != null && subs.getSrc() != null && !subs.getSrc().isEmpty()) {
                        mediaItem.mediaSubtitleUrl = subs.getSrc();
                    }
                }
            }

            // loadRemoteMedia is posted back to the main looper, starting at position 0 as
            // "video/mp4".
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                loadRemoteMedia(DetalleActivity.this, mediaItem, 0, "video/mp4");
            });
        });
        thread.start();
    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the local player with the cast request code triggers a Chromecast
        // resolution of the related item, or of a MediaRtve data source. The resolved URL comes
        // back in onResolved.
        if(requestCode == ChromecastHelper.REQUEST_CODE){
            if(mRelatedMedia != null){
                ZtnerHelper.getInstance(this, DetalleActivity.this).resolveVideoUrlChromecast(mRelatedMedia.getContentId());
            }else if (mDataSource instanceof MediaRtve){
                ZtnerHelper.getInstance(this, DetalleActivity.this).resolveVideoUrlChromecast(((MediaRtve)mDataSource).getContentId());
            }
        }
    }

    //region chromecast callbacks
    @Override
    public void onApplicationConnected(CastSession castSession) {
        // Do nothing on activity
    }

    /**
     * Stores the clicked video and resolves it for Chromecast when a session is connected
     * @param item the item user has clicked
     */
    @Override
    public void onVideoItemClick(MediaRtve item) {
        // The clicked item becomes mRelatedMedia even without a cast session, so later play clicks
        // and onResolved use it.
        mRelatedMedia = item;
        if(isCastConnected()) {
            ZtnerHelper.getInstance(this, this).resolveVideoUrlChromecast(item.getContentId());
        }
    }
    //endregion

    @Override
    public int getLayoutId() {
        // Layout inflated by the base activity; the bound views above must exist in it.
        return R.layout.activity_detalle;
    }
}
