/*
 * Callbacks for a share finishing through each of four channels.
 */
package com.sytenex.masterchef.controllers;

public interface ShareCallback 
{
	void onCompleteWhatsapp();
	void onCompleteFacebook();
	void onCompleteTwitter();
	void onCompleteEmail();
}
