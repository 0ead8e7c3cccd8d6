// Stand-in for the app's fork of Polidea's sectioned list (pl.polidea.sectionedlist), joined to
// the in-tree rework in com.sytenex.masterchef.commonUI.sectionList.
package pl.polidea.sectionedlist;

import android.view.LayoutInflater;
import android.widget.ListAdapter;

public class SectionListAdapter extends com.sytenex.masterchef.commonUI.sectionList.SectionListAdapter {

    public SectionListAdapter(LayoutInflater inflater, ListAdapter linkedAdapter) {
        super(inflater, linkedAdapter);
    }
}
