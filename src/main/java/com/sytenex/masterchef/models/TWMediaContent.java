package com.sytenex.masterchef.models;

/**
 * An object that owns files to download.
 */
@SuppressWarnings("serial")
public abstract class TWMediaContent extends TWObject {

	public abstract void downloadMediaContents();
}
