package l4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for Play services' Task under its name: a task already done, its listeners called on the main looper. */
public class Task<T> extends j_2<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    @Override
    public boolean p() {
        return true;
    }

    @Override
    public T l() {
        return result;
    }

    @Override
    public Task<T> b(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(activity, listener);
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // Ignores activity, unlike Play services, which removes the listener when it stops.
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
