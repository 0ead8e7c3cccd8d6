package com.zalsanor.core.models;

import com.zalsanor.core.enums.RegisterType;

/** The user registered with the back office. */
public class TWUser {
    public String userId;
    public String userName;
    public String picture;
    public String socialId;
    public RegisterType registerType;
}
