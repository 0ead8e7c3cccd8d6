// Stand-in for the app's fork of Polidea's sectioned list (pl.polidea.sectionedlist), joined to
// the in-tree rework in com.sytenex.masterchef.commonUI.sectionList.
package pl.polidea.sectionedlist;

import android.content.Context;
import android.util.AttributeSet;

public class SectionListView extends com.sytenex.masterchef.commonUI.sectionList.SectionListView {

    public SectionListView(Context context) {
        super(context);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
