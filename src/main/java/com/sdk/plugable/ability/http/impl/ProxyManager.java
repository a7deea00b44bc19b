/*
 * Decides whether HTTP traffic should go through a proxy read from the preferred APN, and builds a
 * java.net.Proxy for it. getHttpProxy asks isNeedProxy, which re-evaluates at most once per
 * INTERVAL milliseconds and otherwise returns the cached needProxy flag. innerIsNeedProxy inspects
 * the active network and, on a mobile network, overwrites the shared static hostUrl and hostPort
 * from the APN row. setContext must be called first; while context is null no proxy is returned.
 */
package com.sdk.plugable.ability.http.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.elrotec.framework.plugable.Logger;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyManager {
	private static final String TAG = "ProxyManager";
	
	private static Context context = null;
	private static boolean needProxy = false;
	private static String hostUrl = "10.0.0.172";
	private static int hostPort = 80;
	
	/**
	 * Starting at -1 makes the first isNeedProxy call always run the lookup.
	 */
	private static long lastTime = -1;
	private static final long INTERVAL = 1000;
	
	public static void setContext(Context c) {
		context = c;
	}
	
	public synchronized static Proxy getHttpProxy() {
		Proxy proxy = null;
		try {
			if (isNeedProxy()) {
				// Uses whatever host and port the last successful APN read stored.
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostUrl,hostPort));
			}
		}
		catch (Exception e) {
			Logger.e(TAG, "getHttpProxy", e);
		}
		
		return proxy;
	}
	
	public static boolean isNeedProxy() {
		long current = System.currentTimeMillis();
		// Example: lastTime 5000 and current 5800 gives 800, so the cached flag is returned; at
		// 6001 the lookup runs again.
		if ((current - lastTime) > INTERVAL) {
			lastTime = current;
			needProxy = innerIsNeedProxy();
		}
		return needProxy;
	}
	
	private static boolean innerIsNeedProxy() {
		boolean need = false;
		
		if (context == null) {
			return need;			
		}
		
		
		ConnectivityManager manager;
		Cursor c = null;
		
		manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null)
			return false;
		
		String type = info.getTypeName();
		
		// Wi-Fi never uses a proxy.
		if (type.equalsIgnoreCase("WIFI")) {
			return false;
		}
			
		if (type.equalsIgnoreCase("MOBILE")) {
			try {
				Uri uri = Uri.parse("content://telephony/carriers/preferapn");
				c = context.getContentResolver().query(uri,null,null,null,null);
				// Column indices 9 and 10 of the first row are read as the proxy host and port
				// strings.
				if ((c != null) && c.moveToFirst()) {
					String proxy = c.getString(9);
					String port = c.getString(10);
					
					// If the port fails to parse, need stays false, but hostUrl has already been
					// overwritten.
					if (!TextUtils.isEmpty(proxy) && !TextUtils.isEmpty(port)) {
						hostUrl = proxy;
						try {
							hostPort = Integer.parseInt(port);
							need = true;
						}
						catch (Exception e) {}
					}
				}
			}
			catch (Exception e) {
				Logger.e(TAG, "innerIsNeedProxy", e);
			}
			finally {
				// Closed in finally so the cursor is released even when the query or read throws.
				if (c != null) {
					c.close();
				}
			}
		}

		// Any network type other than WIFI or MOBILE also ends here with false.
		return need;
	}
}
