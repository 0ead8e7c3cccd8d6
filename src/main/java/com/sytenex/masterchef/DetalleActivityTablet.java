/*
 * Shows one news, video or audio item in a detail screen and, beside it, a list of sibling items
 * that can be tapped to swap the shown item in place. Intent extras and list taps both go through
 * handleExtra, which clears the media header, stores the item in mDataSource, starts a
 * related-media request for news and then fills the toolbar and texts. The side list reads the
 * static ALL_ITEMS, which persists across instances; when it is null a category feed request fills
 * it. The play buttons prefer mRelatedMedia over mDataSource. Video either opens the player
 * activity or is resolved through ZtnerHelper for the cast session, whose answer arrives in
 * onResolved.
 */
package com.sytenex.masterchef;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.sytenex.masterchef.adapter.ListNoticiasDetalleTabletAdapter;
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
import com.sytenex.masterchef.utils.ColorEditionHelper;
import com.sytenex.masterchef.widgets.ReproductorAudioView;
import com.sytenex.masterchef.widgets.detalle.DetalleView;

import org.joda.time.DateTime;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own callback target for video URL resolution, cast session events, cast video clicks
 * and taps on the side list.
 */
public class DetalleActivityTablet extends BaseVideoActivity implements ZtnerHelper.ZtnrListener , ICastSessionListener, ICastVideoClickListener, AdapterView.OnItemClickListener {

    /**
     * Position given to setSelection when the list is built from ALL_ITEMS. Being public and
     * static it outlives each instance, so onDestroy puts it back to -1.
     */
    public static int INITIAL_ITEM_SELECTED = -1;

    /**
     * Set only when the extras carry a news item; mDataSource then holds the same object.
     */
    private NoticiaRtve mNoticiaRtve;
    /**
     * Item currently on screen, news or media. Every text, share and playback path reads it.
     */
    private IMediaItemBase mDataSource;
    /**
     * First related audio or video of a news item, or the item passed to onVideoItemClick. When it
     * is set, playback and casting use it instead of mDataSource.
     */
    private MediaRtve mRelatedMedia;
    /**
     * Shown only while the floating share button is not visible, so one share entry is offered at
     * a time.
     */
    private MenuItem mShareMenuItem;
    /**
     * Raw feed items behind the side list. Because it is static, a later instance reuses it and
     * skips the feed request.
     */
    public static Object ALL_ITEMS = null;

    @BindView(R.id.toolbar) View mtoolbar;
    @BindView(R.id.img_detalle) ImageView mBackgroundImage;
    @BindView(R.id.tv_titulo_detalle) TextView mTitulo;
    @BindView(R.id.img_detalle_play_audio) View mAudioPlayButton;
    @BindView(R.id.img_detalle_play_video) View mVideoPlayButton;
    @BindView(R.id.audio_player) ReproductorAudioView mAudioPlayer;
    @BindView(R.id.tv_detalle_header) TextView mTextoCabecera;
    @BindView(R.id.tv_short_title_detalle) TextView mTextoTituloCorto;
    @BindView(R.id.tv_resumen_detalle) TextView mTextoResumen;
    @BindView(R.id.tv_fecha_detalle) TextView mFecha;
    @BindView(R.id.tv_autor_detalle) TextView mAutor;
    @BindView(R.id.detalle_view) DetalleView mDetalleView;
    @BindView(R.id.fab_compartir_detalle) FloatingActionButton mFloatingActionButton;
    @BindView(R.id.header_divider) View mHeaderDivider;
    @BindView(R.id.v_divider_detalle) View mDividerDetalle;
    @BindView(R.id.multimedia_icon)View mMultimediaIcon;
    @BindView(R.id.nestedScroll) ScrollView mScrollView;
    @BindView(R.id.toolbar_title) TextView mToolbarTitle;
    @BindView(R.id.noticiasList)ListView mNoticiasList;

