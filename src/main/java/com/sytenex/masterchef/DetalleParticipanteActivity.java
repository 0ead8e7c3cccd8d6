/*
 * Shows a contestant's detail screen: a toolbar with the contestant's name over tabs built from
 * whichever of four content URLs are present. It can also cast a chosen video to a connected
 * Chromecast. onCreate reads the Participante from the launching intent and then builds the pager
 * and toolbar, both of which read mParticipante. Casting runs in steps: a video click, then URL
 * resolution through ZtnerHelper, then onResolved, which builds a CastMediaItem on a worker thread
 * and posts its loading back to the main thread. mClickedMediaRtve carries the chosen video across
 * these asynchronous steps and into onActivityResult.
 */
package com.sytenex.masterchef;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.material.tabs.TabLayout;
import com.sytenex.masterchef.adapter.MediaPageAdapter;
import com.sytenex.masterchef.api.objects.estructura.Participante;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.base.BaseVideoActivity;
import com.sytenex.masterchef.chromecast.CastMediaItem;
import com.sytenex.masterchef.chromecast.ChromecastHelper;
import com.sytenex.masterchef.chromecast.interfaces.ICastSessionListener;
import com.sytenex.masterchef.chromecast.interfaces.ICastVideoClickListener;
import com.sytenex.masterchef.helpers.ZtnerHelper;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.util.LinkedHashMap;

public class DetalleParticipanteActivity extends BaseVideoActivity
        implements ICastVideoClickListener, ZtnerHelper.ZtnrListener, ICastSessionListener {

    /**
     * Set only in onCreate from the intent extra, and stays null when the intent had no extras.
     */
    private Participante mParticipante;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.tab_layout)
    TabLayout mTablayout;

    @BindView(R.id.toolbar)
    Toolbar mtoolbar;

    /**
     * The last video the user tapped. onResolved and onActivityResult read it later.
     */
    private MediaRtve mClickedMediaRtve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The isTablet resource flag locks tablets to landscape and phones to portrait.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Registers this activity for cast session callbacks before any video click checks the
        // connection.
        setupCastListener(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            mParticipante = (Participante) extras.getSerializable("com.sytenex.masterchef.KEY_DETALLE_PARTICIPANTE");
            // The pager is built before the toolbar. Both dereference mParticipante, so they run
            // only when extras exist.
            initViewPager();
            configToolbar();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detalle_participante;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass inflates the cast menu.
        return super.onCreateOptionsMenu(menu);
    }

    private void configToolbar() {
        mtoolbar = findViewById(R.id.toolbar);
        mtoolbar.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));
        setStatusBarColor(ColorEditionHelper.getPrimaryEditionColor(this));
        mToolbarTitle.setText(mParticipante.nombre);
        setSupportActionBar(mtoolbar);
        if (getSupportActionBar() != null) {
            // The custom title TextView shows the name, so the action bar's own title is hidden to
            // avoid showing it twice.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // draw the system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(color);
        }
    }

    private void initViewPager() {
        MediaPageAdapter mediaPageAdapter = new MediaPageAdapter(getSupportFragmentManager(), getItemsTabs(), this);
        mediaPageAdapter.setConcursante(true);
        mViewPager.setAdapter(mediaPageAdapter);
        mTablayout.setupWithViewPager(mViewPager);
        mTablayout.setBackgroundColor(ColorEditionHelper.getSecundaryEditionColor(this));
        // The tab strip is hidden when the pager has one page or none. It shows when there are two
        // or more, for example when both biography and videos are present.
        mTablayout.setVisibility(mTablayout.getTabCount() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * LinkedHashMap keeps insertion order, so tabs always follow the order biography, videos,
     * audios, news, and null or empty URLs are left out. For example, a contestant with only
     * urlVideos and urlNoticias set gives two entries: urlVideos first, then urlNoticias.
     */
    private LinkedHashMap<String, Object> getItemsTabs() {
        LinkedHashMap<String, Object> itemsTab = new LinkedHashMap<>();
        if (mParticipante.urlBiografia != null && !mParticipante.urlBiografia.isEmpty()) {
            itemsTab.put("urlBiografia", mParticipante.urlBiografia);
        }
        if (mParticipante.urlVideos != null && !mParticipante.urlVideos.isEmpty()) {
            itemsTab.put("urlVideos", mParticipante.urlVideos);
        }
        if (mParticipante.urlAudios != null && !mParticipante.urlAudios.isEmpty()) {
            itemsTab.put("urlAudios", mParticipante.urlAudios);
        }
        if (mParticipante.urlNoticias != null && !mParticipante.urlNoticias.isEmpty()) {
            itemsTab.put("urlNoticias", mParticipante.urlNoticias);
        }
        return itemsTab;
    }

    @OnClick(R.id.img_back)
    public void clickBack() {
        finish();
    }

    @Override
    public void onVideoItemClick(MediaRtve mediaRtve) {
        mClickedMediaRtve = mediaRtve;
        // Without a cast connection the click is only remembered and no resolution starts.
        if (isCastConnected()) {
            ZtnerHelper ztnerHelper = ZtnerHelper.getInstance(this, this);
            ztnerHelper.resolveVideoUrlChromecast(mediaRtve.contentId);
        }
    }

    @Override
    public void onResolved(String url) {
        // Copies the field into a final local so that the worker thread uses the video stored when
        // resolution finished, even if a later click replaces the field.
        final MediaRtve mClickedMediaRtve = this.mClickedMediaRtve;
        // The subtitle lookup runs on this worker thread rather than on the main thread.
        Thread thread = new Thread(() -> {
            CastMediaItem castMediaItem = new CastMediaItem();

            if (mClickedMediaRtve != null) {
                castMediaItem.mediaUrl = url;
                castMediaItem.image = mClickedMediaRtve.thumbnail;
                castMediaItem.mediaDuration = mClickedMediaRtve.duration;
                castMediaItem.title = mClickedMediaRtve.getTitle();
                castMediaItem.videoId = mClickedMediaRtve.getContentId();
                // Subtitles are attached only when a subtitle reference exists and the fetched
                // source is non-empty. Otherwise the item is cast without them.
                if (mClickedMediaRtve.getSubtitleRef() != null) {
                    MediaRtve mediaRtveSubtitle = CallsRtve.getSubtitles(mClickedMediaRtve.getSubtitleRef());
                    if (mediaRtveSubtitle != null && mediaRtveSubtitle.getSrc() != null && !mediaRtveSubtitle.getSrc().isEmpty()) {
                        castMediaItem.mediaSubtitleUrl = mediaRtveSubtitle.getSrc();
                    }
                }
            }

            // Hands the finished item back to the main looper to start remote playback at position
            // 0 with content type video/mp4.
            new Handler(Looper.getMainLooper()).post(() -> loadRemoteMedia(DetalleParticipanteActivity.this, castMediaItem, 0, "video/mp4"));
        });
        thread.start();
    }

    @Override
    public void onResolvingError() {
        // TODO - If you want to show some error
    }

    @Override
    public void onApplicationConnected(CastSession castSession) {
        // TODO - If you want to perform some action as soon as connection with the chromecast is established
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the cast helper's request returns, resolution runs again for the stored video,
        // whatever the result code.
        if (requestCode == ChromecastHelper.REQUEST_CODE) {
            ZtnerHelper ztnerHelper = ZtnerHelper.getInstance(this, this);
            ztnerHelper.resolveVideoUrlChromecast(mClickedMediaRtve.contentId);
        }
    }
}
