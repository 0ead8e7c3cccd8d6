/*
 * Builds the home start tab from three parts: a carousel of modules that pass the user condition
 * check, a header that shows the current module's image or its formatted name, and a horizontal
 * list of topicalities. onCreateView sets needsSetup, and the next finishedPreparingApp builds the
 * carousel and either requests topicalities or reuses the list it already holds. The list arrives
 * as a TopicalitiesResponse event, which also loads an interstitial. A Handler moves the carousel
 * on every 5 seconds while the fragment is resumed and not being dragged. Tapping a topicality
 * branches on its type code to open detail screens, fetch module configs, dispatch through the
 * sync engine, or request a recipe that a later RecipesResponse event opens.
 */
package com.sytenex.masterchef.home.startTab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.enums.DispatchableType;
import com.zalsanor.core.events.NetworkError;
import com.zalsanor.core.interfaces.ModuleConfigCallback;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.structures.ModuleConfig;
import com.zalsanor.utils.DrawableUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefRepository;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.enums.BannerType;
import com.sytenex.masterchef.data.structures.ListRecipesParameters;
import com.sytenex.masterchef.data.structures.RecipeMetadata;
import com.sytenex.masterchef.data.structures.RecipesResponse;
import com.sytenex.masterchef.data.structures.TopicalitiesResponse;
import com.sytenex.masterchef.data.structures.Topicality;
import com.sytenex.masterchef.home.startTab.carousel.HackyViewPager;
import com.sytenex.masterchef.home.startTab.carousel.HomeStartCarouselFragmentAdapter;
import com.sytenex.masterchef.home.startTab.topicallityCompetitor.ModuleTopicallityCompetitor;
import com.sytenex.masterchef.home.startTab.topicallityMusic.TopicallityMusic;
import com.sytenex.masterchef.home.startTab.topicallityNews.ModuleTopicallityNewsCustomDetail;
import com.sytenex.masterchef.home.startTab.topicallityNews.ModuleTopicallityNewsDetail;
import com.sytenex.masterchef.home.startTab.topicallityVideo.ModuleActualidadVideoDetalle;
import com.sytenex.masterchef.recipes.recipesDetail.RecipesDetail;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.DividerItemDecoration;
import org.lucasr.twowayview.widget.TwoWayView;
import org.parceler.Parcels;


/**
 * Listens to its own pager so that a page change refreshes the header and a drag pauses the auto
 * scroll.
 */
