package com.sytenex.masterchef.modules;

/**
 * The hashtag module of the first version: the same tweets screen as the Twitter module, for the
 * hashtag of its configuration.
 */
public class ModuleSocial extends ModuleSocialTwitter {
}
