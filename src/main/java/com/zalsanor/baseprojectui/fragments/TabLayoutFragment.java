/*
 * Builds a tabbed screen from resource ids passed as arguments: a tab-name array, a tab-class
 * array, a TabLayout layout, a tab text layout, per-tab argument bundles and the default tab.
 * onCreateView inflates the TabLayout on its own and inserts it first in the tab_layout container.
 * It then sets a TabFragmentAdapter on the ViewPager using the child fragment manager, selects the
 * default tab and links the two. Finally it swaps each tab for the adapter's custom view. The
 * selected tab position is written to the saved state.
 */
package com.zalsanor.baseprojectui.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.adapters.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to be used to show a Fragment with a TabLayout, it enables
 * to be able to interact with every tab;
 */
public class TabLayoutFragment extends Fragment {
    private static final String logTag = TabLayoutFragment.class.getSimpleName();

    /**
     * Every argument key is prefixed with the class name so it cannot clash with keys from other
     * classes.
     */
    protected static final String EXTRA_ARRAY_TAB_NAMES_ID = logTag + "array_tab_names_id";
    protected static final String EXTRA_ARRAY_TAB_CLASSES_ID = logTag + "array_tab_classes_id";
    protected static final String EXTRA_TAB_LAYOUT_ID = logTag + "tab_layout_id";
    protected static final String EXTRA_TAB_LAYOUT_TEXT_ID = logTag + "tab_layout_text";
    protected static final String EXTRA_DEFAULT_TAB = logTag + "default_tab";

    public static final String EXTRA_TAB_ARGUMENTS = logTag + "_tab_arguments";

    private static String tabPositionKey = logTag + "_TAB_POSITION";

    private TabLayout tabLayout;

    /**
     * Creates a TabLayoutFragment with the given tab configuration.
     */
    public static TabLayoutFragment newInstance(int arrayTabNamesId, int arrayTabClassesId, int tabLayoutId, int tabLayoutText, Bundle[] tabArguments, int defaultTab) {
        TabLayoutFragment fragment = new TabLayoutFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ARRAY_TAB_NAMES_ID, arrayTabNamesId);
        args.putInt(EXTRA_ARRAY_TAB_CLASSES_ID, arrayTabClassesId);
        args.putInt(EXTRA_TAB_LAYOUT_ID, tabLayoutId);
        args.putInt(EXTRA_TAB_LAYOUT_TEXT_ID, tabLayoutText);
        args.putInt(EXTRA_DEFAULT_TAB, defaultTab);
        // The Bundle array is stored as a parcelable array and may be null, meaning no per-tab
        // arguments.
        args.putParcelableArray(EXTRA_TAB_ARGUMENTS, tabArguments);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_layout_fragment, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.tabpager);

        Bundle arguments = getArguments();

        // Without arguments only the bare layout is returned and tabLayout stays null.
        if (arguments != null) {
            int arrayTabNamesId = arguments.getInt(EXTRA_ARRAY_TAB_NAMES_ID);
            int arrayTabClassesId = arguments.getInt(EXTRA_ARRAY_TAB_CLASSES_ID);
            int tabLayoutId = arguments.getInt(EXTRA_TAB_LAYOUT_ID);
            int layoutText = arguments.getInt(EXTRA_TAB_LAYOUT_TEXT_ID);
            // The tab arguments are stored as an array, so they are read back as one
            List<Bundle> tabArguments = null;
            // getParcelableArray returns a Parcelable[], not a Bundle[], so the elements are cast
            // one by one into a list.
            Parcelable[] storedTabArguments = arguments.getParcelableArray(EXTRA_TAB_ARGUMENTS);
            if (storedTabArguments != null) {
                tabArguments = new ArrayList<>();
                for (Parcelable tabArgument : storedTabArguments) {
                    tabArguments.add((Bundle) tabArgument);
                }
            }
            // A missing default tab reads as 0, the first tab.
            int defaultTab = arguments.getInt(EXTRA_DEFAULT_TAB);

            // The container is used only for layout parameters; the TabLayout is attached by the
            // addView below at index 0, full width and wrapped height.
            tabLayout = (TabLayout) LayoutInflater.from(getContext()).inflate(tabLayoutId, container, false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ((LinearLayout) view.findViewById(R.id.tab_layout)).addView(tabLayout, 0, params);

            TabFragmentAdapter adapter = new TabFragmentAdapter(getContext(),
                    getChildFragmentManager(), arrayTabNamesId, arrayTabClassesId, 0, layoutText, tabArguments);
            viewPager.setAdapter(adapter);
            // Set before setupWithViewPager, which selects the tab matching the pager's current
            // item.
            viewPager.setCurrentItem(defaultTab);

            tabLayout.setupWithViewPager(viewPager);

            // Custom views must be set after setupWithViewPager, because that call rebuilds the
            // tabs from the adapter.
            for (int i = 0; i < tabLayout.getTabCount(); i++){
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                View tabView = adapter.getTabView(i);
                assert tab != null;
                tab.setCustomView(tabView);
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the index of the selected tab under tabPositionKey.
        outState.putInt(tabPositionKey, tabLayout.getSelectedTabPosition());
    }
}
