package com.sytenex.masterchef.models;

import java.io.Serializable;

/**
 * Base of every object the back office sends: id, texts, the tag lists and the condition that
 * decides whether the object may be shown to the user.
 */
@SuppressWarnings("serial")
public abstract class TWObject implements Serializable {

	public int _id;
	public String name;
	public String subName;
	public String hashTag;
	public String condition = "";

	public String[] tagV;
	public String[] tagG;
	public String[] tagC;
	public String[] tagN;
	public String[] tagE;

	public abstract String getTable();
}
