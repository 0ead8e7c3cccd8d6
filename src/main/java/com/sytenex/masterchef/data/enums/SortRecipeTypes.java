/*
 * Each sort option carries query text that pairs a field with :-1 for the DESCENDENT options and
 * :1 for the ASCENDENT ones, while NONE carries an empty string.
 */
package com.sytenex.masterchef.data.enums;

public enum SortRecipeTypes {

    NONE(""),
    DATE_DESCENDENT("recipe_date:-1"),
    DATE_ASCENDENT("recipe_date:1"),
    CATEGORY_DESCENDENT("categorie:-1"),
    CATEGORY_ASCENDENT("categorie:1"),
    NAME_DESCENDENT("titulo:-1"),
    NAME_ASCENDENT("titulo:1");

    private String sortParameter;

    SortRecipeTypes(String sortParameter) {
        setSortParameter(sortParameter);
    }

    public final String getSortParameter() {
        return sortParameter;
    }

    /**
     * Enum constants are shared, so a change here is seen by every user of that constant.
     */
    public final void setSortParameter(String sortParameter) {
        this.sortParameter = sortParameter;
    }

}
