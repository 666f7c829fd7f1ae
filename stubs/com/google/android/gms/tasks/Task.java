// Stand-in for Google Play services' Task: a task that is already complete, with a result or a failure.
// Listeners are called at once unless the given activity is finishing.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {

    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        if (exception == null && !activity.isFinishing()) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        if (exception != null && !activity.isFinishing()) {
            listener.onFailure(exception);
        }
        return this;
    }
}