public class HomeStartTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    static final String TAG = HomeStartTabFragment.class.getSimpleName();
    /**
     * Held statically, so the fragment object and the topicalities it has loaded outlive any
     * single view and are reused when the view is created again.
     */
    private static HomeStartTabFragment instance;
    private TextView titleText;
    private ImageView titleImage;
    private ViewPager pager;
    private CirclePageIndicator pageIndicator;
    /**
     * Set by every onCreateView and cleared by the first finishedPreparingApp after it, so the
     * carousel and list are built once for each view.
     */
    private boolean needsSetup;
    private TwoWayView topicalityList;
    private DividerItemDecoration divider;
    /**
     * Null until the first setup. After that it survives view recreation, so later setups rebuild
     * the list from it instead of fetching again. Index 0 holds the banner placeholder that
     * onEvent adds.
     */
    public List<Topicality> topicalities;
    /**
     * Null until setup. The carousel adapter gets this same list, so a carousel position can be
     * used directly as an index here by updateHeaderImage and showModuleTitle.
     */
    private List<TWModule> modules;
    /**
     * The last request made by a type 9 tap; onEvent(RecipesResponse) handles only responses whose
     * parameters are equal to it.
     */
    private ListRecipesParameters recipesParameters;
    /**
     * Created only when topicalities arrive, so it is null before that, which is why onDestroy
     * checks it.
     */
    @Nullable
    SASInterstitialView interstitialView;
    /**
     * Receives the result of the header image load started in updateHeaderImage.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public final void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Falls back to the text title for the page shown now, which can differ from the page
            // whose image was requested if the user swiped in the meantime.
            HomeStartTabFragment.this.showModuleTitle(HomeStartTabFragment.this.pager.getCurrentItem());
        }

        @Override
        public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The reverse of showModuleTitle: shows the image and hides the text.
            HomeStartTabFragment.this.titleImage.setVisibility(View.VISIBLE);
            HomeStartTabFragment.this.titleImage.setImageBitmap(loadedImage);
            HomeStartTabFragment.this.titleText.setVisibility(View.GONE);
        }

        @Override
        public final void onLoadingCancelled(String imageUri, View view) {
        }
    };
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public final void run() {
            if (HomeStartTabFragment.this.pager != null && HomeStartTabFragment.this.pager.getAdapter() != null) {
                // Moves forward one page and wraps to the first after the last; with 3 pages the
                // order is 0, 1, 2, 0.
                if (HomeStartTabFragment.this.pager.getCurrentItem() + 1 < HomeStartTabFragment.this.pager.getAdapter().getCount()) {
                    HomeStartTabFragment.this.pager.setCurrentItem(HomeStartTabFragment.this.pager.getCurrentItem() + 1);
                } else {
                    HomeStartTabFragment.this.pager.setCurrentItem(0);
                }
            }
            // Posts itself again even when the pager has no adapter yet, so the loop keeps going
            // until onPause or a scroll state change removes it.
            HomeStartTabFragment.this.handler.postDelayed(this, 5000);
        }
    };

    public static HomeStartTabFragment newInstance() {
        if (instance == null) {
            instance = new HomeStartTabFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_tab_1_fragment, container, false);

        // The cast requires the layout's pager view to be a HackyViewPager.
        pager = (HackyViewPager) view.findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        topicalityList = (TwoWayView) view.findViewById(R.id.list);
        titleText = (TextView) view.findViewById(R.id.home_fragment_titulo);
        titleImage = (ImageView) view.findViewById(R.id.home_fragment_img_titulo);
        // A new divider for each view; setupTopicalityList removes it before adding it so that it
        // never stacks.
        divider = new DividerItemDecoration(DrawableUtils.getDrawable(getContext(), R.drawable.divider));
        // Arms the one-time setup for this new view.
        needsSetup = true;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // startAutoScroll clears any pending post first, so a resume right after setup does not
        // run two loops.
        startAutoScroll();
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so that no page change fires while the fragment is paused.
        handler.removeCallbacks(autoScrollRunnable);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (interstitialView != null) {
            interstitialView.onDestroy();
        }
    }

    @Override
    protected void finishedPreparingApp() {
        // Everything below runs once per view, guarded by needsSetup.
        super.finishedPreparingApp();

        if (needsSetup) {
            needsSetup = false;
            // The SparseArray is walked by index with valueAt, so its keys are ignored here.
            SparseArray<TWModule> modules = syncroEngine.getAllDispatchables(DispatchableType.MODULE);

            this.modules = new ArrayList<>();
            for (int j = 0; j < modules.size(); j++) {
                TWModule module = modules.valueAt(j);
                // Keeps only the modules whose condition the user manager accepts.
                if (uniqueUserManager.evaluateCondition(module)) {
                    this.modules.add(module);
                }
            }

            // The sort sets the carousel order, and through it the index used for each header
            // lookup.
            Collections.sort(this.modules, new TWModule.ModuleComparator());

            // The adapter gets the same list reference that the header code indexes into.
            pager.setAdapter(new HomeStartCarouselFragmentAdapter(getChildFragmentManager(), this.modules));
            pager.addOnPageChangeListener(this);
            pageIndicator.setViewPager(pager);

            // Fills the header for the pager's current item right away, because no onPageSelected
            // has fired yet for it.
            updateHeaderImage();

            // On the first setup an empty list is made and a request is sent, and onEvent fills
            // the list later. On later setups the existing list is shown at once.
            if (topicalities == null) {
                topicalities = new ArrayList<>();
                MasterchefRepository.getInstance(getContext(), config, backOfficeRepository, eventBus).getTopicality();
            } else {
                setupTopicalityList();
            }

            // Starts rotating now that the pager has an adapter.
            startAutoScroll();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateHeaderImage();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Every state change cancels the pending step and only the idle state restarts it, so
        // dragging and settling pause the rotation, and the 5 second wait counts from when the
        // pager is idle again.
        handler.removeCallbacks(autoScrollRunnable);
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            startAutoScroll();
        }
    }

    /**
     * Appends a banner placeholder first, so that real items start at index 1, which the click
     * handler depends on. Only the first configuration's topicalities are used. A second response
     * would append another banner and another set of items to the same list.
     */
    public void onEvent(TopicalitiesResponse response) {
        Topicality topicality = new Topicality();
        topicality.bannerType = BannerType.BANNER;
        topicalities.add(topicality);
        List<Topicality> listTopicallities = response.topicalitiesConfiguration.get(0).topicalities;
        // Sorts the response's own list in place before copying it in.
        Collections.sort(listTopicallities, new Topicality.ActualidadComparator());
        topicalities.addAll(listTopicallities);

        setupTopicalityList();

        // A new interstitial is created each time topicalities arrive.
        interstitialView = new SASInterstitialView(getActivity());

        SASAdView.AdResponseHandler adResponseHandler = new SASAdView.AdResponseHandler() {
            @Override
            public final void adLoadingCompleted(SASAdElement sasAdElement) {
            }

            @Override
            public final void adLoadingFailed(Exception e) {
                // A failed load destroys the interstitial straight away, and the field still
                // refers to it afterwards.
                interstitialView.onDestroy();
            }
        };
                /*
         * If you want to get some targeting, just pass your targeting parameters in the following String:
         * e.g.:
         *   String targetingParams = "gender=female&age=30";
         */
        String targetingParams = "";
        // load ad in an interstitial
        interstitialView.loadAd(156026, "798554", 55800, true, targetingParams, adResponseHandler);
    }

    public void onEvent(RecipesResponse response) {
        // The equals check ignores responses to requests other than the latest type 9 tap.
        if (response.listRecipesParameters.equals(recipesParameters)) {
            // Removing the sticky event stops it from being delivered again and opening the recipe
            // a second time.
            eventBus.removeStickyEvent(response);

            // Only the first recipe of the response is opened.
            RecipeMetadata recipeMetadata = response.recipeMetadatas.get(0);
            Intent intent = new Intent(getContext(), RecipesDetail.class);
            intent.putExtra(RecipesDetail.EXTRA_RECIPE, Parcels.wrap(recipeMetadata));
            // Handed to the bus as an OpenIntent instead of starting the activity here.
            eventBus.post(new OpenIntent(intent));
        }
    }

    private void updateHeaderImage() {
        // With no modules the header is left as it is.
        if (modules.size() > 0) {
            final int positionPageSelected = pager.getCurrentItem();

            // The module's size value is used as the image source for Utils.displayImage, and when
            // it is empty the text title is shown instead; a load that has started ends in
            // imageLoadingListener.
            if (modules.get(positionPageSelected).size.isEmpty()) {
                showModuleTitle(positionPageSelected);
            } else {
                Utils.displayImage(modules.get(positionPageSelected).size, titleImage, 0, imageLoadingListener, config);
            }
        }
    }

    private void showModuleTitle(int position) {
        titleText.setVisibility(View.VISIBLE);

        // From API 24 the flags variant of Html.fromHtml is used; older versions call the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Turns the name's markers into bold tags, so "Hola |-Chef-|" becomes "Hola
            // <b>Chef</b>". The pipe is escaped because replaceAll takes a regular expression.
            titleText.setText(Html.fromHtml(modules.get(position).name
                    .replaceAll("\\|-", "<b>")
                    .replaceAll("-\\|", "</b>"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleText.setText(Html.fromHtml(modules.get(position).name
                    .replaceAll("\\|-", "<b>")
                    .replaceAll("-\\|", "</b>")));
        }


        titleImage.setVisibility(View.GONE);
    }

    private void startAutoScroll() {
        // Removing first keeps at most one step pending, however often this is called.
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, 5000);
    }

    /**
     * Can run more than once on the same view, from a later setup or from another response, so
     * every step here has to hold up when it is repeated.
     */
    private void setupTopicalityList() {

        topicalityList.setHasFixedSize(true);
        topicalityList.setLongClickable(false);

        ItemClickSupport.addTo(topicalityList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

            @Override
            public final void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Position 0 is the banner entry
                if (position > 0) {
                    HashMap<String, String> params = new HashMap<>();
                    // Logs the tapped title to Flurry before opening anything.
                    params.put("NOMBRE", topicalities.get(position).getTitle());
                    FlurryAgent.logEvent("FLURRYVERSECCIONACTUALITY", params);
                    final Topicality topicality = topicalities.get(position);

                    // Type codes without a case, such as 6, do nothing after the log event.
                    switch (topicality.getType()) {
                        case 1:
                            // Any exception in this branch is swallowed, so a failed tap simply
                            // opens nothing.
                            try
                            {
                                Intent intent = new Intent(getActivity(), ModuleTopicallityNewsDetail.class);
                                intent.putExtra(ModuleTopicallityNewsDetail.EXTRA_ID_NEWS, topicality.getConfig().id);
                                startActivity(intent);
                            } catch(Exception e){

                            }
                            break;
                        case 2:
                            try
                            {
                                Intent intentNews=new Intent(getActivity(),ModuleTopicallityNewsCustomDetail.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("title", topicality.getConfig().title);
                                bundle.putString("img", topicality.getConfig().img);
                                bundle.putString("body", topicality.getConfig().body);
                                // Its own try means a failure reading relatedId still opens the
                                // screen, just without that extra.
                                try{
                                    bundle.putString("relatedId", topicality.getConfig().relatedId);
                                }catch (Exception e){
                                }
                                intentNews.putExtras(bundle);
                                startActivity(intentNews);
                            } catch(Exception e){

                            }
                            break;

                        case 3:
                            try
                            {
                                Intent intent = new Intent(getActivity(), ModuleActualidadVideoDetalle.class);
                                intent.putExtra("idVideo", topicality.getConfig().id);
                                startActivity(intent);
                            } catch(Exception e){

                            }
                            break;
                        case 4:
                            try
                            {
                                // A non-numeric id throws NumberFormatException, which is caught,
                                // so no toast is shown in that case.
                                int idDispatchable = Integer.parseInt(topicality.getConfig().id);

                                // The toast appears only when the engine reports that it did not
                                // dispatch.
                                boolean dispatched = syncroEngine.analyzeAwakeUp(syncroEngine.getEventById(idDispatchable));

                                if (!dispatched) {
                                    Toast.makeText(getActivity(), R.string.no_content_available, Toast.LENGTH_SHORT).show();
                                }
                            } catch(Exception e){

                            }
                            break;
                        case 5:
                            {
                                // Starts as false, so a parse failure or any exception also ends
                                // in the toast, unlike type 4.
                                boolean dispatched = false;

                                try
                                {
                                    int idDispatchable = Integer.parseInt(topicality.getConfig().id);
                                    dispatched = syncroEngine.openAnyDispatchableById(idDispatchable);
                                } catch (Exception ignored){

                                }

                                if (!dispatched) {
                                    Toast.makeText(getActivity(), R.string.seccion_disp_prox, Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        case 7:
                            try
                            {
                                // The parsed moduleId builds the module that getModule returns to
                                // the back-office request.
                                final TWModule module = new TWModule(Integer.parseInt(topicality.getConfig().moduleId));

                                backOfficeRepository.getModuleConfig(new ModuleConfigCallback() {
                                    @Override
                                    public final void onModuleConfig(@NonNull ModuleConfig moduleConfig) {
                                        // A screen left before the answer opens nothing.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        // A config with no configuration is reported as a
                                        // NetworkError on the bus.
                                        if (moduleConfig.configuration != null) {
                                            Intent intent = new Intent(getContext(), TopicallityMusic.class);
                                            intent.putExtra(TopicallityMusic.EXTRA_MODULE_CONFIG, moduleConfig.configuration.toString());
                                            intent.putExtra(TopicallityMusic.EXTRA_PLAYLIST_ID, topicality.getConfig().playlistId);
                                            startActivity(intent);
                                        } else {
                                            eventBus.post(new NetworkError());
                                        }
                                    }

                                    @Override
                                    @NonNull
                                    public final TWModule getModule() {
                                        return module;
                                    }
                                });
                            } catch(Exception e){

                            }

                            break;
                        case 8:
                            try
                            {
                                final TWModule module = new TWModule(Integer.parseInt(topicality.getConfig().moduleId));

                                backOfficeRepository.getModuleConfig(new ModuleConfigCallback() {
                                    @Override
                                    public final void onModuleConfig(@NonNull ModuleConfig moduleConfig) {
                                        // The same guard as type 7 stops a detached fragment from
                                        // starting an activity.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        if (moduleConfig.configuration != null) {
                                            Intent intent = new Intent(getActivity(), ModuleTopicallityCompetitor.class);
                                            intent.putExtra("moduleConfig", moduleConfig.configuration.toString());
                                            intent.putExtra("profileId", topicality.getConfig().profileId);
                                            startActivity(intent);
                                        } else {
                                            eventBus.post(new NetworkError());
                                        }
                                    }

                                    @Override
                                    @NonNull
                                    public final TWModule getModule() {
                                        return module;
                                    }

                                });
                            } catch (Exception ex){

                            }
                            break;
                        case 9:
                            {
                                // A new parameters object replaces the previous one, so only the
                                // response to this tap passes the equals check in
                                // onEvent(RecipesResponse). The recipe opens later and
                                // asynchronously.
                                recipesParameters = new ListRecipesParameters();
                                recipesParameters.id = topicality.getConfig().id;
                                SQLAppManager sqlAppManager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);
                                MasterchefServicesRepository.getInstance(getContext(), config, sqlAppManager, backOfficeRepository, eventBus).listRecipes(recipesParameters);
                            }
                            break;
                    }
                }
            }

        });

        // Removing before adding keeps a single divider when setup runs again.
        topicalityList.removeItemDecoration(divider);
        topicalityList.addItemDecoration(divider);
        // A new adapter is made each time, wrapping the shared topicalities list.
        topicalityList.setAdapter(new TopicalitiesAdapter(getActivity(), topicalities, config));
    }
}
