package com.sytenex.masterchef.structures;

public class TWSimpleMessage {

	public boolean success = false;
	public String message;

	/**
	 * Defaults to a failure carrying a Spanish connection-error message.
	 */
	public TWSimpleMessage() {
		this.success = false;
		this.message = "Problemas de conexi\u00f3n. Int\u00e9ntelo de nuevo.";
	}
	
	/**
	 * Constructor estandar
	 * @param _success True si es correcto
	 * @param _message Mensaje de respuesta
	 */
	public TWSimpleMessage(boolean _success, String _message) {
		this.success = _success;
		this.message = _message;
	}
}
