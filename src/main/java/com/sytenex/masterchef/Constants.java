/*
 * Holds the app's shared constants: feature flags, REST method paths, query-string templates,
 * database table names, numeric codes and small enums that pair each constant with an int code. A
 * request is built by appending a filled `*_PARAMS` template, or a chain of single `*_PARAM`
 * fragments, to the matching `*_METHOD` path, which already starts the query with `rest?method=`.
 * Every enum keeps its code in a package-private field that `getValue` returns; those with
 * `fromInteger` map a code back to a constant and return null for codes that have no case.
 */
package com.sytenex.masterchef;

public class Constants {
	
	/**
	 * A float literal, so compare it with `1.1f`. The expression `appVersion == 1.1` compares
	 * against the double 1.1 and is false.
	 */
	public static final float appVersion = 1.1f;
	
	/**
	 * Compile-time constant, so `if` branches that test it may be compiled out of the classes that
	 * read it.
	 */
	public static final boolean PROFILE_SCREEN = true;
	
	
	//Si se usan los datos de AquaMobile
	public static boolean useAquaMobile = true;

	//Identificadores de perfil
	public static final String[] kUserProfiles = {"mcinfantil","mcsenior"};
	
	//informacion sobre la app
	public static final String TVEPROGRAMID = "60670";
	
	
	//Parametros para Twitter
	public static final String TWITTER_CONSUMER_KEY 		= "YOUR_TWITTER_CONSUMER_KEY";
	/**
	 * Declared as a compile-time constant, so its value is copied into every class that reads it;
	 * changing it needs those classes recompiled too.
	 */
	public static final String TWITTER_CONSUMER_SECRET 		= "YOUR_TWITTER_CONSUMER_SECRET";

	// Preference Constants
	public static final String PREF_KEY_OAUTH_TOKEN 		= "oauth_token";
	/**
	 * These three strings are storage keys, not values. Renaming any of them leaves data saved
	 * under the old key unreachable to code that looks it up through the constant.
	 */
	public static final String PREF_KEY_OAUTH_SECRET 		= "oauth_token_secret";
	public static final String PREF_KEY_TWITTER_LOGIN 		= "isTwitterLogedIn";	
	
	/**
	 * Paired with `GUARDADO_PARAMS` below, which supplies `device`, `idEvento` and `uid` in that
	 * order.
	 */
	public static final String GUARDADO_METHOD = "rest?method=json_guardado";        
        
        
	/**
	 * Plain int port number; values above 65535 would not be a valid TCP port.
	 */
	public static final int SOCKET_PORT = 8500;
        
	//Parametros para las notificaciones
        public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
        /**
         * Extra key and broadcast action string; sender and receiver must use the same text for
         * the message to be matched.
         */
        public static final String EXTRA_MESSAGE = "message";    
        /**
         * Intent action names are matched exactly, so any receiver registered for this action must
         * use this very string.
         */
        public static final String DISPLAY_MESSAGE_ACTION = "com.zalsanor.interapptionsdk.android.DISPLAY_MESSAGE";               
        
