/*
 * Loads one content item from the URL given to setData and fills a header with its title, body
 * text and a resized image. If that item is a news piece, a second request fetches related media,
 * which can turn on audio or video play controls. mNoticiaRtve and mRelatedMedia are set by the
 * request callbacks and read later by the multimedia click handler, loadVideo and compartir.
 * setData and setContext must be called before the view is created, because onViewCreated starts
 * the request and styles views from mContext, which is later cast to DetalleParticipanteActivity.
 * Sharing is offered either by the floating button or by a menu item, depending on whether the
 * button is visible.
 */
package com.sytenex.masterchef.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.sytenex.masterchef.DetalleParticipanteActivity;
import com.sytenex.masterchef.PlayerCore.PlayerCoreActivity;
import com.sytenex.masterchef.PlayerCore.VideoCore;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.IMediaItemBase;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.base.BaseFragment;
import com.sytenex.masterchef.chromecast.ChromecastHelper;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.utils.ColorEditionHelper;
import com.sytenex.masterchef.widgets.ProgressDialogFullScreen;
import com.sytenex.masterchef.widgets.ReproductorAudioView;
import com.sytenex.masterchef.widgets.detalle.DetalleView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BiografiaFragment extends BaseFragment {

    protected MenuItem mMediaRouteMenuItem;


    /**
     * Set by setContext; used for edition colours and cast to DetalleParticipanteActivity in
     * initMenu and loadVideo, so it must be that activity.
     */
    private Context mContext;

    @BindView(R.id.img_detalle)
    ImageView mImageBiografia;
    @BindView(R.id.detalle_view)
    DetalleView mDetalleView;
    @BindView(R.id.fab_compartir)
    FloatingActionButton mFloatingActionButton;
    @BindView(R.id.biografia_header_overlay)
    RelativeLayout mHeaderOverlay;
    @BindView(R.id.header_divider)
    View mHeaderDivider;
    @BindView(R.id.multimedia_icon)
    View mMultimediaIcon;
    @BindView(R.id.img_detalle_play_audio)
    View mAudioPlayButton;
    @BindView(R.id.audio_player)
    ReproductorAudioView mAudioPlayer;
    @BindView(R.id.tv_detalle_header)
    TextView mTextoCabecera;
    @BindView(R.id.img_detalle_play_video)
    View mVideoPlayButton;
    /**
     * Read once in onViewCreated, so setData has to run before the view is created or the request
     * gets a null URL.
     */
    String mUrl;
    /**
     * Filled from the main item when it is audio, video or imagen, or later by getRelatedContent;
     * it takes precedence over mNoticiaRtve when playing media and falls second when sharing.
     */
    private MediaRtve mRelatedMedia;
    /**
     * Set only when the main item's contentType is "noticia".
     */
    private NoticiaRtve mNoticiaRtve;
    /**
     * Reassigned by every request; onDestroyView unsubscribes whichever subscriber was assigned
     * last.
     */
    private Subscriber<Root> subscriber;
    /**
     * Created lazily in the first onStart and reused by later requests.
     */
    private ProgressDialogFullScreen progressDialog;
    private MenuItem mShareMenuItem;

    /**
     * Must be called before the fragment's view is created.
     */
    public void setData(String url) {
        mUrl = url;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHeaderDivider.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
        mFloatingActionButton.setBackgroundTintList(ColorStateList.valueOf(ColorEditionHelper.getPrimaryEditionColor(mContext)));
        mFloatingActionButton.setRippleColor(ColorEditionHelper.getSecundaryEditionColor(mContext));

        ImageView imagePlaceHolder = view.findViewById(R.id.img_detalle_placeholder);
        Glide.with(getActivity())
                .load(R.drawable.noimagen).into(imagePlaceHolder);

        // A fresh request runs every time the view is created, for example after the view is
        // recreated.
        getBiografia(mUrl);

        initMenu(view);
    }

    private void initMenu(View view) {
        // The activity menu is read 500 ms after posting; if getMenu still returns null then, no
        // share listener is installed and sharing from the menu goes only through
        // onOptionsItemSelected.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Menu menu = ((DetalleParticipanteActivity) mContext).getMenu();

                if (menu != null) {
                    setShareMenuItemVisibilityListener(menu);
                }
            }
        }, 500);

    }

    /**
     * Metodo que recupera la biografia a partir de su url
     *
     * @param url Url de la que se obtiene el contenido
     */
    private void getBiografia(String url) {

        // The network call runs on the io scheduler and the callbacks run on the main thread, so
        // onNext can touch views directly.
        CallsRtve.getItems(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(subscriber = new Subscriber<Root>() {
            @Override
            public void onStart() {
                super.onStart();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialogFullScreen(getContext());
                }

                // Any exception from show is ignored, so loading continues without the dialog.
                try {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onCompleted() {
                // The dialog is dismissed on both completion and error, so a failed request does
                // not leave it on screen.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onNext(final Root o) {
                if (o != null) {
                    Gson gson = new Gson();
                    // Only the first item of the page is used; a missing or empty list leaves
                    // every view unchanged.
                    if (o.page != null && o.page.items != null && o.page.items.size() > 0) {
                        // Gson parses the items generically as maps, so the first item is written
                        // back to JSON and parsed again into the concrete class chosen by
                        // contentType.
                        final LinkedTreeMap jsonItem = (LinkedTreeMap) o.page.items.get(0);
                        final String jsonString = gson.toJson(jsonItem);
                        // "noticia" gives a NoticiaRtve and starts the related-media request.
                        // "audio" and "video" give a MediaRtve with play controls. "imagen" gives
                        // a MediaRtve that shows only the image. Any other value shows nothing.
                        if (jsonItem.get("contentType").equals("noticia")) {
                            mNoticiaRtve = gson.fromJson(jsonString, NoticiaRtve.class);
                            // The related request is asynchronous, so play controls can appear
                            // after the text and image are already shown.
                            getRelatedContent(mNoticiaRtve.getContentId());

                            mTextoCabecera.setText(mNoticiaRtve.getLongTitle());
                            mDetalleView.setContenido(mNoticiaRtve.text);
                            // Posting defers the read of width and height until the pending layout
                            // has run, so the resizer receives the view's real size rather than
                            // zero.
                            mImageBiografia.post(new Runnable() {
                                @Override
                                public void run() {
                                    String imagen = ImageResizerHelper.getUrlResizer(mNoticiaRtve.image,
                                            mImageBiografia.getWidth(),
                                            mImageBiografia.getHeight()
                                    );

                                    // The error drawable is the same noimagen placeholder loaded
                                    // under the header.
                                    Glide.with(getActivity())
                                            .load(imagen)
                                            .error(R.drawable.noimagen).into(mImageBiografia);
                                }
                            });
                        } else if (jsonItem.get("contentType").equals("audio") ||
                                jsonItem.get("contentType").equals("video")) {
                            mRelatedMedia = gson.fromJson(jsonString, MediaRtve.class);

                            if (mRelatedMedia != null) {
                                initRelatedMediaHeader(mRelatedMedia.getContentType(), mRelatedMedia);
                            }

                            mImageBiografia.post(new Runnable() {
                                @Override
                                public void run() {
                                    String imagen = ImageResizerHelper.getUrlResizer(mRelatedMedia.getImageUrl(),
                                            mImageBiografia.getWidth(),
                                            mImageBiografia.getHeight()
                                    );

                                    Glide.with(getActivity())
                                            .load(imagen)
                                            .error(R.drawable.noimagen).into(mImageBiografia);
                                }
                            });
                            // For media items the body comes from description, whereas news items
                            // use text.
                            mTextoCabecera.setText(mRelatedMedia.getLongTitle());
                            mDetalleView.setContenido(mRelatedMedia.description);
                        } else if (jsonItem.get("contentType").equals("imagen")) {
                            mRelatedMedia = gson.fromJson(jsonString, MediaRtve.class);
                            // "imagen" reaches the default branch of initRelatedMediaHeader, so no
                            // play controls appear and only the image is loaded.
                            initRelatedMediaHeader("imagen", mRelatedMedia.getImageUrl());
                            mImageBiografia.post(new Runnable() {
                                @Override
                                public void run() {
                                    String imagen = ImageResizerHelper.getUrlResizer(mRelatedMedia.getImageUrl(),
                                            mImageBiografia.getWidth(),
                                            mImageBiografia.getHeight()
                                    );

                                    Glide.with(getActivity())
                                            .load(imagen)
                                            .error(R.drawable.noimagen).into(mImageBiografia);
                                }
                            });
                        }
                    }

                }
            }
        });
    }

    /**
     * Click en el boton de multimedia: reproduce el audio o el video segun el contenido.
     */
    @OnClick({R.id.multimedia_icon, R.id.img_detalle_play_audio, R.id.img_detalle_play_video})
    public void onMultimediaButtonClick(View v) {
        String contentId;
        String type;

        // Related media wins only when it has a content id; otherwise the news item's id and type
        // are used.
        if (mRelatedMedia != null && mRelatedMedia.getContentId() != null) {
            contentId = mRelatedMedia.getContentId();
            type = mRelatedMedia.getContentType();
        } else {
            contentId = mNoticiaRtve.getContentId();
            type = mNoticiaRtve.getContentType();
        }

        // A null id does nothing; any type other than "audio" or "video", such as "noticia" or
        // "imagen", falls into the empty default.
        if (contentId != null) {
            switch (type) {
                case "audio":
                    // Audio plays inline in the header player that initAudioHeader made visible.
                    mAudioPlayer.play();
                    break;
                case "video":
                    loadVideo(contentId);
                    break;
                default:
            }
        }


    }

    /**
     * The activity keeps the video, which it casts: at once with a connected cast session, or when
     * the player hands back. Otherwise PlayerCoreActivity opens with a VideoCore built from
     * mRelatedMedia, started by the activity so that its result comes back to the activity under
     * ChromecastHelper.REQUEST_CODE.
     */
    private void loadVideo(String contentId) {

        ((DetalleParticipanteActivity) mContext).onVideoItemClick(mRelatedMedia);
        if (!((DetalleParticipanteActivity) mContext).isCastConnected()) {
            final Intent intent = new Intent(mContext, PlayerCoreActivity.class);
            final VideoCore videoCore = new VideoCore();
            // The id passed to the player comes from mRelatedMedia, not from the contentId
            // argument.
            videoCore.setVideoId(mRelatedMedia.getContentId());
            videoCore.setTitle(mRelatedMedia.getTitle());
            videoCore.setSubtitle(mRelatedMedia.getLongTitle());
            videoCore.setSubtitlesUrl(mRelatedMedia.getSubtitleRef());
            videoCore.setImageVideoUrl(mRelatedMedia.getImageUrl());
            videoCore.setVideoItem(mRelatedMedia);

            intent.putExtra("player_core.parameter_video_core", videoCore);

            ((DetalleParticipanteActivity) mContext).startActivityForResult(intent, ChromecastHelper.REQUEST_CODE);
        }
    }

    /**
     * Reassigns the shared subscriber and shows no progress dialog; errors are only printed, so
     * the header simply stays without play controls.
     */
    public void getRelatedContent(String contentId) {

        CallsRtve.getRelatedMedia(contentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(subscriber = new Subscriber<Root>() {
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
            }

            @Override
            public void onNext(Root o) {
                // Only the first related item is considered, and only if it has a contentType key.
                if (o != null && o.page != null && o.page.items != null && o.page.items.size() > 0) {
                    LinkedTreeMap jsonItem = (LinkedTreeMap) o.page.items.get(0);
                    if (jsonItem.containsKey("contentType")) {
                        Gson gson = new Gson();

                        if (jsonItem.get("contentType").equals("audio") ||
                                jsonItem.get("contentType").equals("video")) {
                            // Round-trips the generic map through JSON to obtain a typed
                            // MediaRtve, as getBiografia does.
                            String jsonString = gson.toJson(o.page.items.get(0));
                            mRelatedMedia = gson.fromJson(jsonString, MediaRtve.class);

                            if (mRelatedMedia != null) {
                                initRelatedMediaHeader(mRelatedMedia.getContentType(), mRelatedMedia);
                            }
                        } else if (jsonItem.get("contentType").equals("imagen")) {
                            // For "imagen" this passes a URL string, which initRelatedMediaHeader
                            // ignores in its default branch.
                            initRelatedMediaHeader("imagen", mNoticiaRtve.getImageUrl());
                        }

                    }
                }
            }
        });
    }

    /**
     * For "audio" and "video" the item is cast to MediaRtve, so callers must pass one for those
     * types; every other type leaves the header as it is.
     */
    private void initRelatedMediaHeader(String type, Object item) {

        switch (type) {
            case "audio":
                initAudioHeader((MediaRtve) item);
                break;
            case "video":
                initVideoHeader((MediaRtve) item);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the multimedia icon tinted with the primary edition colour, the audio play button and
     * the inline audio player; the item argument is not read.
     */
    private void initAudioHeader(IMediaItemBase item) {
        mMultimediaIcon.setVisibility(View.VISIBLE);
        // The cast requires the icon's background to be a GradientDrawable; its fill colour is
        // changed in place before it is set back.
        GradientDrawable shape = (GradientDrawable) mMultimediaIcon.getBackground();
        shape.setColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
        mMultimediaIcon.setBackground(shape);

        mAudioPlayButton.setVisibility(View.VISIBLE);
        mAudioPlayer.setVisibility(View.VISIBLE);
    }

    /**
     * Same icon styling as the audio header, but only the play button is shown, because video
     * opens through loadVideo instead of an inline player.
     */
    private void initVideoHeader(IMediaItemBase item) {
        mMultimediaIcon.setVisibility(View.VISIBLE);
        GradientDrawable shape = (GradientDrawable) mMultimediaIcon.getBackground();
        shape.setColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
        mMultimediaIcon.setBackground(shape);

        mVideoPlayButton.setVisibility(View.VISIBLE);
    }

    @Override
    public int getFragmentView() {
        return R.layout.fragment_biografia;
    }

    /**
     * The menu share item starts hidden while the floating button is assumed visible. After that,
     * every layout pass shows the menu item exactly when the button is not VISIBLE. For example,
     * when the button becomes GONE, visibility is not VISIBLE, so menuItemVisisble becomes true
     * and the menu item appears.
     */
    private void setShareMenuItemVisibilityListener(Menu mMenu) {
        mShareMenuItem = mMenu.findItem(R.id.menu_share);
        mShareMenuItem.setVisible(false);
        // View.VISIBLE matches the menu item being hidden.
        mFloatingActionButton.setTag(View.VISIBLE);

        // Returning true consumes the click, so onOptionsItemSelected is not called for this item
        // while the listener is set.
        mShareMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                compartir();
                return true;
            }
        });

        // The listener stays registered for the fragment's lifetime and runs on every global
        // layout.
        mFloatingActionButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int visibility = mFloatingActionButton.getVisibility();
                boolean menuItemVisisble = false;
                if (visibility != View.VISIBLE) {
                    menuItemVisisble = true;
                }
                mFloatingActionButton.setTag(visibility);
                mShareMenuItem.setVisible(menuItemVisisble);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of super is returned unchanged even when the share item is handled here.
        boolean defaultValue = super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.menu_share) {
            compartir();
        }

        return defaultValue;
    }


    /**
     * Callback contract with a single no-argument method for a share click.
     */
    public interface OnShareButtonClicked {
        void OnShareButtonClicked();
    }


    /**
     * Comparte el enlace de la noticia o del contenido multimedia relacionado
     */
    @OnClick(R.id.fab_compartir)
    public void compartir() {
        // The news short URL is preferred, then the related media's; when neither is set, the
        // click does nothing.
        if (mNoticiaRtve != null && mNoticiaRtve.htmlShortUrl != null) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_TEXT, mNoticiaRtve.htmlShortUrl);
            // Exceptions from startActivity, such as ActivityNotFoundException when no app accepts
            // ACTION_SEND, are ignored.
            try {
                getContext().startActivity(i);
            } catch (Exception e) {
            }
        } else if (mRelatedMedia != null && mRelatedMedia.htmlShortUrl != null) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_TEXT, mRelatedMedia.htmlShortUrl);
            try {
                getContext().startActivity(i);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops delivery of the latest request's callbacks, so they do not update views of a
        // destroyed layout.
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
        // Dismissing here keeps the dialog's window from outliving the fragment's view.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
