/*
 * Static network helpers: whether any network is connected or connecting, the first non-loopback
 * IPv4 address found on the device's interfaces, and whether an installed package name contains
 * the WebView package name.
 */
package com.ebay.app.common.networking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ebay.app.common.utils.AppContext;
import com.ebay.core.logging.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

/**
 * Utils class which provide helper methods for checking network related information.
 */

public class NetworkUtils {
	public static final String TAG = Logger.tagFor(NetworkUtils.class);

	/**
	 * @return Whether network connectivity is available to use.
	 */
	public static boolean isNetworkAvailable(Context context) {

		// Check all networks and return true if any are connected or connecting
        int activeNetworks = 0;
    	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// A null array means no network is available; otherwise each network in the CONNECTED or
    	// CONNECTING state is counted.
    	NetworkInfo[] allNetworks = connectivityManager.getAllNetworkInfo();
    	
    	if (allNetworks == null) {
    		return false;
    	}
		for (NetworkInfo network : allNetworks) {
			NetworkInfo.State networkState = network.getState();
			if (networkState == NetworkInfo.State.CONNECTED || networkState == NetworkInfo.State.CONNECTING) {
				activeNetworks++;
			}
		}
		Logger.info(TAG, "networkAvailable: " + activeNetworks + " networks active");
    	return activeNetworks > 0;
	}

    public static String getLocalIpAddress()
    {
        try {
            for (Iterator<NetworkInterface> iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); iterator.hasNext();)
            {
                NetworkInterface intf = iterator.next();
                for (Iterator<InetAddress> enumIpAddr = Collections.list(intf.getInetAddresses()).iterator(); enumIpAddr.hasNext();)
                {
                    InetAddress inetAddress = enumIpAddr.next();

                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                    {
                        return inetAddress.getHostAddress().toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and ends the scan; the method then returns null, the same as
            // when no matching address exists.
            Logger.error(TAG, "error getting ip address", e);
        }
        return null;
    }

    public static boolean isWebViewInstalled() {
        final PackageManager pm = AppContext.getContext().getPackageManager();
        boolean webViewInstalled = false;
        // Loads info for every installed package, with no flags, and stops at the first match.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // This is a substring match, so any package whose name contains this text counts as
            // installed WebView.
            if (info.packageName.contains("com.google.android.webview")) {
                webViewInstalled = true;
                break;
            }

        }
        return webViewInstalled;
    }
}
