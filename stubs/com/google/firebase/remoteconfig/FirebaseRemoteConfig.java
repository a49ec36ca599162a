// Stand-in for Firebase Remote Config, a service that cannot be had here. It keeps the defaults;
// fetch always completes successfully and takes the server's values, which activate makes the
// ones getString answers; a key with no active value gives the default. The server has no values
// unless a test sets one with setServerValueForTest.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance = null;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> serverValues = new HashMap<>();
    private final Map<String, String> fetchedValues = new HashMap<>();
    private final Map<String, String> activeValues = new HashMap<>();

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

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        // The interval is ignored and the task is already complete; the real fetch runs
        // asynchronously and may serve cached values fetched within the interval.
        fetchedValues.clear();
        fetchedValues.putAll(serverValues);
        return Tasks.forResult(null);
    }

    /**
     * Makes the last fetched values the active ones; true when they differ from those.
     */
    public Task<Boolean> activate() {
        boolean changed = !activeValues.equals(fetchedValues);
        activeValues.clear();
        activeValues.putAll(fetchedValues);
        return Tasks.forResult(changed);
    }

    /**
     * The active value, else the default, else "".
     */
    public String getString(String key) {
        if (activeValues.containsKey(key))
            return activeValues.get(key);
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
