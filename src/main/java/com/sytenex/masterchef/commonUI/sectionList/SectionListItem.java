package com.sytenex.masterchef.commonUI.sectionList;

/**
 * Item para meter dentro del adaptador que puede tener algo marcado
 */
public class SectionListItem {

    public Object item;

    public String section;

    public boolean checked;

    /**
     * checked always starts false. toString delegates to item, so item must not be null.
     */
    public SectionListItem(Object item, String section) {
        this.item = item;
        this.section = section;
        this.checked = false;
    }

    public String toString() {
        return item.toString();
    }

}
