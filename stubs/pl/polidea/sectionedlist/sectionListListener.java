// Stand-in for the app's fork of Polidea's sectioned list (pl.polidea.sectionedlist): the
// fork's listener, the same as the in-tree rework's SectionListListener.
package pl.polidea.sectionedlist;

public interface sectionListListener extends com.sytenex.masterchef.commonUI.sectionList.SectionListListener {
}
