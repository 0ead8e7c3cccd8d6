package com.sytenex.masterchef.structures;

import java.util.HashMap;
import java.util.Map;

public class TWBackOfficeMessage {

	public boolean success = false;

	public Map<String, Object> content = new HashMap<String, Object>();

	/**
	 * Default is an unsuccessful message with an empty map.
	 */
	public TWBackOfficeMessage() {
		this.success = false;
		this.content = new HashMap<String, Object>();
	}
	
	/**
	 * Constructor con estado y contenido
	 * @param _success True si es correcto
	 * @param _content Mensaje de contenido
	 */
	public TWBackOfficeMessage(boolean _success, Map<String, Object> _content) {
		this.success = _success;
		// Stores the given map itself, so a null _content leaves content null.
		this.content = _content;
	}
}