        //Estas constantes son aplicacion-especificas !! :
        public static final int APPLICATION_ID = 22;
        /**
         * `APPLICATION_ID` is folded in at compile time, so only `device` remains to fill. For
         * example, `String.format(ANONYMOUS_REG_PARAMS, "abc")` gives
         * `&device=abc&aplicacion=22&type=anonymous&so=android`.
         */
        public static final String ANONYMOUS_REG_PARAMS = "&device=%s&aplicacion=" + APPLICATION_ID + "&type=anonymous&so=android";
        /**
         * Placeholders are filled by position: device, Facebook id, then name. Values are inserted
         * as given, with no URL encoding in this template.
         */
        public static final String FACEBOOK_REG_PARAMS =  "&device=%s&aplicacion=" + APPLICATION_ID + "&type=facebook&idfacebook=%s&nombre=%s&so=android";
        /**
         * Four `%s` in order: device, email, password, name. Passing fewer arguments to
         * `String.format` throws `MissingFormatArgumentException`.
         */
        public static final String EMAIL_REG_PARAMS = 	  "&device=%s&aplicacion=" + APPLICATION_ID + "&type=email&email=%s&password=%s&nombre=%s&so=android";
        /**
         * Same field order as the email registration template but without `nombre` and `so`, so it
         * takes three arguments.
         */
        public static final String EMAIL_LOG_PARAMS = 	  "&device=%s&aplicacion=" + APPLICATION_ID + "&type=email&email=%s&password=%s";
        //facebook
        public static final String FACEBOOK_GET_FRIENDS_METHOD = "rest?method=getFriends";
        /**
         * Argument order is uid first, then device, which is the reverse of most templates below;
         * swapping them silently sends the wrong values.
         */
        public static final String FACEBOOK_GET_FRIENDS_PARAMS = "&uid=%s&aplicacion=" + APPLICATION_ID + "&device=%s";
        public static final String FACEBOOK_SAVE_FRIENDS_METHOD = "rest?method=saveFacebookFriends";
        /**
         * Three arguments in order: uid, device, friends. The friends value is inserted verbatim,
         * so its internal format is left to the caller.
         */
        public static final String FACEBOOK_SAVE_FRIENDS_PARAMS = "&uid=%s&aplicacion=" + APPLICATION_ID + "&device=%s&friends=%s";
        //email
        public static final String EMAIL_SAVE_FRIENDS_METHOD = "rest?method=invite";
        /**
         * Takes uid, device, then email; used with `EMAIL_SAVE_FRIENDS_METHOD`.
         */
        public static final String EMAIL_SAVE_FRIENDS_PARAMS = "&uid=%s&aplicacion=" + APPLICATION_ID + "&device=%s&email=%s";
        //eventos
	public static final String JSON_PARAMS = 		  "&device=%s&aplicacion=" + APPLICATION_ID + "&uid=%s";
	/**
	 * Shared shape for event calls: device, event id, then uid. `GUARDADO_PARAMS` and
	 * `BORRADO_PARAMS` have the identical layout.
	 */
	public static final String VISUALIZADO_PARAMS =   "&device=%s&idEvento=%s&aplicacion=" + APPLICATION_ID + "&uid=%s";
        /**
         * `TipoCompartido` uses `%d`, so that argument must be an integer type, such as the codes
         * `EventSharedType.getValue()` returns. A String there throws
         * `IllegalFormatConversionException`.
         */
        public static final String COMPARTIDO_PARAMS =    "&device=%s&idEvento=%s&aplicacion=" + APPLICATION_ID + "&TipoCompartido=%d&uid=%s";
        /**
         * Identical text to `VISUALIZADO_PARAMS` and `BORRADO_PARAMS`; only the method path sent
         * with it differs.
         */
        public static final String GUARDADO_PARAMS =      "&device=%s&idEvento=%s&aplicacion=" + APPLICATION_ID + "&uid=%s";
	/**
	 * Filled as device, event id, uid and sent with `BORRADO_METHOD`.
	 */
	public static final String BORRADO_PARAMS =       "&device=%s&idEvento=%s&aplicacion=" + APPLICATION_ID + "&uid=%s";
        /**
         * Order is device, push token, uid.
         */
        public static final String PUSH_PARAMS = 		  "&device=%s&token=%s&aplicacion=" + APPLICATION_ID + "&uid=%s";
        //Indice por categorias
        public static final String VISUALIZADO_CATEGORIA_PARAMS ="&device=%s&category=%d&aplicacion=" + APPLICATION_ID + "&uid=%s"; 
        //Modulo
        public static final String MODULE_PARAMS = "&device=%s&aplicacion=" + APPLICATION_ID + "&module=%d&uid=%s";
        /**
         * Module is a `%d` and sits before `aplicacion`, unlike `MODULE_PARAMS`, where it comes
         * after; the argument order is still device, module, uid.
         */
        public static final String VISUALIZADO_MODULO_PARAMS ="&device=%s&module=%d&aplicacion=" + APPLICATION_ID + "&uid=%s";       
        //Modulo Coach
        public static final String MODULE_COACH_GET_INFO_PARAMS = "&device=%s&aplicacion=" + APPLICATION_ID + "&uid=%s&coachesIDs=%s";
        /**
         * Four values are filled in order: device, uid, coach, statsItem, with the application id
         * already fixed between the first two.
         */
        public static final String MODULE_COACH_VOTE_PARAMS = "&device=%s&aplicacion=" + APPLICATION_ID + "&uid=%s&coach=%s&statsItem=%s";
        
