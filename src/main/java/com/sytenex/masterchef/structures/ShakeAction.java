/*
 * Holds an action string, start and end integers and a launched flag.
 */
package com.sytenex.masterchef.structures;

public class ShakeAction {
	public int start;
	public int end;
	public String action;
	public boolean launched;
}
