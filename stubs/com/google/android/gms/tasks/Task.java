// Stand-in for the Play services Task: runs the work on a new background thread and calls the listeners on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean done;
    private T result;
    private Exception error;

    /**
     * A public constructor that runs the work on a new thread; the library's Task is abstract and
     * comes from Tasks or an API call.
     */
    public Task(Callable<T> work) {
        new Thread(() -> {
            T r = null;
            Exception e = null;
            try {
                r = work.call();
            } catch (Throwable t) {
                e = t instanceof Exception ? (Exception) t : new Exception(t);
            }
            finish(r, e);
        }).start();
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> l) {
        return add(() -> { if (error == null) l.onSuccess(result); });
    }

    public Task<T> addOnFailureListener(OnFailureListener l) {
        return add(() -> { if (error != null) l.onFailure(error); });
    }

    private synchronized Task<T> add(Runnable r) {
        if (done) main.post(r); else pending.add(r);
        return this;
    }

    private synchronized void finish(T r, Exception e) {
        result = r;
        error = e;
        done = true;
        for (Runnable p : pending) main.post(p);
    }
}
