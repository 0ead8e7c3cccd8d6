/*
 * Plain pair of an event and a file; the no-argument constructor leaves both null.
 */
package com.sytenex.masterchef.structures;

import com.sytenex.masterchef.models.TWEvent;
import com.sytenex.masterchef.models.TWFile;

public class CarruselItem {
		
	public CarruselItem(TWEvent event, TWFile file)
	{
		this.event = event;
		this.file = file;
	}
	
	public CarruselItem(){}
	
	public TWEvent event;
	public TWFile file;

}
