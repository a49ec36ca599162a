// Stand-in for Firebase Remote Config, a service that cannot be had here. It keeps the defaults;
// fetch always completes successfully; getString answers the server's value for a key, else the
// default. The server has no values unless a test sets one with setServerValueForTest.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance = null;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> serverValues = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet())
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    /**
     * The server's value, else the default, else "".
     */
    public String getString(String key) {
        if (serverValues.containsKey(key))
            return serverValues.get(key);
        if (defaults.containsKey(key))
            return defaults.get(key);
        return "";
    }

    /**
     * Test-only: sets the value the server answers for a key; null takes it away again, since
     * the one instance outlives a test.
     */
    public void setServerValueForTest(String key, String value) {
        if (value == null)
            serverValues.remove(key);
        else
            serverValues.put(key, value);
    }
}
