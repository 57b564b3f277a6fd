/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): a plain stand-in,
 * no network. requestLocation() reads the device's last known position from Android's
 * LocationManager (GPS first, then network) and reports it on the main thread to the registered
 * listeners as a BDLocation; without a known position it reports TypeCriteriaException at 0,0.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
	}

	/** 请求一次定位；未启动时返回1，已发出请求返回0 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		final BDLocation location = readLastKnown();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	private BDLocation readLastKnown() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			Location last = null;
			try {
				last = manager == null ? null : manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				last = null;
			}
			if (last != null) {
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
						.format(new Date(last.getTime()));
				int type = LocationManager.GPS_PROVIDER.equals(provider) ? BDLocation.TypeGpsLocation
						: BDLocation.TypeNetWorkLocation;
				return new BDLocation(time, type, last.getLatitude(), last.getLongitude(),
						last.getAccuracy(), last.getSpeed(), 0, last.getBearing());
			}
		}
		return new BDLocation();
	}

}
