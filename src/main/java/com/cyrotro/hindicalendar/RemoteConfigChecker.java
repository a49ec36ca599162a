/*
 * Fetches Firebase Remote Config values that drive an app-update prompt and an ad-provider mode.
 * The constructor initialises Firebase and registers local defaults. checkForUpdates then fetches
 * and activates the server values, may show an update dialog and notifies the listener. After a
 * successful fetch, getAdProviderMode returns the fetched mode as an integer. Before that it
 * returns the default, 0.
 */
package com.cyrotro.hindicalendar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import static com.cyrotro.hindicalendar.MainActivity.LOGGING;
import static com.cyrotro.hindicalendar.MainActivity.LOGTAG;
import static com.cyrotro.hindicalendar.MainActivity.theme;
import static com.cyrotro.hindicalendar.MainActivity.theme_dialog_styles;

public class RemoteConfigChecker {
    public static final String KEY_UPDATE_REQUIRED = "hindi_calendar_update_required";
    public static final String KEY_CURRENT_VERSION = "hindi_calendar_latest_version";
    public static final String KEY_UPDATE_URL = "hindi_calendar_url";
    public static final String KEY_AD_PROVIDER_MODE = "hindi_calendar_ad_provider_mode";

    /**
     * Integer codes for the ad-provider mode. Only the value 0 is used here, as the default. The
     * remote value is returned as a raw integer and is not checked against these codes.
     */
    private final int AD_SELECT_MODE_AD_PROVIDER_ADMOB = 0;
    private final int AD_SELECT_MODE_AD_PROVIDER_FACEBOOK = 1;
    private final int AD_SELECT_MODE_AD_PROVIDER_INMOBI = 2;
    private final int AD_SELECT_MODE_AD_PROVIDER_ADMOB_FACEBOOK = 3;
    private final int AD_SELECT_MODE_AD_PROVIDER_FACEBOOK_INMOBI = 4;
    private final int AD_SELECT_MODE_AD_PROVIDER_ADMOB_INMOBI = 5;
    private final int AD_SELECT_MODE_AD_PROVIDER_ALL = 6;


    private String PLAYSTORE_APP_URL = "https://play.google.com/store/apps/details?id=com.cyrotro.hindicalendar";
    private String PLAYSTORE_APP_VERSION = "3.1";
    /**
     * The default mode is the string "0". It seeds both the Remote Config default and
     * adProviderMode, so getAdProviderMode returns 0 until a fetch succeeds.
     */
    private String AD_PROVIDER_MODE = String.valueOf(AD_SELECT_MODE_AD_PROVIDER_ADMOB);

    /**
     * The listener is called only after a successful fetch. It may be null, and that case is
     * checked before the call.
     */
    OnRemoteConfigParamsFetchedListener mRemoteConfigParamsFetchedListener = null;
    private FirebaseRemoteConfig mFirebaseRemoteConfig=null;

    private String adProviderMode = AD_PROVIDER_MODE;
    Context _context;

    public interface OnRemoteConfigParamsFetchedListener {
        void OnRemoteConfigParamsFetched();
    }

    public RemoteConfigChecker(Context context, OnRemoteConfigParamsFetchedListener listener) {
        _context = context;
        mRemoteConfigParamsFetchedListener = listener;

        FirebaseApp.initializeApp(context);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        Map<String, Object> remoteConfigDefaults = new HashMap<String, Object>();
        remoteConfigDefaults.put(KEY_UPDATE_REQUIRED, false);
        // This app's own version is the default for the latest-version key. If the server sets no
        // value, the comparison in checkForUpdates matches and no dialog appears.
        remoteConfigDefaults.put(KEY_CURRENT_VERSION, getAppVersion(_context));
        remoteConfigDefaults.put(KEY_UPDATE_URL, PLAYSTORE_APP_URL);
        remoteConfigDefaults.put(KEY_AD_PROVIDER_MODE, AD_PROVIDER_MODE);
        mFirebaseRemoteConfig.setDefaultsAsync(remoteConfigDefaults);
    }

    public void checkForUpdates(final boolean bCheckForAppVersion) {
        // The remote config instance is assigned in the constructor. The null check only guards
        // the field's initial value.
        if (mFirebaseRemoteConfig  == null)
            return;

        // FirebaseRemoteConfig.fetch takes this value in seconds. A fetch within 60 seconds of the
        // previous one may be served from the cache.
        long cacheExpiration = 60;

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            if (LOGGING)
                                Log.v(LOGTAG, "RemoteConfigChecker: Remote config is fetched.");
                            // Activation makes the fetched values visible to the getString calls
                            // below. Without it, they would still return the defaults or older
                            // values.
                            mFirebaseRemoteConfig.activate();

                            String currentVersion = mFirebaseRemoteConfig.getString(KEY_CURRENT_VERSION);
                            String appVersion = getAppVersion(_context);
                            String updateUrl = mFirebaseRemoteConfig.getString(KEY_UPDATE_URL);
                            adProviderMode = mFirebaseRemoteConfig.getString(KEY_AD_PROVIDER_MODE);
                            if (LOGGING) {
                                Log.v(LOGTAG, "RemoteConfigChecker:" +
                                        "\nhindi_calendar_latest_version=" + currentVersion +
                                        "\nhindi_calendar_url=" + updateUrl +
                                        "\nhindi_calendar_ad_provider_mode=" + adProviderMode + "\n");
                            }

                            // Versions are compared by exact string equality, not by order. For
                            // example, an installed "3.1" against a remote "3.2" shows the dialog,
                            // and so would a remote "3.0". The check runs only when the caller
                            // asks for it.
                            if(bCheckForAppVersion && !TextUtils.equals(appVersion, currentVersion)) {
                                showAppUpdateDialog(updateUrl);
                            }
                            // On a failed fetch nothing here runs. The listener is not called, and
                            // adProviderMode keeps its earlier value.
                            if (mRemoteConfigParamsFetchedListener != null)
                                mRemoteConfigParamsFetchedListener.OnRemoteConfigParamsFetched();
                        }
                    }
                });
    }

    /**
     * Builds a themed dialog using the style for the current theme index. The positive button
     * opens the given URL, and the negative button just closes the dialog.
     */
    private void showAppUpdateDialog(final String url) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(_context, theme_dialog_styles[theme]);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(_context.getResources().getString(R.string.rcfg_dialog_message))
                .setTitle(_context.getResources().getString(R.string.rcfg_dialog_title));
        // Add the buttons
        builder.setPositiveButton(_context.getResources().getString(R.string.rcfg_dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                redirectStore(url);
            }
        });
        builder.setNegativeButton(_context.getResources().getString(R.string.rcfg_dialog_cancel), new DialogInterface.OnClickListener() {
            // Left empty on purpose: an AlertDialog button dismisses the dialog itself, so nothing
            // else is needed.
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void redirectStore(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when _context is not an Activity, for
        // example an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(intent);
    }

    /**
     * Returns the installed versionName with every letter and hyphen removed, so "3.1-beta"
     * becomes "3.1". If the package lookup fails, it returns the empty string.
     */
    private String getAppVersion(Context context){
        String result = "";

        try {
            result = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            if (LOGGING) {
                Log.e(LOGTAG, e.getMessage());
            }
        }

        if (LOGGING) {
            Log.v(LOGTAG, "RemoteConfigChecker: App Version = " + result);
        }
        return result;
    }

    public int getAdProviderMode() {
        // Parses the stored mode string. A non-numeric value throws NumberFormatException.
        return Integer.valueOf(adProviderMode);
    }

}
