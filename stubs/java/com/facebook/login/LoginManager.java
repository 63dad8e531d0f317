// Stands in for the Facebook SDK's com.facebook.login.LoginManager: signs in one local user (system properties facebook.user.id/.name/.permissions), answering later on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    private static final int REQUEST_CODE = 0xface;
    private static LoginManager instance;
    private CallbackManagerImpl callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            AccessToken token = AccessToken.getCurrentAccessToken();
            // The denied set is always empty, unlike the SDK, which reports the permissions the
            // user declined.
            if (resultCode == Activity.RESULT_OK && token != null) callback.onSuccess(new LoginResult(token, Collections.<String>emptySet()));
            else callback.onCancel();
            return true;
        });
    }

    /**
     * Unlike the SDK, no login screen is shown and the activity is ignored. Every asked-for
     * permission is granted along with the property's list, and a fresh token is set on the next
     * main-looper turn.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Set<String> granted = new HashSet<>(permissions);
        granted.addAll(Arrays.asList(System.getProperty("facebook.user.permissions", "public_profile,user_friends").split(",")));
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(),
                    System.getProperty("facebook.user.id", "100000000000001"), granted));
            if (callbackManager != null) callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
        });
    }

    public void logOut() { AccessToken.setCurrentAccessToken(null); }
}
