/*
 * Keeps the application instance for static access, a location client created at startup, and a
 * stack of live activities. BaseActivity and BaseTabActivity push and remove those activities.
 */
package com.draratra.communityterminal.application;

import android.app.Activity;
import android.app.Application;

import com.baidu.location.LocationClient;

import java.util.Stack;

/**
 * 应用程序：管理Activity栈和定位客户端
 * 
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null before the application has been created.
	 */
	private static MyApplication instance;

	/** 定位客户端 */
	public LocationClient mLocationClient;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mLocationClient = new LocationClient(this);
	}

	/** 添加Activity到栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 从栈中移除Activity */
	public void removeActivity(Activity activity) {
		// Removes the first occurrence; an activity that is not in the stack is ignored.
		activityStack.remove(activity);
	}

	/** 结束指定的Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/** 结束所有Activity */
	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			// Pops from the top, so the newest activity finishes first, and the stack is empty
			// afterwards.
			activityStack.pop().finish();
		}
	}

}
