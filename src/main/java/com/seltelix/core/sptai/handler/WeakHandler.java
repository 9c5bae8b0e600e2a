package com.seltelix.core.sptai.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its target through a weak reference.
 */
public abstract class WeakHandler<T> extends Handler {
    private WeakReference<T> weakRef;   // weak reference to avoid leak

    public WeakHandler(T ref) {
        weakRef = new WeakReference<>(ref);
    }

    protected abstract void onMessage(T ref, Message msg);

    @Override
    public void handleMessage(Message msg) {
        WeakReference<T> reference = weakRef;
        // onMessage gets null once the target has been collected, so implementations must check
        // for it.
        onMessage(reference == null ? null : reference.get(), msg);
    }
}
