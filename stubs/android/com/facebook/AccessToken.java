// Stand-in for the Facebook Android SDK 4.x AccessToken: a token made at sign-in for one identity, with the
// permissions granted. It carries that identity's profile fields, which GraphRequest.newMeRequest answers.
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class AccessToken {

    private final String token;
    private final Map<String, String> profile;
    private final Set<String> permissions;

    public AccessToken(Map<String, String> profile, Set<String> permissions) {
        this.token = UUID.randomUUID().toString().replace("-", "");
        this.profile = Collections.unmodifiableMap(profile);
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public String getToken() {
        return token;
    }

    Map<String, String> getProfile() {
        return profile;
    }

    Set<String> getPermissions() {
        return permissions;
    }
}
