/*
 * Runnable that calls the system message screen's onLoadComplete wherever it is posted.
 */
package com.draratra.communityterminal;

class StopRefreshTask implements Runnable {

	final SystemMessageActivity activity;

	StopRefreshTask(SystemMessageActivity activity) {

		this.activity = activity;

	}

	@Override
	public void run() {

		activity.onLoadComplete();

	}
}
