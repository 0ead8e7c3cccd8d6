/*
 * Lets the section list dialog report each toggle of an item.
 */
package com.sytenex.masterchef.commonUI.sectionList;

public interface SectionListListener {

    void onClickSectionList();
}