        //parametros protocolo.Campo nº1.Campo nº2.uid
	public static final String USER_LOGIN_METHOD = "rest?method=user_login";
	/**
	 * Used with the registration templates above, which differ by the `type` field.
	 */
	public static final String USER_REGISTER_METHOD = "rest?method=user_register";
	/**
	 * Used with `JSON_PARAMS`: device then uid.
	 */
	public static final String JSON_METHOD = "rest?method=json_eventos2";
	/**
	 * Paired with `VISUALIZADO_PARAMS`.
	 */
	public static final String VISUALIZADO_METHOD = "rest?method=json_visualizado";
        /**
         * Paired with `COMPARTIDO_PARAMS`, whose share type is numeric.
         */
        public static final String COMPARTIDO_METHOD = "rest?method=json_compartido";
        /**
         * Paired with `BORRADO_PARAMS`.
         */
        public static final String BORRADO_METHOD = "rest?method=json_elimina_evento";
	/**
	 * Paired with `PUSH_PARAMS`.
	 */
	public static final String PUSH_METHOD = "rest?method=json_push_token";
        //Indice por categorias
        public static final String VISUALIZADO_CATEGORIA_METHOD = "rest?method=json_visualizado_categoria";    
        //Modulo
        public static final String MODULE_RESPONSE_METHOD = "rest?method=get_module_config";
        /**
         * Paired with `VISUALIZADO_MODULO_PARAMS`; `MODULE_RESPONSE_METHOD` goes with
         * `MODULE_PARAMS`.
         */
        public static final String VISUALIZADO_MODULO_METHOD = "rest?method=json_visualizado_modulo";     
        //Modulo Coach
        public static final String MODULE_COACH_GET_INFO_METHOD = "rest?method=giveMeStatics";
        /**
         * Paired with `MODULE_COACH_VOTE_PARAMS`; `MODULE_COACH_GET_INFO_METHOD` goes with
         * `MODULE_COACH_GET_INFO_PARAMS`.
         */
        public static final String MODULE_COACH_VOTE_METHOD = "rest?method=submitStatsItem";
        /**
         * No combined template is declared for this method; its query would be built from the
         * single fragments below.
         */
        public static final String MODULE_COACH_GET_COACH_METHOD = "rest?method=giveMeCoaches";
        
        
        //Parametros

        public static final String SO_PARAM = "&so=android";
        /**
         * Fixed fragment with the id already inlined, so it takes no format argument, unlike the
         * `%s`/`%d` fragments that follow.
         */
        public static final String APPLICATION_PARAM = "&aplicacion=" + APPLICATION_ID;
        /**
         * Each fragment from here carries one placeholder, so a chain such as `DEVICE_PARAM +
         * UID_PARAM` is formatted with its arguments in chain order.
         */
        public static final String TOKEN_PARAM = "&token=%s";
        public static final String UID_PARAM = "&uid=%s";
        public static final String EMAIL_PARAM = "&email=%s";
        public static final String NAME_PARAM = "&nombre=%s";
        public static final String PASSWORD_PARAM = "&password=%s";
        public static final String FRIENDS_PARAM = "&friends=%s";
        public static final String EVENT_PARAM = "&idEvento=%s";
        /**
         * `%d` fragments (this one, `CATEGORY_PARAM`, `MODULE_PARAM`) need integer arguments.
         */
        public static final String COMPARTIDO_PARAM = "&TipoCompartido=%d";
        public static final String CATEGORY_PARAM = "&category=%d";
        public static final String FACEBOOK_ID_PARAM = "&idfacebook=%s";
        public static final String DEVICE_PARAM = "&device=%s";        
        /**
         * Numeric, like `CATEGORY_PARAM`; passing a String throws at format time.
         */
        public static final String MODULE_PARAM = "&module=%d";
        
