// Stands in for the Facebook SDK's com.facebook.AccessToken: the token of the local user LoginManager signs in.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;
    private final String token, userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static AccessToken getCurrentAccessToken() { return current; }

    /**
     * This keeps the token in memory only; the SDK's setter also caches it and notifies token
     * trackers.
     */
    public static void setCurrentAccessToken(AccessToken token) { current = token; }

    public String getToken() { return token; }

    public String getUserId() { return userId; }

    public Set<String> getPermissions() { return permissions; }
}
