package com.sytenex.masterchef.structures;

import com.sytenex.masterchef.Constants;

public class TWUser {
	
	/**
	 * The constructor never sets profile, so it stays null. The other values are stored as given,
	 * nulls included.
	 */
	public TWUser(String _name, String _uid, String _email, String _picture, Constants.RegisterType _register, Constants.RegisterState _state) {
		this.userName = _name;
		this.userId = _uid;
		this.email = _email;
		this.picture = _picture;
		this.registerType = _register;
		this.registerState = _state;
	}

	public String userName; ///< Username of the user
	public String userId; ///< User ID of the user
	public String email; ///< Email of the user
	public String picture; ///< Picture of the user
	public String profile; ///< Profile of the user
	
	public Constants.RegisterType registerType; ///< Register type of the user
	public Constants.RegisterState registerState; ///< Register state of the user
}
