// Stand-in for Firebase's FirebaseApp, a service that cannot be had here. Initializing it does
// nothing beyond giving the one instance.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance = null;

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        // The context is ignored; the real call reads the app's options from it.
        if (instance == null)
            instance = new FirebaseApp();
        return instance;
    }
}
