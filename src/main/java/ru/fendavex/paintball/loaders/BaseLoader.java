/*
 * Generic loader that fetches a list of models from a DAO with a fixed selection and sort, caches
 * the last result, and reloads when the DAO's content observer fires. The observer is registered
 * in the constructor and removed in onReset.
 */
package ru.fendavex.paintball.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

import ru.fendavex.paintball.database.dao.BaseDao;
import ru.fendavex.paintball.database.models.BaseModel;

public class BaseLoader<E extends BaseModel> extends AsyncTaskLoader<List<E>> {

    private static final String TAG = BaseLoader.class.getSimpleName();
    private String mSelection;
    private String mSort;
    private List<E> mData;
    private ForceLoadContentObserver mObserver;
    private BaseDao mDao;

    public BaseLoader(Context context, BaseDao dao, String selection, String sort) {
        super(context);
        mSelection = selection;
        mSort = sort;
        mDao = dao;

        mObserver = new ForceLoadContentObserver();
        mDao.registerContentObserver(mObserver);
    }

    @Override
    public List<E> loadInBackground() {
        return mDao.getList(mSelection, mSort);
    }

    @Override
    public void deliverResult(List<E> data) {
        // Caches the result even while the loader is stopped, so onStartLoading can hand it back
        // without running a new query.
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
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

        if (mObserver != null) {
            mDao.unregisterContentObserver(mObserver);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }

        // Reloads if content changed while the loader was stopped or if nothing is cached yet;
        // otherwise the cached list delivered above is reused.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }
}
