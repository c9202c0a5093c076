package com.garberia.fetalheart.util.myactivity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens opened over MainActivity (which is never added), so that a finished flow (login,
 * registration, password) can close them all at once. Held weakly, so closed screens are not kept.
 */
public class ActivityStack {
	private static ActivityStack instance;
	private List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private ActivityStack() {
	}

	/**
	 * Synchronized, so two first calls on different threads cannot make two instances.
	 */
	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/** Finishes every added screen that is still open. */
	public void exitIsNotHaveMain() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			// A screen that is already finishing is not finished again.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared so the next flow starts empty. References to screens closed earlier are dropped
		// here too.
		activities.clear();
	}
}
