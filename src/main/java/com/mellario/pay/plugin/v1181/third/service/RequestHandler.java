/*
 * Runs each RequestService intent on the worker thread, then counts it off the pending total.
 */
package com.mellario.pay.plugin.v1181.third.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class RequestHandler extends Handler {
	private RequestService owner;

	public RequestHandler(RequestService owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	// Shuts the worker thread down once no requests are pending.
	@Override
	public final void handleMessage(Message msg) {
		owner.handleRequest((Intent)msg.obj);

		// Locking on owner matches the synchronized enqueue, so a new request cannot slip in
		// between the zero check and shutdown.
		synchronized (owner) {
			owner.pendingCount--;
			if (owner.pendingCount == 0) {
				owner.shutdown();
			}
		}
	}
}
