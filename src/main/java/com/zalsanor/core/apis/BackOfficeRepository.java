package com.zalsanor.core.apis;

import android.content.Context;

import com.zalsanor.core.enums.RegisterType;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.enums.TagType;
import com.zalsanor.core.interfaces.ModuleConfigCallback;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.models.TWUser;
import com.zalsanor.core.structures.ModuleConfig;
import com.zalsanor.core.utils.Config;

import org.json.JSONException;
import org.json.JSONTokener;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;

/**
 * The back office of the app: the registered user, the user's tags and the push token. This
 * version keeps them on the device only; there is no back office to send them to.
 */
public class BackOfficeRepository {
    private final Context context;
    private final Config config;
    private final SQLActiveUsersManager activeUsersManager;
    private final SQLUniqueUserManager uniqueUserManager;

    public BackOfficeRepository(Context context, Config config, SQLActiveUsersManager activeUsersManager, SQLUniqueUserManager uniqueUserManager, EventBus eventBus) {
        this.context = context;
        this.config = config;
        this.activeUsersManager = activeUsersManager;
        this.uniqueUserManager = uniqueUserManager;
    }

    /**
     * Makes the given user the active one. An anonymous registration keeps the id of an earlier
     * anonymous user; every other field may be null.
     */
    public void registerUser(RegisterType registerType, String email, String password, String userName, String name,
                             String picture, String socialId, String socialToken, String socialSecret, Context context) {
        TWUser current = activeUsersManager.getActiveUser();
        TWUser user = new TWUser();
        user.registerType = registerType;
        user.userName = userName;
        user.picture = picture;
        user.socialId = socialId;
        user.userId = current != null && registerType == RegisterType.ANONYMOUS && current.registerType == RegisterType.ANONYMOUS
                ? current.userId : UUID.randomUUID().toString();
        activeUsersManager.setActiveUser(user);
    }

    /** Null before any registration. */
    public TWUser getCurrentActiveUser() {
        return activeUsersManager.getActiveUser();
    }

    public List<String> getAllTags() {
        return uniqueUserManager.getAllTags();
    }

    public void storeTags(List<String> tags, TagType tagType) {
        uniqueUserManager.storeTags(tags, tagType);
    }

    public void deleteTag(String tag) {
        uniqueUserManager.deleteTag(tag);
    }

    public void deleteTags() {
        uniqueUserManager.deleteTags();
    }

    /** Keeps the token this device receives pushes with. */
    public void sendPushToken(String token, int retries) {
        config.setToken(token);
    }

    /**
     * Hands the callback the configuration of its module, as the app configuration that the engine
     * holds gives it: the module's JSON, or null when the module or its configuration is unknown.
     */
    public void getModuleConfig(ModuleConfigCallback callback) {
        TWModule module = ((InteractionApplication) context.getApplicationContext()).injection.getSyncroEngine()
                .getAnyDspatchableById(callback.getModule().id);
        ModuleConfig moduleConfig = new ModuleConfig();
        try {
            moduleConfig.configuration = module == null || module.configJson == null ? null : new JSONTokener(module.configJson).nextValue();
        } catch (JSONException e) {
            moduleConfig.configuration = null;
        }
        callback.onModuleConfig(moduleConfig);
    }
}
