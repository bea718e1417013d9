/*
 * Keeps a process-wide stack of opened activities, created lazily under a class lock, and finishes
 * every screen except one kind.
 */
package com.pelnevo;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 界面管理：保存打开的Activity，注销时统一关闭
 */
public class ActivityManager {
	private static ActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/** 将Activity压入栈 */
	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 关闭除指定类以外的所有Activity */
	public void popAllActivityExceptOne(Class<?> cls) {
		// Entries are removed through the iterator because removing from the stack inside the loop
		// would throw ConcurrentModificationException. The class match is exact, so an instance of
		// a subclass of cls is finished too.
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (!activity.getClass().equals(cls)) {
				activity.finish();
				it.remove();
			}
		}
	}
}
