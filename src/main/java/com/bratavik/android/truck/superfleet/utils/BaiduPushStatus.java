/*
 * Holds a single enabled flag, false until set, shared through a lazily created instance.
 */
package com.bratavik.android.truck.superfleet.utils;

import com.bratavik.android.truck.superfleet.receivers.BaiduPushMessageReceiver;

public class BaiduPushStatus {
	private static BaiduPushStatus instance = null;
	
	private boolean enabled;
	
	public BaiduPushStatus() {
		
	}
	
	/**
	 * Double-checked creation that uses BaiduPushMessageReceiver.class as the lock. The public
	 * constructor still lets other code create separate instances.
	 */
	public static BaiduPushStatus getInstance() {
		if(instance == null) {
			synchronized (BaiduPushMessageReceiver.class) {
				if(instance == null) {
					instance = new BaiduPushStatus();
				}
			}
		}
		return instance;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
}
