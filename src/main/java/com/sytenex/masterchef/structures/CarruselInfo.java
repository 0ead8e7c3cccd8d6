/*
 * Mutable holder pairing a click flag with a list of carousel items.
 */
package com.sytenex.masterchef.structures;

import java.util.ArrayList;

public class CarruselInfo {

	public boolean click = false;
	
	public ArrayList<CarruselItem> carruselItems = new ArrayList<CarruselItem>();
	
}
