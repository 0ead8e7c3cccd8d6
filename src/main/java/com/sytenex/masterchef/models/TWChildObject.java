/*
 * Adds a hierarchy type and reference to media content, leaving downloadMediaContents for each
 * subclass.
 */
package com.sytenex.masterchef.models;

import com.sytenex.masterchef.Constants;

@SuppressWarnings("serial")
public abstract class TWChildObject extends TWMediaContent {
	
	public Constants.HierarchyType hierarchyType;	
	public int hierarchyReference;

	@Override
	public abstract void downloadMediaContents();

}