        //Modulo Coach        
        public static final String PROFILE_PARAM = "&profile=%s";
        /**
         * Filled with one already-joined string; no separator between several ids is imposed here.
         */
        public static final String COACHES_PARAM = "&coachesIDs=%s";
        public static final String COACH_PARAM = "&coach=%s";
        public static final String STATITEM_PARAM = "&statsItem=%s";
                
        
	//nombre del json.txt y constantes
	public static final String JSON_FILE = "json.txt";
	/**
	 * Table names are the exact identifiers used in storage; renaming one leaves data in a table
	 * under the old name.
	 */
	public static final String BD_TABLE_EVENTS = "EVENTS";
	public static final String BD_TABLE_FILES = "FILES";
	public static final String BD_TABLE_TAGS = "TAGS";
        public static final String BD_TABLE_TWEETS = "TWEETS";
        public static final String BD_TABLE_USERS = "USERS";
        /**
         * Mixed-case names such as this one sit beside upper-case ones; keep the exact text.
         */
        public static final String BD_TABLE_QUEUE_BACKEND = "QueueBackendComunicator";
        public static final String BD_TABLE_MODULES = "MODULES";     
        public static final String BD_TABLE_FACEBOOK_USERS = "FacebookUsers";  
        public static final String BD_TABLE_CATAS = "CATAS"; 
        public static final String BD_TABLE_USERIMAGES = "USERIMAGES";
        public static final String BD_TABLE_PLATOS = "PLATOS";
        /**
         * The constant name and the table text differ; the table is stored under the string value.
         */
        public static final String BD_TABLE_PRODUCTOSCARRITO = "PRODUCTOSCARRO";
        public static final String BD_TABLE_CATEGORIES = "CATEGORIES";
        public static final String BD_TABLE_LISTACOMPRA = "LISTACOMPRA";
        public static final String BD_TABLE_LISTAPRODUCTO = "LISTAPRODUCTO";
        public static final String BD_TABLE_LISTACOMPRAS = "LISTACOMPRAS";
        //Tabla de clicks y visualizaciones
        public static final String BD_TABLE_CLICKS = "Clicks";
        
        //Tipos de campañas de  expresamente para click
        public static final int CLICK_TYPE_EVENT = 1;
        /**
         * Click kinds 1 to 3, distinguishing event, module and category counts in the `Clicks`
         * table.
         */
        public static final int CLICK_TYPE_MODULE = 2;
        public static final int CLICK_TYPE_CATEGORY = 3;        
        
	//variables de partida
	public static final int kDefaultIDStrength = 20;
	/**
	 * Plain ints with no range check here.
	 */
	public static final int kDefaultTimeStampStrength = 12;
	/**
	 * Default value used when nothing else supplies one.
	 */
	public static final String kDefaultLicense = "YOUR_LICENSE_KEY";
	
	//Arrays de nodos
	public static final String kCategoryArray = "CategoryArray";
	/**
	 * Node-name keys; lookups by these strings must match exactly, case included.
	 */
	public static final String kFilesArray = "FilesArray";
	public static final String kCampaignsArray = "CampaignsArray";
	
	//tipos de archivos de eventos
	public enum FileType {
	    /**
	     * Codes are not contiguous: 17, 18, 20, 21 and 23 to 29 have no constant. The code, not
	     * `ordinal()`, is what should be stored or sent, since for example `kFileTypeReceta` has
	     * ordinal 18 but code 30.
	     */
	    kFileTypeImagen(1),
	    kFileTypeVideo(2),
	    kFileTypeAudio(3),
        kFileTypeUrl(4),
        kFileTypeZip(5),
        kFileTypeLiveMessage(6),
        kFileTypeBlow(7),
        kFileTypePinata(8),
        kFileTypeKaraoke(9),
        kFileTypeLlamada(10),
        kFileTypeStopper(11),
        kFileTypeShake(12),
        kFileTypeMicroEvent(13),
        kFileTypeTriki(14),
        kFileTypeAudioReal(15),
        kFileTypeJson(16),
        kFileTypeEasyStaticsQuery(19),
        kFileTypeFacetime(22),
        kFileTypeReceta(30);
        
