package com.sytenex.masterchef.modules;

import com.sytenex.masterchef.models.TWCategory;

/**
 * The categories of a program (its sections or episodes), shown with their descriptions.
 */
public class CategoriesProgram extends CategoriesStandAlone {

	@Override
	protected String rowText(TWCategory category) {
		return category.subName == null || category.subName.length() == 0 ? category.name : category.name + "\n" + category.subName;
	}
}
