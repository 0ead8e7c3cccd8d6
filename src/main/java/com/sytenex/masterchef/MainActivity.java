/*
 * Drives the app's main screen for the edition whose index is held in EstructuraSingleton.
 * initialize applies that edition's colours, rebuilds the side drawer from its menu and shows its
 * cover, and onClick then either loads a MediaPageAdapter with tabs or opens a modal dialog. The
 * highlighted drawer row is tracked in mLastMenuSelected and mLastSectionSelected, and the
 * selected edition and toolbar title are written back to the singleton for other views to read.
 * The activity also adds the upcoming live event to the device calendar after a permission round
 * trip, casts the live stream, and on onRestart refetches the structure once its sync time has
 * passed.
 */
package com.sytenex.masterchef;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.material.tabs.TabLayout;
import com.sytenex.masterchef.adapter.MediaPageAdapter;
import com.sytenex.masterchef.api.Calls;
import com.sytenex.masterchef.api.objects.estructura.Bloque;
import com.sytenex.masterchef.api.objects.estructura.Estructura;
import com.sytenex.masterchef.api.objects.estructura.Menu;
import com.sytenex.masterchef.api.objects.estructura.Opcion;
import com.sytenex.masterchef.api.objects.estructura.OpcionSeccion;
import com.sytenex.masterchef.api.objects.estructura.Portada;
import com.sytenex.masterchef.api.objects.estructura.Seccion;
import com.sytenex.masterchef.api.objects.modulos.ProximoDirecto;
import com.sytenex.masterchef.base.BaseVideoActivity;
import com.sytenex.masterchef.chromecast.CastMediaItem;
import com.sytenex.masterchef.chromecast.ChromecastHelper;
import com.sytenex.masterchef.chromecast.interfaces.ICastSessionListener;
import com.sytenex.masterchef.dialog.BaseView;
import com.sytenex.masterchef.dialog.CustomModalDialogCancelButton;
import com.sytenex.masterchef.dialog.InformationViewModalDialog;
import com.sytenex.masterchef.dialog.SettingsViewModalDialog;
import com.sytenex.masterchef.helpers.CustomTabsIntentMasterchefHelper;
import com.sytenex.masterchef.helpers.DateHelper;
import com.sytenex.masterchef.helpers.EstructuraSingleton;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.helpers.PortadaHelper;
import com.sytenex.masterchef.helpers.SerializerHelper;
import com.sytenex.masterchef.helpers.SharedPreferencesHelper;
import com.sytenex.masterchef.helpers.SnackBarHelper;
import com.sytenex.masterchef.player.AudioHelper;
import com.sytenex.masterchef.storage.PreferencesManager;
import com.sytenex.masterchef.utils.ColorEditionHelper;
import com.sytenex.masterchef.utils.DeviceUtils;
import com.sytenex.masterchef.widgets.ConfiguracionView;
import com.sytenex.masterchef.widgets.InformacionView;
import com.sytenex.masterchef.widgets.PortadaView;
import com.sytenex.masterchef.widgets.ProgressDialogFullScreen;
import com.sytenex.masterchef.widgets.SelectorEdicionView;
import com.sytenex.masterchef.widgets.SelectorSubsectionTabletView;
import com.sytenex.masterchef.widgets.SelectorSubsectionView;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for every drawer row, so the menu builders register this activity and
 * onClick dispatches on the row's Opcion tag; the two cast session callbacks below are left empty.
 */