	    /**
	     * Package-private and not final, so same-package code could reassign it; `getValue` reads
	     * it as is.
	     */
	    int typeNumber;
	    FileType(int value) {
	        this.typeNumber = value;
	    }
	    
	    /**
	     * Hand-written switch mirroring the constructor codes. Adding a constant without adding a
	     * case here makes its code map to null. For example, `fromInteger(30)` returns
	     * `kFileTypeReceta` while `fromInteger(17)` returns null.
	     */
	    public static FileType fromInteger(int x) {
            switch(x) {
            	case 1:		
                    return kFileTypeImagen;
                case 2:
                    return kFileTypeVideo;
                case 3:
                    return kFileTypeAudio;
                case 4:
                    return kFileTypeUrl;
                case 5:
                    return kFileTypeZip;
                case 6:
                    return kFileTypeLiveMessage;
                case 7:
                    return kFileTypeBlow;
                case 8:
                    return kFileTypePinata;
                case 9:
                    return kFileTypeKaraoke;
                case 10:
                    return kFileTypeLlamada;
                case 11:
                    return kFileTypeStopper;
                case 12:
                    return kFileTypeShake;
                case 13:
                    return kFileTypeMicroEvent;
                case 14:
                    return kFileTypeTriki;
                case 15:
                    return kFileTypeAudioReal;
                case 16:
                    return kFileTypeJson;
                case 19:
                    return kFileTypeEasyStaticsQuery;
                case 22:
                    return kFileTypeFacetime;
                case 30:
                    return kFileTypeReceta;

            }
            // Reached for any unlisted code; a caller that switches on the result throws
            // `NullPointerException`.
            return null;
        }
	    /**
	     * Returns the wire code, not `ordinal()`.
	     */
	    public int getValue() { return typeNumber; }
	}
	
	//tipos de Tag de evento
	public enum TagType {
		
	    /**
	     * Codes 1 to 7 run in declaration order, so here the code equals `ordinal() + 1`.
	     */
	    kTagTypeVisualizado(1),
	    kTagTypeGuardado(2),
	    kTagTypeCompartido(3),
	    kTagTypePuntuacion(4),
	    kTagTypeHtmlAction(5),
            kTagTypeProfile(6),
            kTagTypePosition(7);
	    
	    int typeNumber;
	    TagType(int value) {
	        this.typeNumber = value;
	    }

	    /**
	     * Unknown codes such as 0 or 8 fall through to null.
	     */
	    public static TagType fromInteger(int x) {
            switch(x) {
            	case 1:		
                    return kTagTypeVisualizado;
                case 2:		
                    return kTagTypeGuardado;
                case 3:		
                    return kTagTypeCompartido;
                case 4:		
                    return kTagTypePuntuacion;
                case 5:		
                    return kTagTypeHtmlAction;
                case 6:
                    return kTagTypeProfile;
                case 7:
                    return kTagTypePosition;
            }
            return null;
        }
	    public int getValue() {
	        return typeNumber;
	    }

	}
	
	/**
	 * Codes 0 and 1; there is no reverse lookup, so turning a stored int back into a constant
	 * means scanning `values()`.
	 */
	public enum RegisterState {
		
	    kRegisterStateInactive(0),
	    kRegisterStateActive(1);
	
	    int stateValue;
	    RegisterState(int value) {
	    	stateValue = value;
	    }
	    
	    public int getValue() { return stateValue; }		
	}
	
	/**
	 * Starts at 0 for no registration; like `RegisterState`, it has only the forward mapping.
	 */
	public enum RegisterType {
		
