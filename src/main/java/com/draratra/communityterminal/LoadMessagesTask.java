/*
 * Runnable that calls the system message screen's loadMessages wherever it is posted.
 */
package com.draratra.communityterminal;

class LoadMessagesTask implements Runnable {

	final SystemMessageActivity activity;

	LoadMessagesTask(SystemMessageActivity activity) {

		this.activity = activity;

	}

	@Override
	public void run() {

		activity.loadMessages();

	}
}