    /**
     * Both subscriptions are kept so onDestroy can cancel them. relatedSubscriber is also
     * cancelled each time a new item asks for its related media.
     */
    private Subscriber<Root> subscriber;
    private Subscriber<Root> relatedSubscriber;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share menu item can only be linked to the floating button once the menu exists.
        boolean result =  super.onCreateOptionsMenu(menu);
        if(menu != null ){
            setShareMenuItemVisibilityListener(menu);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets are locked to landscape, which is the only orientation in which
        // onConfigurationChanged shows the side list.
        if(getResources().getBoolean(R.bool.isTablet)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setupCastListener(this);
        // Dividers and the floating button take the edition's primary color, and its ripple uses
        // the secondary color.
        mHeaderDivider.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));
        mDividerDetalle.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));
        mFloatingActionButton.setBackgroundTintList(ColorStateList.valueOf(ColorEditionHelper.getPrimaryEditionColor(this)));
        mFloatingActionButton.setRippleColor(ColorEditionHelper.getSecundaryEditionColor(this));

        //Cogemos los extras
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            handleExtra(extras);
        }

        // A list loaded by an earlier instance is reused as it is, and the stored position is
        // selected.
        if(ALL_ITEMS != null) {
            mNoticiasList.setDivider(new ColorDrawable(ColorEditionHelper.getPrimaryEditionColor(this)));
            mNoticiasList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.diviver_min_height));
            mNoticiasList.setAdapter(new ListNoticiasDetalleTabletAdapter(this, ALL_ITEMS));
            mNoticiasList.setOnItemClickListener(this);
            mNoticiasList.setSelection(INITIAL_ITEM_SELECTED);
        }else{
            // The feed path is the category ref plus a file chosen by content type. A ref "x" with
            // type "video" gives "x/videos.json". Any other type keeps the news file set just
            // above.
            if(mDataSource.getMainCategoryRef() != null && !mDataSource.getMainCategoryRef().isEmpty()){
                String ref = mDataSource.getMainCategoryRef();
                String consult = ref + "/noticias.json";
                if(mDataSource.getContentType().equals("noticia")){
                    consult = ref + "/noticias.json";
                }else if(mDataSource.getContentType().equals("video")){
                    consult = ref + "/videos.json";
                }else if(mDataSource.getContentType().equals("audio")){
                    consult = ref + "/audios.json";
                }

                getMainCategoryRef(consult);

            }
        }
        // The system calls onConfigurationChanged only on later changes, so it is called here once
        // to apply the list visibility for the starting orientation.
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    protected void onDestroy() {
        // Clears the static position so the next instance starts without a preselected row.
        INITIAL_ITEM_SELECTED = -1;
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
        if (relatedSubscriber != null) {
            relatedSubscriber.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Called again on each list tap. The resets below come first so nothing from the previous item
     * stays on screen.
     */
    private void handleExtra(Bundle data){
        // Hiding the summary is required: setSummaryText only writes text while the view is not
        // visible.
        mTextoResumen.setVisibility(View.GONE);
        // Each item shows only its own media: the previous related media and media header go.
        mRelatedMedia = null;
        mMultimediaIcon.setVisibility(View.GONE);
        mVideoPlayButton.setVisibility(View.GONE);
        mAudioPlayButton.setVisibility(View.GONE);
        mAudioPlayer.setVisibility(View.GONE);
        if(data.containsKey("com.sytenex.masterchef.KEY_DETALLE_NOTICIA")){
            // For news, the header media is decided later by the related-media request, so only
            // the short title and summary are set here.
            mDataSource = mNoticiaRtve = (NoticiaRtve) data.getSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA");
            if(mNoticiaRtve != null){
                getRelatedContent(mNoticiaRtve.getContentId());
            }
            setShortTitleText(mDataSource);
            setSummaryText(mDataSource);

        }else if(data.containsKey("com.sytenex.masterchef.KEY_DETALLE_VIDEO")){

            // Any media item whose type is not "video" is handled as audio and loads the embedded
            // player.
            mDataSource = (MediaRtve) data.getSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO");
            initImageHeader(mDataSource.getImageUrl());
            if (mDataSource.getContentType().equals("video")) {
                initVideoHeader(mDataSource);
            } else {
                initAudioHeader(mDataSource);
                initAudioPlayer((MediaRtve) mDataSource);
            }

        }else if(data.containsKey("com.sytenex.masterchef.KEY_DETALLE_PARTICIPANTE")){
            //TODO handle extras de cada uno de los tipos
        }

        // When no known key matches, mDataSource keeps its previous value, which is null on the
        // first call, and the toolbar and texts are not refilled.
        if(mDataSource != null) {
            configToolbar();
            inicializarVista();
        }
    }

    /**
     *  Inicializando la vista
     */
    private void inicializarVista(){
        // Title, long title, date, author and body all come from mDataSource. When getSign is
        // null, the author text keeps whatever it showed before.
        mTitulo.setText(mDataSource.getTitle());
        mTextoCabecera.setText(mDataSource.getLongTitle());
        setFecha();
        if(mDataSource.getSign() != null){
            mAutor.setText(mDataSource.getSign().firma != null ? mDataSource.getSign().firma : getResources().getString(R.string.autor_por_defecto));
        }

        mDetalleView.setContenido(mDataSource.getDetailText());

    }

    /**
     * The player is reset before it gets the new item. Title, date and author then come from
     * mDataSource, not mItem, so related audio for a news item shows the news item's texts.
     */
    private void initAudioPlayer(MediaRtve mItem) {
        mAudioPlayer.resetPlayerInfo();
        mAudioPlayer.setData(mItem);
        mTitulo.setText(mDataSource.getTitle());
        setFecha();
        if(mDataSource.getSign() != null){
            mAutor.setText(mDataSource.getSign().firma != null ? mDataSource.getSign().firma : getResources().getString(R.string.autor_por_defecto));
        }

    }

    private void setFecha() {
        // Day and month are not zero-padded, so day 5 of month 3 prints as "5.3." followed by the
        // year. A null publication date would make the parse result unusable here.
        DateTime publicationData = DateHelper.parsearFechaRtve(mDataSource.getPublicationDate());
        String string = "" + publicationData.getDayOfMonth() + "." + publicationData.getMonthOfYear() + "." + publicationData.getYear();
        mFecha.setText(string);
        mFecha.setTextColor(ColorEditionHelper.getPrimaryEditionColor(this));
    }

    private void setShortTitleText(IMediaItemBase object){
        String anteTitle = object.getAnteTitle();
        // The ante-title is shown, in the primary color, only when it is non-null and non-empty.
        if (anteTitle != null && !anteTitle.isEmpty()) {
            mTextoTituloCorto.setText(anteTitle);
            mTextoTituloCorto.setTextColor(ColorEditionHelper.getPrimaryEditionColor(this));
            mTextoTituloCorto.setVisibility(View.VISIBLE);
        } else {
            mTextoTituloCorto.setVisibility(View.GONE);
        }
    }


    private void setSummaryText(IMediaItemBase object){
        // Once a summary is visible it is not replaced until handleExtra hides the view again.
        if (mTextoResumen.getVisibility() != View.VISIBLE) {
            String resumen = object.getSummary();
            if (resumen == null) {
                mTextoResumen.setVisibility(View.GONE);
            } else {
                // List tags, newlines, carriage returns and tabs are removed, and each </li>
                // becomes two line breaks. For example "<ul><li>A</li><li>B</li></ul>" becomes
                // "A<br /><br />B<br /><br />" before HTML parsing. Empty paragraphs are dropped.
                String partString = resumen.replaceAll("<ul>|<ol>|<li>|</ul>|</ol>|\n|\r|\t", "");
                final Spanned spanded = Html.fromHtml(partString
                        .replaceAll("</li>", "<br /><br />")
                        .replaceAll("<p>&nbsp;</p>|<p></p>", ""));
                mTextoResumen.setText(spanded);
                mTextoResumen.setLinkTextColor(ColorEditionHelper.getPrimaryEditionColor(this));
                mTextoResumen.setVisibility(View.VISIBLE);
            }
        }
    }

    private void configToolbar() {
        // The view is looked up again before it is cast to Toolbar and installed as the action
        // bar.
        mtoolbar = findViewById(R.id.toolbar);
        mtoolbar.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));
        setStatusBarColor(ColorEditionHelper.getPrimaryEditionColor(this));
        // Only a null ante-title falls back to the selected section title, so an empty ante-title
        // leaves the title blank.
        mToolbarTitle.setText(mDataSource.getAnteTitle() != null ? mDataSource.getAnteTitle() : EstructuraSingleton.getInstance(this).getTituloSeccionSeleccionada());
        setSupportActionBar((Toolbar) mtoolbar);
        if (getSupportActionBar() != null) {
            // The built-in title is disabled because mToolbarTitle shows the title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void setStatusBarColor(int color) {
        // Versao minima donde podamos cambiar el color de la status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // and the status bar is not translucent, so both flags are set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }


    @OnClick(R.id.fab_compartir_detalle)
    public void compartir() {
        if (mDataSource != null) {
            String shortUrl = mDataSource.getHtmlShortUrl();
            // Sharing happens only when the item has a short URL. If no activity accepts the send
            // intent, the exception is swallowed and nothing happens.
            if(shortUrl != null) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, mDataSource.getHtmlShortUrl());
                try{
                    startActivity(share);
                }catch(Exception e){
                }
            }
        }
    }



    /**
     * The request runs on the IO scheduler, and its result is delivered on the main thread. A
     * non-empty page replaces ALL_ITEMS and rebuilds the list without selecting a row. Errors are
     * only printed.
     */
    public void getMainCategoryRef(String consult)  {
        CallsRtve.getMainCategoryRef(consult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber = new Subscriber<Root>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Root r) {
                        if(r != null && r.page != null && r.page.items != null && r.page.items.size() > 0){
                            ALL_ITEMS = r.page.items;
                            mNoticiasList.setDivider(new ColorDrawable(ColorEditionHelper.getPrimaryEditionColor(DetalleActivityTablet.this)));
                            mNoticiasList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.diviver_min_height));
                            mNoticiasList.setAdapter(new ListNoticiasDetalleTabletAdapter(DetalleActivityTablet.this, ALL_ITEMS));
                            mNoticiasList.setOnItemClickListener(DetalleActivityTablet.this);
                        }
                    }
                });

    }

    public void getRelatedContent(String noticiaId) {
        // Cancelling the previous request stops a late answer for the previously shown item from
        // changing the current header.
        if (relatedSubscriber != null) {
            relatedSubscriber.unsubscribe();
        }
        CallsRtve.getRelatedMedia(noticiaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(relatedSubscriber = new Subscriber<Root>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        setRelatedMediaImage("imagen", mDataSource.getImageUrl());
                    }

                    @Override
                    public void onNext(Root r) {
                        // Only the first related item counts. Audio or video becomes the header
                        // media, "imagen" shows the news image, and any other type leaves the
                        // header image as it was.
                        if(r != null && r.page != null && r.page.items != null && r.page.items.size() > 0){
                            // Gson parses untyped list entries as LinkedTreeMap, so the entry is
                            // serialized back to JSON and read again as MediaRtve.
                            LinkedTreeMap<String, Object> item = (LinkedTreeMap<String, Object>)r.page.items.get(0);
                            if (item.containsKey("contentType")) {
                                Gson gson = new Gson();
                                // Audio related content hides the floating share button, and the
                                // layout listener then shows the menu share item instead.
                                handleShareButtonVisibility(item);
                                if (item.get("contentType").equals("audio") || item.get("contentType").equals("video")) {
                                    String json = gson.toJson(r.page.items.get(0));
                                    mRelatedMedia = gson.fromJson(json, MediaRtve.class);
                                    if (mRelatedMedia != null) {
                                        setRelatedMediaImage(mRelatedMedia.getContentType(), mRelatedMedia);
                                    }
                                } else if (item.get("contentType").equals("imagen")) {
                                    setRelatedMediaImage("imagen", mDataSource.getImageUrl());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * media is either a MediaRtve or an image URL string. Audio sets up the header and player,
     * video sets up the header, and the image is loaded in every case.
     */
    private void setRelatedMediaImage(String contentType, Object media) {
        switch (contentType) {
            case "audio":
                MediaRtve mediaRtve = (MediaRtve) media;
                initAudioHeader(mediaRtve);
                initAudioPlayer(mediaRtve);
                break;
            case "video":
                initVideoHeader((MediaRtve) media);
                break;
        }
        initImageHeader(media instanceof MediaRtve ? ((MediaRtve) media).getImageUrl() : (String) media);
    }

    /**
     * Carga la imagen en el header de la noticia
     * @param url url de la imagen
     */
    private void initImageHeader(final String url) {

        // Posting to the view delays the work until after layout, so the resizer URL is built from
        // the real width and height rather than zero.
        mBackgroundImage.post(new Runnable() {
            @Override
            public void run() {
                String params = ImageResizerHelper.getUrlResizer(url, mBackgroundImage.getWidth(), mBackgroundImage.getHeight());
                Glide.with(DetalleActivityTablet.this).load(params).into(mBackgroundImage);
            }
        });

    }

    private void initAudioHeader(IMediaItemBase item){
        mMultimediaIcon.setVisibility(View.VISIBLE);
        // The icon's background must be a GradientDrawable, as the cast fails for any other
        // drawable. It is tinted with the edition color.
        GradientDrawable drawable = (GradientDrawable)mMultimediaIcon.getBackground();
        drawable.setColor(ColorEditionHelper.getPrimaryEditionColor(this));
        mMultimediaIcon.setBackground(drawable);
        mAudioPlayButton.setVisibility(View.VISIBLE);
        mAudioPlayer.setVisibility(View.VISIBLE);
        // The summary and ante-title come from the media item, and setSummaryText skips the
        // summary if one is already visible.
        setSummaryText(item);
        setShortTitleText(item);
    }

    private void initVideoHeader(IMediaItemBase item) {
        mMultimediaIcon.setVisibility(View.VISIBLE);
        GradientDrawable drawable = (GradientDrawable)mMultimediaIcon.getBackground();
        drawable.setColor(ColorEditionHelper.getPrimaryEditionColor(this));
        mMultimediaIcon.setBackground(drawable);
        mVideoPlayButton.setVisibility(View.VISIBLE);
        setSummaryText(item);
        setShortTitleText(item);
    }

    private void handleShareButtonVisibility(LinkedTreeMap<String, Object> item) {
        // Only audio hides the button. Any other type shows it again, and the layout listener
        // keeps the menu item in step.
        if (item.get("contentType").equals("audio")) {
            mFloatingActionButton.setVisibility(View.GONE);
        } else {
            mFloatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.img_detalle_play_video, R.id.img_detalle_play_audio, R.id.multimedia_icon})
    public void onMultimediaButtonClick(View v) {
        String id = null;
        String contentType = null;
        // Related media is used only when it has a content id. Otherwise the shown item's own id
        // and type are used.
        boolean isRelatedContent = mRelatedMedia != null && mRelatedMedia.getContentId() != null;
        if (isRelatedContent) {
            id = mRelatedMedia.getContentId();
            contentType = mRelatedMedia.getContentType();
        } else {
            id = mDataSource.getContentId();
            contentType = mDataSource.getContentType();
        }
        // Audio plays in the embedded player and video goes to loadVideo. Other types, or a null
        // id, do nothing.
        if (id != null) {
            switch (contentType) {
                case "audio":
                    mAudioPlayer.play();
                    break;
                case "video":
                    loadVideo(id);
                    break;
            }
        }
    }


    private void loadVideo(String id) {
        // With a connected cast session, only URL resolution starts here, and playback continues
        // in onResolved. Without one, the local player activity opens.
        if (mCastSession != null && mCastSession.isConnected()) {
            ZtnerHelper.getInstance(this, this).resolveVideoUrlChromecast(id);
        } else {
            Intent intent = new Intent(this, PlayerCoreActivity.class);
            //Metemos el video en el objeto VideoCore
            //Segun lo que nos llegue. Tenemos dos opciones.
            VideoCore videoCore = new VideoCore();
            // If neither branch applies, the player gets a VideoCore with no fields set.
            if (mRelatedMedia != null) {
                videoCore.setVideoId(mRelatedMedia.getContentId());
                videoCore.setTitle(mRelatedMedia.getTitle());
                videoCore.setSubtitle(mRelatedMedia.getLongTitle());
                videoCore.setSubtitlesUrl(mRelatedMedia.getSubtitleRef());
                videoCore.setImageVideoUrl(mRelatedMedia.getImageUrl());
                videoCore.setVideoItem(mRelatedMedia);
            } else if (mDataSource instanceof MediaRtve) {
                videoCore.setVideoId(mDataSource.getContentId());
                videoCore.setTitle(mDataSource.getTitle());
                videoCore.setSubtitle(mDataSource.getLongTitle());
                videoCore.setSubtitlesUrl(((MediaRtve) mDataSource).getSubtitleRef());
                videoCore.setImageVideoUrl(mDataSource.getImageUrl());
                videoCore.setVideoItem((MediaRtve) mDataSource);
            }
            intent.putExtra("player_core.parameter_video_core", videoCore);
            // The request code lets onActivityResult tell the player's return apart from other
            // results.
            startActivityForResult(intent, ChromecastHelper.REQUEST_CODE);
        }
    }

    // Share button visibility and tap listener handling to menu share item
    private void setShareMenuItemVisibilityListener(Menu menu) {
        mShareMenuItem = menu.findItem(R.id.menu_share);
        // The menu item starts hidden and the button tag at 0. Every layout pass then stores the
        // button's visibility in its tag and shows the menu item only while the button is not
        // visible.
        mShareMenuItem.setVisible(false);
        mFloatingActionButton.setTag(0);
        mFloatingActionButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int currentVisibility = mFloatingActionButton.getVisibility();
                mFloatingActionButton.setTag(currentVisibility);
                mShareMenuItem.setVisible(currentVisibility != View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);
        // Tapping the menu share item runs the same share as the floating button, and the
        // superclass result is returned unchanged.
        if(item.getItemId() == R.id.menu_share){
            compartir();
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detalle;
    }

    @Override
    public void onApplicationConnected(CastSession cs) {

    }

    @Override
    public void onResolvingError() {

    }

    @Override
    public void onResolved(final String mediaUrl) {
        // Copying the field to a local makes the worker thread use the related media current at
        // callback time, even if a later click replaces the field.
        final MediaRtve mRelatedMedia = this.mRelatedMedia;
        new Thread(() -> {
                CastMediaItem item = new CastMediaItem();
                if (mRelatedMedia != null) {
                    item.mediaUrl = mediaUrl;
                    item.image = mRelatedMedia.thumbnail;
                    item.mediaDuration = mRelatedMedia.duration;
                    item.title = mRelatedMedia.getTitle();
                    item.videoId = mRelatedMedia.getContentId();
                    if (mRelatedMedia.getSubtitleRef() != null) {
                        // getSubtitles returns its result directly, so the subtitle lookup runs on
                        // this background thread rather than the main thread.
                        MediaRtve media = CallsRtve.getSubtitles(mRelatedMedia.getSubtitleRef());
                        if (media != null && media.getSrc() != null && !media.getSrc().isEmpty()) {
                            item.mediaSubtitleUrl = media.getSrc();
                        }
                    }
                } else if (mDataSource instanceof MediaRtve) {
                    item.mediaUrl = mediaUrl;
                    item.image = ((MediaRtve) mDataSource).thumbnail;
                    item.mediaDuration = ((MediaRtve) mDataSource).duration;
                    item.title = mDataSource.getTitle();
                    item.videoId = mDataSource.getContentId();
                    if (((MediaRtve) mDataSource).getSubtitleRef() != null) {
                        MediaRtve media = CallsRtve.getSubtitles(((MediaRtve) mDataSource).getSubtitleRef());
                        if (media != null && media.getSrc() != null && !media.getSrc().isEmpty()) {
                            item.mediaSubtitleUrl = media.getSrc();
                        }
                    }
                }

            // Loading the cast media touches the UI, so it is posted to the main looper. It starts
            // at position 0 as an MP4 stream.
            new Handler(Looper.getMainLooper()).post(() -> loadRemoteMedia(this, item,
                    0, "video/mp4"));
            }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the player, whatever the result code, starts URL resolution for casting,
        // using related media first.
        if (requestCode == ChromecastHelper.REQUEST_CODE) {
            if (mRelatedMedia != null) {
                ZtnerHelper.getInstance(this, this).resolveVideoUrlChromecast(mRelatedMedia.getContentId());
            } else if (mDataSource instanceof MediaRtve) {
                ZtnerHelper.getInstance(this, this).resolveVideoUrlChromecast(((MediaRtve)mDataSource).getContentId());
            }
        }
    }

    @Override
    public void onVideoItemClick(MediaRtve mediaItem) {
        // The clicked item becomes the related media, so later play buttons use it. It is cast
        // right away only when a session is connected.
        mRelatedMedia = mediaItem;
        if (isCastConnected()) {
            ZtnerHelper.getInstance(this, this).resolveVideoUrlChromecast(mediaItem.getContentId());
        }
    }


    @OnClick(R.id.toolbar_back)
    public void clickBack(){

	 	// Both branches close the screen. When the flag is false, the app's launch intent is also
	 	// started with CLEAR_TOP.
	 	if( Constants.IS_APP_OPEN){
	 		finish();
	     }else{
	 		finish();
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
	     }
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The side list is visible only in landscape. Other orientation values leave its
        // visibility as it was.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            mNoticiasList.setVisibility(View.VISIBLE);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            mNoticiasList.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The placeholder image and the scroll back to the top come first, so the old item's image
        // is not shown while the new one loads.
        mBackgroundImage.setImageResource(R.drawable.noimagen);
        mScrollView.scrollTo(0,0);
        // A tag that is a raw feed map becomes NoticiaRtve when its contentType is "noticia", and
        // MediaRtve otherwise, including when the key is missing. Tags that are already typed
        // objects are passed through.
        if(view.getTag() != null && view.getTag() instanceof LinkedTreeMap<?, ?>) {
            LinkedTreeMap<String, Object> object = (LinkedTreeMap<String, Object>)view.getTag();
            Gson gson = new Gson();
            String json = gson.toJson(view.getTag());
            Bundle bundle = new Bundle();
            if(object.containsKey("contentType") && object.get("contentType").equals("noticia")) {
                bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA", gson.fromJson(json, NoticiaRtve.class));
            } else {
                bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO", gson.fromJson(json, MediaRtve.class));
            }
            handleExtra(bundle);
        }else if(view.getTag() instanceof MediaRtve){
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO", (MediaRtve) view.getTag());
            handleExtra(bundle);
        }else if(view.getTag() instanceof NoticiaRtve){
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA", (NoticiaRtve) view.getTag());
            handleExtra(bundle);
        }
        // The tapped row is scrolled into view and the detail pane fades in, even when the tag
        // matched no branch.
        mNoticiasList.smoothScrollToPosition(position);
        mScrollView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
    }
}