        kRegisterTypeNone(0),
        kRegisterTypeFacebook(1),
        kRegisterTypeEmail(2);
	
	    int typeNumber;
	    RegisterType(int value) {
	    	this.typeNumber = value;
	    }
	    
	    public int getValue() { return typeNumber; }

	}

	/**
	 * Codes step by 10 (10, 20, 30, 40), so code and ordinal are unrelated;
	 * `EventSharedTypeTwitter` has ordinal 2 and code 30.
	 */
	public enum EventSharedType {

		EventSharedTypeMail(10),
		EventSharedTypeFacebook(20),
		EventSharedTypeTwitter(30),
		EventSharedTypeWhatsapp(40);
		int typeNumber;
		EventSharedType(int value) {
			this.typeNumber = value;
		}
		public int getValue() { return typeNumber; }

	}

	/**
	 * Codes start at 0, so `getValue()` equals `ordinal()` here.
	 */
	public enum HierarchyType {
		
        kHierarchyNone(0),
        kHierarchyModule(1),
        kHierarchyCaterory(2);

	    int typeNumber;
	    HierarchyType(int value) {
	    	this.typeNumber = value;
	    }

	    /**
	     * Returns null for anything outside 0 to 2, including negatives.
	     */
	    public static HierarchyType fromInteger(int x) {
	        switch(x) {
	        	case 0:		
	                return kHierarchyNone;
	            case 1:
	                return kHierarchyModule;
	            case 2:
	                return kHierarchyCaterory;
	        }
	        return null;
	    }

        public int getValue() {
        	return typeNumber; 
        }
    }
	
	/**
	 * 27 constants with codes 1 to 29; 19 has none. From 20 upward, the code is `ordinal() + 2`,
	 * for example `kModuleTypeRecetas` has ordinal 27 and code 29.
	 */
	public enum ModuleType {

		kModuleTypeInteractive(1),
		kModuleTypeSocial(2),
		kModuleTypeFidelizacion(3),
		kModuleTypeListaCompras(4),
		kModuleTypeHTML(5),
		kModuleTypeJuego(6),		
		kModuleTypeQR(7),									
		kModuleTypeEasyShare(8),									
		kModuleTypeCoaching(9),									
		kModuleTypeColeccion(10),									
		kModuleTypeNoticias(11),									
		kModuleTypeVacio(12),									
		kModuleTypeSimon(13),									
		kModuleTypeFacebookTwitter(14),
		kModuleTypeTemporizador(15),
		kModuleTypeMisPlatos(16),        
		kModuleTypeTienda(17),        
		kModuleTypeMientrasCocino(18),   
		kModuleTypeEasyShareEvent(20),     
		kModuleTypeContainer(21),     
		kModuleTypeTVEVideos(22),     
		kModuleTypeTVEVideosCortos(23),     
		kModuleTypeTVEActualidad(24),     		
		kModuleTypeTVEPerfiles(25),
		kModuleTypeReservas(26),
		kModuleTypeBodega(27),
		kModuleTypeSocialTwitter(28),
		kModuleTypeRecetas(29);
		
		int typeNumber;
	    ModuleType(int value) {
	    	this.typeNumber = value;
	    }
	    
	    public int getValue() { return typeNumber; }

