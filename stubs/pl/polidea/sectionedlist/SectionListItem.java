// Stand-in for the app's fork of Polidea's sectioned list (pl.polidea.sectionedlist), joined to
// the in-tree rework in com.sytenex.masterchef.commonUI.sectionList.
package pl.polidea.sectionedlist;

public class SectionListItem extends com.sytenex.masterchef.commonUI.sectionList.SectionListItem {

    public SectionListItem(Object item, String section) {
        super(item, section);
    }
}
