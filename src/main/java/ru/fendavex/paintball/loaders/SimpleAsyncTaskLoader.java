package ru.fendavex.paintball.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * AsyncTaskLoader that caches its result like the other loaders here: a cached result is handed
 * back on start, and a load runs when nothing is cached or a content change was flagged (e.g. by
 * a subclass's ForceLoadContentObserver). Subclasses only implement loadInBackground.
 */
public abstract class SimpleAsyncTaskLoader<T> extends AsyncTaskLoader<T> {
    private T mData;

    /**
     * @param data a result to start with, or null to load on the first start
     */
    public SimpleAsyncTaskLoader(Context context, T data) {
        super(context);
        mData = data;
    }

    /**
     * Every result is cached, even while stopped, so onStartLoading can hand it back.
     */
    @Override
    public void deliverResult(T data) {
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }

        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mData = null;
    }
}