	    /**
	     * `fromInteger(19)` reaches no case and returns null, as does any code above 29.
	     */
	    public static ModuleType fromInteger(int x) {
	        switch(x) {
	        	case 1:		
	                return kModuleTypeInteractive;
	            case 2:
	                return kModuleTypeSocial;
	            case 3:
	                return kModuleTypeFidelizacion;
	            case 4:
	                return kModuleTypeListaCompras;
	            case 5:
	                return kModuleTypeHTML;	            
	            case 6:
	                return kModuleTypeJuego;
	            case 7:
	                return kModuleTypeQR;
	            case 8:
	                return kModuleTypeEasyShare;
	            case 9:
	                return kModuleTypeCoaching;
	            case 10:
	                return kModuleTypeColeccion;
	            case 11:
	                return kModuleTypeNoticias;
	            case 12:
	                return kModuleTypeVacio;
	            case 13:
	                return kModuleTypeSimon;
	            case 14:
	                return kModuleTypeFacebookTwitter;
	            case 15:
	                return kModuleTypeTemporizador;
	            case 16:
	                return kModuleTypeMisPlatos;
	            case 17:
	                return kModuleTypeTienda;
	            case 18:
	                return kModuleTypeMientrasCocino;
	            case 20:
	                return kModuleTypeEasyShareEvent;
	            case 21:
	                return kModuleTypeContainer;
	            case 22:
	                return kModuleTypeTVEVideos;
	            case 23:
	                return kModuleTypeTVEVideosCortos;
	            case 24:
	                return kModuleTypeTVEActualidad;
	            case 25:
	                return kModuleTypeTVEPerfiles;
	            case 26:
	                return kModuleTypeReservas;
	            case 27:
	                return kModuleTypeBodega;
	            case 28:
	                return kModuleTypeSocialTwitter;
	            case 29:
	                return kModuleTypeRecetas;
	        }
	        
	        return null;
	    }
	    
	   }
	
	/**
	 * Ascending scale: a larger number means higher priority, from 1 to 5.
	 */
	public static final int PRIORITY_VERY_LOW = 1;   
	public static final int PRIORITY_LOW = 2;
	public static final int PRIORITY_MEDIUM = 3;
	public static final int PRIORITY_HIGH = 4;
	public static final int PRIORITY_VERY_HIGH = 5;
	
	/**
	 * Plain int with no enforcement in this class.
	 */
	public static final int MAX_THREADS = 2;
	
	
	/**
	 * Codes 1 to 5 in declaration order.
	 */
	public enum MotivationType {
	    kMotivationSolo(1),
	    kMotivationAmigos(2),
	    kMotivationPareja(3),
        kMotivationFamilia(4),
        kMotivationNegocios(5);	    
        
        int typeNumber;
	    MotivationType(int value) {
	    	this.typeNumber = value;
	    }

	    /**
	     * Null for any code outside 1 to 5.
	     */
	    public static MotivationType fromInteger(int x) {
	        switch(x) {
	        	case 1:
	                return kMotivationSolo;
	            case 2:
	            	return kMotivationAmigos;
	            case 3:	            	
	                return kMotivationPareja;
	            case 4:	            	
	                return kMotivationFamilia;
	            case 5:
	                return kMotivationNegocios;	            	
	        }
	        return null;
	    }

	    /**
	     * Works from the raw int, not from a constant, so it needs no `fromInteger` call first.
	     * Labels come from this switch, so renaming a constant does not change them; an unknown
	     * code returns null.
	     */
	    public static String getName(int x) {
	        switch(x) {
        	case 1:
                return "Solo";
            case 2:
            	return "Amigos";
            case 3:	            	
                return "Pareja";
            case 4:	            	
                return "Familia";
            case 5:
                return "Negocios";	            	
        }
        return null;    
	    }
	    
		public int getValue() { return typeNumber; }	    
	}
	
	/**
	 * Declared in reverse of its codes: `kSatisfactionBagg` has ordinal 0 but code 5, and
	 * `kSatisfactionExquisito` has ordinal 4 but code 1. Sorting by `ordinal()` and sorting by
	 * `getValue()` give opposite orders.
	 */
	public enum SatisfactionType {
	    kSatisfactionBagg(5),
	    kSatisfactionMalo(4),
	    kSatisfactionPasable(3),
	    kSatisfactionBueno(2),
	    kSatisfactionExquisito(1);
        
        int typeNumber;
	    SatisfactionType(int value) {
	    	this.typeNumber = value;
	    }

