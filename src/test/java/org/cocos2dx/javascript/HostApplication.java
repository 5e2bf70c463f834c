/*
 * Under Robolectric, makes ConnectivityManager report a connected Wi-Fi network before
 * BaseApplication's own onCreate runs.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's BaseApplication on a host that is online as a device is (robolectric.properties names
 * it for the tests and the start runner): the active network is a connected Wi-Fi with its type name,
 * which Robolectric's default network lacks.
 */
public class HostApplication extends BaseApplication {
    @Override
    public void onCreate() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The factory leaves the type name unset, so the private field that getTypeName reads is
        // written by reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // Called last so the app's startup already sees the Wi-Fi network.
        super.onCreate();
    }
}