public class MainActivity extends BaseVideoActivity implements View.OnClickListener, ICastSessionListener, SettingsViewModalDialog.SettingsDialogListener {

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.tab_layout)
    TabLayout mTablayout;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;

    @BindView(R.id.left_drawer)
    RelativeLayout mDrawerContainer;

    @BindView(R.id.ll_items_slide_menu)
    LinearLayout mItemsSlideMenu;

    @BindView(R.id.img_header_slide_menu)
    ImageView mHeaderSlideMenu;

    @BindView(R.id.main_content)
    RelativeLayout mainContent;

    @BindView(R.id.toolbar)
    Toolbar mtoolbar;

    @BindView(R.id.portada)
    PortadaView mPortada;

    @BindView(R.id.sroll_container_portada)
    ScrollView mScrollPortada;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    /**
     * Replaced on every initSideMenu call; the old instance is removed from mDrawer first.
     */
    protected ActionBarDrawerToggle mDrawerToggle;
    /**
     * Drawer row currently shown as selected; clearSeleccionMenu and the click handlers unselect
     * it before replacing it, so at most one row is highlighted.
     */
    private View mLastMenuSelected;
    /**
     * Section row whose subsection dialog was opened; cargaOpcionSeccion turns it into
     * mLastMenuSelected once a subsection with a url is chosen.
     */
    private View mLastSectionSelected;
    private CastStateListener mCastStateListener;
    private IntroductoryOverlay mIntroductoryOverlay;
    private MediaRouteButton mMediaRouteButton;
    /**
     * Live item taken from the tapped view's tag, kept in a field so onRequestPermissionsResult
     * can resume the calendar insert after the permission prompt.
     */
    private ProximoDirecto mProximoDirecto;
    SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Created lazily in onRestart and reused, so every structure refresh shows the same
     * full-screen progress dialog.
     */
    private ProgressDialogFullScreen progressDialogUpdates;
    /**
     * Held so onDestroy can unsubscribe, which stops a pending refresh from delivering onNext and
     * calling initialize on a destroyed activity.
     */
    private Subscriber<Estructura> subscriber;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets are locked to landscape and phones to portrait, going by the isTablet resource
        // flag.
        if(getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Kept for the activity's lifetime; onActivityResult builds its own instance rather than
        // using this one.
        sharedPreferencesHelper = new SharedPreferencesHelper(this);

        setupCastListener(this);

        // configToolbar must run before initialize: initSideMenu builds the drawer toggle on
        // mtoolbar and calls getSupportActionBar, which only returns a bar after
        // setSupportActionBar has run.
        configToolbar();

        // Creation always starts on edition 0.
        initialize(0);
        AudioHelper.getInstance(this);
        setupCustomCastButton();
        // The listener is created here and registered in onResume, which the lifecycle runs after
        // onCreate.
        initCastStateListener();
    }

    /**
     * Called when a subsection with a url is picked. The url text chooses the pager key: a url
     * containing "noticias" goes under urlNoticias, otherwise one containing "videos" under
     * urlVideos, and any other url gives an empty map. The section row that opened the dialog
     * becomes the highlighted drawer row, and the cover scroll view is hidden in favour of the
     * pager.
     */
    public void cargaOpcionSeccion(OpcionSeccion opcion) {

        // Options without a url leave the screen and the selection unchanged.
        if(opcion.url != null) {
            clearSeleccionMenu();
            mLastMenuSelected = mLastSectionSelected;
            mLastMenuSelected.setSelected(true);
            mLastSectionSelected = null;

            // Example: a url holding both "noticias" and "videos" is filed only under urlNoticias,
            // because that test runs first.
            LinkedHashMap<String, Object> urls = new LinkedHashMap<>();
            if(opcion.url.contains("noticias")) {
                urls.put("urlNoticias", opcion.url);
            }
            else if(opcion.url.contains("videos")) {
                urls.put("urlVideos", opcion.url);
            }

            // Hiding the cover scroll view leaves the pager and tabs as the visible content.
            mScrollPortada.setVisibility(View.GONE);
            mViewPager.setAdapter(new MediaPageAdapter(getSupportFragmentManager(), urls, this));

            mTablayout.setupWithViewPager(mViewPager);
            mTablayout.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));

            // Tabs show only with at least two pages and stay fixed up to three: 1 page hides the
            // bar, 3 gives fixed tabs, 4 makes them scrollable.
            mTablayout.setVisibility(mTablayout.getTabCount() > 1 ? View.VISIBLE : View.GONE);
            mTablayout.setTabMode(mTablayout.getTabCount() <= 3 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);

            mToolbarTitle.setText(opcion.titulo);
            // The title goes to the singleton as well as the toolbar so other code can read the
            // current section name.
            EstructuraSingleton.getInstance(this).setTituloSeccionSeleccionada(opcion.titulo);
        }
    }

    /**
     * Applies the edition at index ordenEdicion of the singleton's edition list. A null colour
     * keeps whatever colour ColorEditionHelper already holds; an unreadable colour string or an
     * index outside the list is caught and -2 is stored instead. It then records the edition as
     * selected, rebuilds the drawer and cover, stores the splash URL and persists both colours.
     * onCreate calls it with 0, and so does a refresh that downloads a newer structure.
     */
    public void initialize(int ordenEdicion) {

        try {
            if(EstructuraSingleton.getInstance(this).getEdiciones().get(ordenEdicion).colorPrimario != null) {
                ColorEditionHelper.setPrimaryEditionColor(Color.parseColor(EstructuraSingleton.getInstance(this).getEdiciones().get(ordenEdicion).colorPrimario));
            }

            setStatusBarColor(ColorEditionHelper.getPrimaryEditionColor(this));
        }
        catch (Exception e) {
            // Color.parseColor throws IllegalArgumentException on text it cannot read; that and
            // any other failure in the block above land here.
            ColorEditionHelper.setPrimaryEditionColor(-2);
            setStatusBarColor(ColorEditionHelper.getPrimaryEditionColor(this));
        }

        try {
            if(EstructuraSingleton.getInstance(this).getEdiciones().get(ordenEdicion).colorSecundario != null) {
                ColorEditionHelper.setSecundaryEditionColor(Color.parseColor(EstructuraSingleton.getInstance(this).getEdiciones().get(ordenEdicion).colorSecundario));
            }
        }
        catch (Exception e) {
            ColorEditionHelper.setSecundaryEditionColor(-2);
        }

        // The toolbar is repainted because configToolbar coloured it before this edition's colour
        // was set.
        mtoolbar.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));

        // The index is stored before the drawer and cover are built, since onClick, the dialogs
        // and the header click read it back from the singleton.
        EstructuraSingleton.getInstance(this).setOrdenEdicionSeleccionada(ordenEdicion);
        initSideMenu(ordenEdicion);
        setPortada(ordenEdicion);
        clearSeleccionMenu();

        // The splash choice uses DeviceUtils, while onCreate and the subsection dialog use the
        // isTablet resource.
        if(DeviceUtils.isTablet(this)) {
            guardarSplash(EstructuraSingleton.getInstance(this).getEdiciones().get(ordenEdicion).urlImgSplashTablet);
        }
        else {
            guardarSplash(EstructuraSingleton.getInstance(this).getEdiciones().get(ordenEdicion).urlImgSplash);
        }

        // Persists the resolved colours under fixed keys, including -2 after a failed parse.
        PreferencesManager.setInt("com.sytenex.masterchef.config_color_primary_edition", ColorEditionHelper.getPrimaryEditionColor(this));
        PreferencesManager.setInt("com.sytenex.masterchef.config_color_secundary_edition", ColorEditionHelper.getSecundaryEditionColor(this));
    }

    /**
     * Saves the edition's splash URL under a fixed preferences key.
     */
    private void guardarSplash(String urlSplash) {
        PreferencesManager.setString("com.sytenex.masterchef.config_splash_url", urlSplash);
    }

    /**
     * Status bar colouring needs API 21; older devices keep their default bar.
     */
    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The system-bar-background flag must be on and translucent status off, or
            // setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Hides the action bar's own title because the separate mToolbarTitle view shows it.
     */
    private void configToolbar() {
        mtoolbar = findViewById(R.id.toolbar);
        mtoolbar.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));
        setSupportActionBar(mtoolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Rebuilds the drawer for one edition: colours it, forgets the current selection, replaces the
     * toggle and refills the rows.
     */
    private void initSideMenu(int ordenEdicionSeleccionada){
        mDrawer.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));

        mLastMenuSelected = null;

        // Removing the previous toggle keeps repeated initialize calls from piling up drawer
        // listeners.
        if(mDrawerToggle != null) {
            mDrawer.removeDrawerListener(mDrawerToggle);
        }
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, mtoolbar,
                R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // invalidateOptionsMenu re-runs onCreateOptionsMenu, which returns false on this
                // screen.
                invalidateOptionsMenu();
            }
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };

        mDrawer.addDrawerListener(mDrawerToggle);
        // The toolbar navigation icon opens the start drawer through this listener.
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDrawer != null) {
                    mDrawer.openDrawer(GravityCompat.START);
                }
            }
        });

        setViewSideMenu(ordenEdicionSeleccionada);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // syncState draws the toggle icon to match the drawer's current open or closed state.
        mDrawerToggle.syncState();
    }

    /**
     * Returns the title of the section named by the option's id, or an empty string when the data,
     * the id or the section is missing; the id has to be a numeric string because Integer.valueOf
     * parses it.
     */
    private String getTituloSeccion(int ordenEdicionSeleccionada, Opcion opcion) {
        LinkedHashMap<String,Object> datosOpcion = (LinkedHashMap)opcion.data;
        if(datosOpcion != null && datosOpcion.containsKey("id")) {
            String idSeccion = (String)datosOpcion.get("id");
            Seccion seccion = EstructuraSingleton.getInstance(this).getSeccionEdicionId(ordenEdicionSeleccionada, Integer.valueOf(idSeccion));
            if(seccion != null ) {
                return seccion.titulo;
            }
        }

        return "";
    }

    /**
     * Loads the header image and rebuilds every drawer row from the edition's menu blocks, adding
     * a divider between blocks.
     */
    private void setViewSideMenu(final int ordenEdicionSeleccionada) {

        // Posting delays the work until the header has been laid out, so getWidth and getHeight
        // give real sizes for the resizer URL instead of 0.
        mHeaderSlideMenu.post(new Runnable() {
            @Override
            public void run() {
                String url = EstructuraSingleton.getInstance(getApplicationContext()).getUrlEdicion(ordenEdicionSeleccionada);
                int width = mHeaderSlideMenu.getWidth();
                int height = mHeaderSlideMenu.getHeight();
                String dimensionUrl = ImageResizerHelper.getUrlResizer(url, width, height);
                Glide.with(getApplicationContext())
                        .load(dimensionUrl)
                        .error(R.drawable.noimagen)
                        .into(mHeaderSlideMenu);
            }
        });

        Menu menu = EstructuraSingleton.getInstance(this).getMenu(ordenEdicionSeleccionada);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Old rows are removed first so switching edition does not append to the previous menu.
        mItemsSlideMenu.removeAllViews();
        int index = 0;
        for (Bloque bloque : menu.bloques) {
            for(Opcion opcion : bloque.opciones) {
                // Section options take their title from the section data and are dropped when that
                // title is empty; every other type is added with its own title.
                if("seccion".equals(opcion.tipo)) {
                    String tituloSeccion = getTituloSeccion(ordenEdicionSeleccionada, opcion);
                    if(!tituloSeccion.isEmpty()) {
                        opcion.titulo = tituloSeccion;
                        addTextViewIconoOpcion(inflater, opcion);
                    }
                }
                else {
                    addTextViewIconoOpcion(inflater, opcion);
                }
            }

            // A divider follows every block but the last: with three blocks index becomes 1 and 2
            // after the first two, adding two dividers, and 3 after the last, adding none. A block
            // with no options still counts.
            index++;
            if(index < menu.bloques.size()) {
                addDivider(inflater);
            }
        }
    }

    /**
     * Text-only drawer row; the Opcion is set as tag on the TextView so onClick can read it back.
     */
    private void addTextViewOpcion(LayoutInflater inflater, Opcion opcion) {
        View view = inflater.inflate(R.layout.slide_menu_item, null);
        TextView textView = view.findViewById(R.id.tv_menu_item);
        textView.setTag(opcion);
        textView.setText(opcion.titulo);
        mItemsSlideMenu.addView(view);

        textView.setOnClickListener(this);
    }

    /**
     * Builds a drawer row with an icon; the outer layout holds the tag and the click listener, so
     * onClick receives the layout view and its Opcion.
     */
    private void addTextViewIconoOpcion(LayoutInflater inflater, final Opcion opcion) {
        View view = inflater.inflate(R.layout.slide_menu_icono_item, null);
        LinearLayout layoutMenuItem = view.findViewById(R.id.layout_item);
        final ImageView iconMenu = view.findViewById(R.id.iv_menu_item);
        // The icon is tinted with the default menu text colour; an ImageView's colour filter also
        // applies to the drawable Glide sets later.
        iconMenu.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.text_menu_item_default), PorterDuff.Mode.SRC_ATOP));
        iconMenu.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(getApplicationContext())
                        .load(opcion.icono)
                        .centerCrop()
                        .into(iconMenu);
            }
        });
        TextView textView = view.findViewById(R.id.tv_menu_item);
        textView.setText(opcion.titulo);
        mItemsSlideMenu.addView(view);

        // The tag is what onClick checks with instanceof Opcion; rows without it are ignored
        // there.
        layoutMenuItem.setTag(opcion);
        layoutMenuItem.setOnClickListener(this);
    }

    private void addDivider(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.slide_menu_separator, null);
        mItemsSlideMenu.addView(view);
    }

    @Override
    public void onApplicationConnected(CastSession castSession) {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The cast listener is registered only while the activity is in the foreground; onPause
     * removes the same instance.
     */
    @Override
    public void onResume() {

        mCastContext.addCastStateListener(mCastStateListener);
        super.onResume();
    }

    @Override
    public void onPause() {
        mCastContext.removeCastStateListener(mCastStateListener);
        super.onPause();
    }

    /**
     * Handles taps on drawer rows. The drawer closes first, then the row's Opcion picks the action
     * by tipo: browser opens the data url in a custom tab, seccion opens the subsection dialog,
     * portada returns to the cover, ediciones, info and config open their dialogs, and any other
     * type loads its data into the media pager.
     */
    @Override
    public void onClick(View view) {

        if(mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawers();
        }

        if(view.getTag()!= null && view.getTag() instanceof Opcion) {
            Opcion opcion = (Opcion)view.getTag();

            // A second tap on the row that is already selected does nothing, except for seccion
            // rows, whose dialog can be reopened.
            if(mLastMenuSelected == null || !mLastMenuSelected.equals(view) || opcion.tipo.equals("seccion")) {
                // A browser option without a url entry in its data does nothing beyond closing the
                // drawer.
                if(opcion.tipo.equals("browser")){
                    LinkedHashMap<String,Object> datosOpcion = (LinkedHashMap)opcion.data;
                    if(datosOpcion != null && datosOpcion.containsKey("url")) {
                        String url = (String)datosOpcion.get("url");
                        CustomTabsIntentMasterchefHelper.launchCustomTabItem(this, url);
                    }
                }
                else if(opcion.tipo.equals("seccion")){
                    // Remembered before the dialog opens so cargaOpcionSeccion can highlight this
                    // row once a subsection is chosen.
                    mLastSectionSelected = view;
                    LinkedHashMap<String,Object> datosOpcion = (LinkedHashMap)opcion.data;
                    if(datosOpcion != null && datosOpcion.containsKey("id")) {
                        String idSeccion = (String)datosOpcion.get("id");
                        int ordenEdicionSeleccionada = EstructuraSingleton.getInstance(this).getOrdenEdicionSeleccionada();
                        // A section not found for the current edition opens no dialog.
                        Seccion seccion = EstructuraSingleton.getInstance(this).getSeccionEdicionId(ordenEdicionSeleccionada, Integer.valueOf(idSeccion));
                        if(seccion != null ) {
                            lauchMenuSubsectionDialog(seccion);
                        }
                    }
                }
                else if(opcion.tipo.equals("portada")){
                    launchMenuPortadaDialog(view);

                }
                else if(opcion.tipo.equals("ediciones")) {
                    lauchOtherEditionsDialog();
                }
                else if(opcion.tipo.equals("info")) {
                    lauchInformationDialog();
                }
                else if(opcion.tipo.equals("config")) {
                    lauchSettingDialog();
                }
                else {
                    // This branch and portada are the ones that change the highlighted row;
                    // browser and the dialog types leave the previous selection as it was.
                    mScrollPortada.setVisibility(View.GONE);

                    if (mLastMenuSelected != null) {
                        mLastMenuSelected.setSelected(false);
                    }
                    view.setSelected(true);
                    mLastMenuSelected = view;

                    LinkedHashMap<String, Object> datos = (LinkedHashMap) opcion.data;

                    // Copies the option data but drops empty strings so blank entries never reach
                    // MediaPageAdapter. Example: {urlNoticias="", urlVideos="v"} becomes
                    // {urlVideos="v"}; non-string values, null included, are copied unchanged.
                    LinkedHashMap<String, Object> datosFiltrados = new LinkedHashMap<String, Object>();
                    Set<String> keys = datos.keySet();
                    for (String key : keys) {
                        if (datos.get(key) instanceof String) {
                            String value = (String) datos.get(key);
                            // Inside this branch the value is a non-null String, so the test keeps
                            // non-empty text only.
                            if (value == null || !value.isEmpty()) {
                                datosFiltrados.put(key, value);
                            }
                        } else {
                            datosFiltrados.put(key, datos.get(key));
                        }
                    }

                    mViewPager.setAdapter(new MediaPageAdapter(getSupportFragmentManager(), datosFiltrados, this));
                    mTablayout.setupWithViewPager(mViewPager);
                    mTablayout.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));

                    // Same tab rule as cargaOpcionSeccion: hidden below two pages, fixed up to
                    // three, scrollable above.
                    mTablayout.setVisibility(mTablayout.getTabCount() > 1 ? View.VISIBLE : View.GONE);
                    mTablayout.setTabMode(mTablayout.getTabCount() <= 3 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);

                    mToolbarTitle.setText(opcion.titulo);
                    EstructuraSingleton.getInstance(this).setTituloSeccionSeleccionada(opcion.titulo);
                }
            }
        }
    }

    /**
     * Unhighlights and forgets the selected row; does nothing when no row is selected.
     */
    private void clearSeleccionMenu() {
        if(mLastMenuSelected != null) {
            mLastMenuSelected.setSelected(false);
            mLastMenuSelected = null;
        }
    }

    /**
     * Shows the edition's cover: puts the edition title in the toolbar and the singleton, passes
     * its Portada list to mPortada and removes the pager content and tabs.
     */
    private void setPortada(int ordenEdicionSeleccionada){
        String tituloEdicion = EstructuraSingleton.getInstance(this).getTituloEdicion(ordenEdicionSeleccionada);
        mToolbarTitle.setText(tituloEdicion);
        EstructuraSingleton.getInstance(this).setTituloSeccionSeleccionada(tituloEdicion);

        mScrollPortada.setVisibility(View.VISIBLE);
        mPortada.setData(EstructuraSingleton.getInstance(this).getPortada(ordenEdicionSeleccionada));

        mTablayout.setVisibility(View.GONE);
        // A null adapter drops the pager's pages while the cover is shown.
        mViewPager.setAdapter(null);
    }

    /**
     * Each dialog launcher shows its dialog and then closes the drawer if it is still open.
     */
    public void lauchOtherEditionsDialog() {

        SelectorEdicionView selectorEdicionView = new SelectorEdicionView(this);
        CustomModalDialogCancelButton customDialog = new CustomModalDialogCancelButton(this, selectorEdicionView);
        customDialog.setDialogTitle(getResources().getString(R.string.ediciones_anteriores));
        customDialog.show();

        if(mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawers();
        }
    }

    public void lauchMenuSubsectionDialog(Seccion seccionSeleccionada) {

        BaseView view = null;

        // Tablets get the tablet subsection view, chosen by the isTablet resource.
        if(getResources().getBoolean(R.bool.isTablet)) {
            view = new SelectorSubsectionTabletView(this, seccionSeleccionada);
        }
        else {
            view = new SelectorSubsectionView(this, seccionSeleccionada);
        }
        CustomModalDialogCancelButton customDialog = new CustomModalDialogCancelButton(this, view);
        customDialog.setDialogTitle(seccionSeleccionada.titulo);
        customDialog.show();

        if(mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawers();
        }
    }

    /**
     * Opens no dialog: it highlights the tapped row and redisplays the cover of the selected
     * edition. The scroll view is hidden here and made visible again by setPortada.
     */
    public void launchMenuPortadaDialog(View view) {
        mScrollPortada.setVisibility(View.GONE);
        if (mLastMenuSelected != null) {
            mLastMenuSelected.setSelected(false);
        }
        view.setSelected(true);
        mLastMenuSelected = view;

        int edicionSeleccionada = EstructuraSingleton.getInstance(this).getOrdenEdicionSeleccionada();
        setPortada(edicionSeleccionada);
    }


    public void lauchInformationDialog() {

        InformacionView informacionView = new InformacionView(this);
        InformationViewModalDialog customDialog = new InformationViewModalDialog(this, informacionView);
        customDialog.setDialogTitle(getResources().getString(R.string.informacion));
        customDialog.show();

        if(mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawers();
        }
    }

    public void lauchSettingDialog() {

        ConfiguracionView configuracionView = new ConfiguracionView(this);
        // The activity passes itself as the SettingsDialogListener that receives the dialog's
        // callbacks.
        SettingsViewModalDialog customDialog = new SettingsViewModalDialog(this, configuracionView, this);
        customDialog.setDialogTitle(getResources().getString(R.string.configuracion));
        customDialog.show();

        if(mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawers();
        }
    }

    /**
     * A tap on the drawer header returns to the cover of the selected edition and clears the row
     * highlight.
     */
    @OnClick(R.id.img_header_slide_menu)
    public void clickImagenCabecera() {
        if(mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawers();
        }
        int ordenEdicionSeleccionada = EstructuraSingleton.getInstance(this).getOrdenEdicionSeleccionada();
        setPortada(ordenEdicionSeleccionada);
        clearSeleccionMenu();
    }

    /**
     * Asks for confirmation before adding the live event; the view's tag has to hold a
     * ProximoDirecto, or the cast throws ClassCastException.
     */
    public void preguntarAgregarEventoCalendario(View view) {
        mProximoDirecto = (ProximoDirecto) view.getTag();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.pregunta_agregar_evento_calendario);

        builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

                // The field is read rather than a local so the same item is used if the permission
                // flow has to resume the insert later.
                insertarEvento(mProximoDirecto);
            }
        });

        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Non-cancelable, so the dialog can only be left through its buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Adds the live item to a calendar from its fechaDirecto to its fechaDesactivacion, both
     * parsed by DateHelper. Without permission it shows an explanation whose accept button
     * requests both calendar permissions with request code 1.
     */
    public void insertarEvento(ProximoDirecto proximoDirecto) {

        // Without calendar write and read access, nothing is inserted. The user is asked first,
        // and the insertion resumes only through onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.check_permission_calendar);

            builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                    // Request code 1 has to match the case handled in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                            1);
                }
            });

            builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.setCancelable(false);
            builder.show();
        } else {
            DateTime dateTime = DateHelper.parsearFechaDirecto(proximoDirecto.fechaDirecto);
            DateTime dateTime2 = DateHelper.parsearFechaDirecto(proximoDirecto.fechaDesactivacion);

            // The instants are taken from the parsed Madrid dates, so the event keeps its time on
            // a device in any zone.
            long startMillis = dateTime.getMillis();
            // The event ends at the deactivation date of the live item.
            long endMillis = dateTime2.getMillis();

            ContentResolver cr = getContentResolver();
            // The event goes to the primary one of the calendars that the user can write to; with
            // none, nothing is inserted.
            Cursor calendars = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                    new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                    CalendarContract.Calendars.IS_PRIMARY + " DESC");
            // A null cursor or no matching calendar returns silently, closing any cursor first.
            if (calendars == null || !calendars.moveToFirst()) {
                if (calendars != null) {
                    calendars.close();
                }
                return;
            }
            // Column 0 is the _ID projected in the query; the cursor is closed right after reading
            // it.
            long calendarId = calendars.getLong(0);
            calendars.close();
            ContentValues values = new ContentValues();

            values.put(CalendarContract.Events.DTSTART, startMillis);
            values.put(CalendarContract.Events.DTEND, endMillis);
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, getResources().getString(R.string.app_name));
            // A non-empty title is formatted into the description string; otherwise the generic
            // description is used.
            if(proximoDirecto.titulo != null && !proximoDirecto.titulo.isEmpty()) {
                values.put(CalendarContract.Events.DESCRIPTION, getString(R.string.agenda_proximo_directo_titulo, proximoDirecto.titulo));
            }
            else {
                values.put(CalendarContract.Events.DESCRIPTION, getString(R.string.agenda_proximo_directo));
            }
            // The event zone is stored as Europe/Madrid whatever zone the device uses.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Madrid");

            // A null Uri means the provider inserted nothing, and the confirmation toast is then
            // skipped.
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            if(uri == null) {
                return;
            }
            // get the event ID that is the last element in the Uri
            long eventID = Long.parseLong(uri.getLastPathSegment());

            Toast.makeText(this, getString(R.string.nuevo_evento_calendario), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resumes insertarEvento with the stored mProximoDirecto when request 1 is granted. Only
     * grantResults[0] is checked, which is WRITE_CALENDAR given the order of the request; other
     * request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    insertarEvento(mProximoDirecto);

                } else {
                    Toast.makeText(this, getString(R.string.check_permission_calendar), Toast.LENGTH_SHORT).show();
                }

                return;
            }
        }
    }

    /**
     * Result 111 with data carries a vote id, which is saved through SharedPreferencesHelper and
     * confirmed with a snackbar; a result with ChromecastHelper.REQUEST_CODE starts casting the
     * live stream.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && data != null) {
            String idVotacion = data.getStringExtra("com.sytenex.masterchef.EXTRA_ID_VOTACION");
            if (idVotacion != null) {
                SharedPreferencesHelper helper = new SharedPreferencesHelper(this);
                helper.guardarVotacion(idVotacion);
                new SnackBarHelper(this, mainContent, R.string.message_voto_correcto);
            }
        }
        else if (requestCode == ChromecastHelper.REQUEST_CODE) {
            // The result code is not checked before casting starts.
            castLiveVideo();
        }
    }

    /**
     * Posts the cast load 300 ms later to a Handler on the main thread; the try surrounds only the
     * posting, while the load itself runs later inside the runnable.
     */
    private void castLiveVideo() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The live item is built when the runnable runs, so it reflects the structure
                    // at that moment.
                    CastMediaItem castMediaItem = getGetLiveMediaItem();
                    loadRemoteMedia(MainActivity.this, castMediaItem, 0, "video/mp4");
                }
            }, 300 );
        }
        catch (Exception e) {
            Log.d("castLiveVideo", "Error al lanzar el video");
        }
    }

    /**
     * Scans the selected edition's Portada entries of type proximoDirecto and copies url, image
     * and a live flag into a CastMediaItem. When several qualify the last one wins; with none the
     * item keeps its default field values.
     */
    private CastMediaItem getGetLiveMediaItem() {
        EstructuraSingleton instanceStructure = EstructuraSingleton.getInstance(this);
        int orden = instanceStructure.getOrdenEdicionSeleccionada();
        List<Portada> listaPortada = instanceStructure.getPortada(orden);

        CastMediaItem castLiveVideo = new CastMediaItem();
        for(Portada portada : listaPortada) {
            if(portada.tipo.equals("proximoDirecto")) {
                ProximoDirecto proximoDirecto = (ProximoDirecto)PortadaHelper.getObjetoCorrespondiente(portada);
                if(proximoDirecto != null) {
                    castLiveVideo.mediaUrl = proximoDirecto.url;
                    castLiveVideo.image = proximoDirecto.urlImagen;
                    castLiveVideo.mediaDuration = 0;
                    castLiveVideo.title = getResources().getString(R.string.cast_directo);
                    // A fixed videoId string is used for the live stream rather than an id from
                    // the data.
                    castLiveVideo.videoId = "com.sytenex.masterchef.KEY_URL_VIDEO_DIRECTO";
                    castLiveVideo.isLive = true;
                }
            }
        }

        return castLiveVideo;
    }

    /**
     * On each return to the activity: closes the drawer, redraws the cover when the selected row's
     * tag is a String equal to the inicio string, and starts a structure refresh when no next sync
     * time is set or it has passed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if(mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawers();
        }

        if(mLastMenuSelected != null && mLastMenuSelected.getTag() instanceof String && mLastMenuSelected.getTag().equals(getResources().getString(R.string.inicio))) {
            setPortada(EstructuraSingleton.getInstance(this).getOrdenEdicionSeleccionada());
        }

        DateTime dateTimeActual = new DateTime();
        DateTime dateTimeProxima = EstructuraSingleton.getInstance(this).getHoraProximaSincronizacion();

        // Example: a sync time of 10:00 with the clock at 10:05 refreshes; at 09:55 nothing is
        // fetched.
        if(dateTimeProxima == null || dateTimeProxima.isBefore(dateTimeActual)){
            Log.i("MAIN", "Se puede actualizar");
            // The dialog is created once and shown only if it is not already showing; a failure to
            // show is ignored and the refresh still starts.
            if(progressDialogUpdates == null) {
                progressDialogUpdates = new ProgressDialogFullScreen(this);
            }

            try{
                if(!progressDialogUpdates.isShowing()) {
                    progressDialogUpdates.show();
                }
            }
            catch (Exception e) {
                //No se muestra...
            }

            actualizarEstructura();

        }
    }

    /**
     * Fetches the structure on an IO thread and handles the result on the main thread. Completion
     * and error both dismiss the progress dialog; onNext replaces the cached structure only when
     * the received version is higher.
     */
    private void actualizarEstructura() {

        Calls.getEstructura()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber = new Subscriber<Estructura>() {

                    @Override
                    public void onCompleted() {
                        if (progressDialogUpdates != null) {
                            try {
                                progressDialogUpdates.dismiss();
                            } catch (Exception e) {
                                //No se muestra...
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                        if (progressDialogUpdates != null) {
                            try {
                                progressDialogUpdates.dismiss();
                            } catch (Exception m) {
                                Log.i("MAIN", "Error, no actualizada");
                            }
                        }
                    }

                    @Override
                    public void onNext(Estructura estructuraRecibida) {
                        // The stored structure is read back to compare versions; if either side is
                        // null nothing changes.
                        Estructura estructuraActual =
                                SerializerHelper.getEstructura(getApplicationContext());

                        if(estructuraRecibida!=null && estructuraActual!=null){
                            // Example: received version 7 against stored 6 replaces the cache and
                            // resets the screen to edition 0; 6 against 6 keeps it, and the next
                            // sync time is not moved by this path.
                            if(estructuraRecibida.version > estructuraActual.version){
                                // The singleton's data is cleared before the new structure is
                                // serialized, then initialize(0) rebuilds colours, drawer and
                                // cover from it.
                                EstructuraSingleton.getInstance(getApplicationContext()).clear();
                                SerializerHelper.serializeOrReplaceEstructura(getApplicationContext(), estructuraRecibida);
                                EstructuraSingleton.getInstance(getApplicationContext()).setHoraProximaSincronizacion(estructuraRecibida.expirationTime);
                                initialize(0);
                                Log.i("MAIN", "Actualizada");
                            }else{
                                Log.i("MAIN", "No actualizada");
                            }
                        }

                    }

                });

    }

    /**
     * Back sends the whole task to the background instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Shows the cast button for any state other than no devices available, and in those states
     * also tries the introductory overlay.
     */
    private void initCastStateListener() {
        mCastStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                if (mMediaRouteButton != null) {
                    mMediaRouteButton.setVisibility((newState == CastState.NO_DEVICES_AVAILABLE)? View.GONE : View.VISIBLE);
                }
                if (newState != CastState.NO_DEVICES_AVAILABLE) {
                    showIntroductoryOverlay();
                }
            }
        };
    }

    /**
     * Removes any overlay still shown, then builds a new one on the cast button only if the button
     * is visible. The build is posted so it runs after the current message; setSingleTime asks the
     * Cast framework to show it once, and dismissal clears the field.
     */
    private void showIntroductoryOverlay() {
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
        if(mMediaRouteButton != null && mMediaRouteButton.getVisibility() == View.VISIBLE) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            MainActivity.this, mMediaRouteButton)
                            .setTitleText(R.string.chromecast_introductory_overlay)
                            .setSingleTime()
                            .setOnOverlayDismissedListener(
                                    new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            mIntroductoryOverlay = null;
                                        }
                                    })
                            .build();
                    mIntroductoryOverlay.show();

                }
            });
        }
    }

    /**
     * Finds the cast button, sets its starting visibility from isAnyCastDeviceAvailable and wires
     * it to the Cast framework. Any exception is swallowed, so mMediaRouteButton may be null,
     * which the state listener and overlay code check for.
     */
    private void setupCustomCastButton() {
        try {
            // Setup MediaRouteButton for Cast
            mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
            mMediaRouteButton.setVisibility( isAnyCastDeviceAvailable() ? View.VISIBLE : View.GONE );
            CastButtonFactory.setUpMediaRouteButton(this, mMediaRouteButton);
        }
        catch (Exception e) {}
    }

    /**
     * Returns null until onRestart first needs a refresh.
     */
    public ProgressDialogFullScreen getProgressDialogUpdates(){
        return progressDialogUpdates;
    }

    /**
     * Returning false keeps any options menu from being shown on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        return false;
    }

    /**
     * On destruction stops the audio helper, cancels a pending structure refresh and clears the
     * singleton's data.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        AudioHelper.getInstance(this).kill();

        // subscriber stays null until onRestart has started a refresh.
        if(subscriber != null){
            subscriber.unsubscribe();
        }

        EstructuraSingleton.getInstance(this).clear();

    }

    /**
     * Exposes the toolbar title view so other code can change the shown title.
     */
    public TextView getToolbarTitle () {
        return mToolbarTitle;
    }
}