	    /**
	     * Cases are listed from 5 down to 1; the order has no effect on the result, and codes
	     * outside 1 to 5 give null.
	     */
	    public static SatisfactionType fromInteger(int x) {
	        switch(x) {
	        	case 5:
	                return kSatisfactionBagg;
	            case 4:
	            	return kSatisfactionMalo;
	            case 3:	            	
	                return kSatisfactionPasable;
	            case 2:
	                return kSatisfactionBueno;
	            case 1:
	                return kSatisfactionExquisito;	            

	        }
	        return null;
	    }

	    /**
	     * Same code-to-label mapping as the constants: `getName(1)` is "Exquisito" and
	     * `getName(5)` is "Bagg".
	     */
	    public static String getName(int x) {
	        switch(x) {
        	case 5:
                return "Bagg";
            case 4:
            	return "Malo";
            case 3:	            	
                return "Pasable";
            case 2:
                return "Bueno";
            case 1:
                return "Exquisito";	            
        }
        return null;    
	    }
	    
		public int getValue() { return typeNumber; }	    
	}
	
	/**
	 * Codes 1 to 3 in declaration order.
	 */
	public enum CataType {
	    kCataCocktail(1),
	    kCataCerverza(2),
	    kCataVino(3);

        
        int typeNumber;
	    CataType(int value) {
	    	this.typeNumber = value;
	    }

	    public static CataType fromInteger(int x) {
	        switch(x) {
	        	case 1:
	                return kCataCocktail;
	            case 2:
	            	return kCataCerverza;
	            case 3:	            	
	                return kCataVino;

	        }
	        return null;
	    }

	    /**
	     * Label text is written independently of the constant names; for code 2 it returns
	     * "Cerveza".
	     */
	    public static String getName(int x) {
	        switch(x) {
        	case 1:
                return "Cocktail";
            case 2:
            	return "Cerveza";
            case 3:	            	
                return "Vino";
        }
        return null;    
	    }
	    
		public int getValue() { return typeNumber; }	    
	}
	
	
	/**
	 * Codes 1 to 5 in declaration order; `fromInteger` returns null outside that range.
	 */
	public enum UserImageType {
	    kUserImageProfile(1),
	    kUserImageElaboracion(2),
	    kUserImageMiComida(3),
	    kUserImageReceta(4),
	    kUserImageCata(5);        
	    
        int typeNumber;
	    UserImageType(int value) {
	    	this.typeNumber = value;
	    }

	    public static UserImageType fromInteger(int x) {
	        switch(x) {
	        	case 1:
	                return kUserImageProfile;
	            case 2:
	            	return kUserImageElaboracion;
	            case 3:	            	
	                return kUserImageMiComida;
	            case 4:	            	
	                return kUserImageReceta;
	            case 5:	            	
	                return kUserImageCata;
	        }
	        return null;
	    }

	    public int getValue() { return typeNumber; }	    	    	    
	}

	/**
	 * Codes start at 0, as in `HierarchyType`, so the code equals `ordinal()`.
	 */
	public enum SituacionConcursante {
	    concursando(0),
	    eliminado(1),
	    ganador(2);
	    
        int typeNumber;
	    SituacionConcursante(int value) {
	    	this.typeNumber = value;
	    }

	    public static SituacionConcursante fromInteger(int x) {
	        switch(x) {
	        	case 0:
	                return concursando;
	            case 1:
	            	return eliminado;
	            case 2:	            	
	                return ganador;
	        }
	        return null;
	    }

	    public int getValue() { return typeNumber; }	    	    	    
	}

	/**
	 * Evaluates to 15000; the unit is set by whatever code consumes it.
	 */
	public static final int CYCLE_LIFE_FRECUENCY = 1000 * 15;
	
	/**
	 * Exact method-name string; any comparison against it is case-sensitive.
	 */
	public static final String kInteractiveSocketMethodEasyShare = "easyshare";

	/**
	 * Layout numbers: style selector, left margin, the share of the next tile left visible (20),
	 * and tiles per page (2).
	 */
	public static final int HOME_STYLE = 1;
	public static final int moduleLeftMargin = 20;
	public static final int nextTilePercentageAppear = 20;
	public static final int tilesPerPage = 2;

}
