/*
 * An ArrayAdapter base that keeps its own item list and can narrow it through a Filter whose test
 * subclasses decide. Until getFilter is first used, mItems is the only list. The first filtering
 * copies it into mOriginalItems; after that, mOriginalItems holds every item and mItems holds the
 * filtered result. update, remove and clear then change the full list and rerun the last search
 * text, and mLock guards the copies shared with the filter's background work.
 */
package ru.fendavex.paintball.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FilterableAdapter<E> extends ArrayAdapter<E> {

    private final Object mLock = new Object();

    /**
     * The list behind getCount and getItem; the constructors without objects leave it null, which
     * makes getCount return 0.
     */
    private List<E>	mItems;
    private List<E>	mOriginalItems;
    /**
     * The last constraint given to the filter, replayed by applyFilter after the full list
     * changes.
     */
    private CharSequence mSearchText;
    private ArrayFilter mFilter;
    private LayoutInflater inflater;
    private Resources resources;

    /**
     * Created on first use and cached for subclasses' getView.
     */
    public LayoutInflater getInflater() {
        if (inflater == null) inflater = LayoutInflater.from(getContext());
        return inflater;
    }

    public Resources getResources() {
        if (resources == null) resources = getContext().getResources();
        return resources;
    }

    public FilterableAdapter(Context context, int resource) {
        super(context, resource);
    }

    public FilterableAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public FilterableAdapter(Context context, int resource, int textViewResourceId,
                        List<E> objects) {
        super(context, resource, textViewResourceId, objects);
        mItems = objects;
    }

    public FilterableAdapter(Context context, int resource, int textViewResourceId,
                             E[] objects) {
        super(context, resource, textViewResourceId, objects);
        // Arrays.asList is fixed-size. Calling remove(int) on it throws
        // UnsupportedOperationException until update or a filter replaces it with an ArrayList.
        mItems = Arrays.asList(objects);
    }

    public FilterableAdapter(Context context, int resource, List<E> objects) {
        super(context, resource, objects);
        mItems = objects;
    }

    public FilterableAdapter(Context context, int resource, E[] objects) {
        super(context, resource, objects);
        mItems = Arrays.asList(objects);
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public E getItem(int position) {
        return mItems.get(position);
    }

    public void update(List<E> list) {
        synchronized (mLock) {
            // Once filtering has started, changes go to the full list and the filter rebuilds the
            // visible list; before that, the visible list is replaced directly with a copy.
            if (mOriginalItems != null) {
                if(list == null) {
                    mOriginalItems.clear();
                    applyFilter();
                } else {
                    mOriginalItems = new ArrayList<>(list);
                    applyFilter();
                }
            } else {
                if(list == null)
                    mItems = new ArrayList<>();
                else
                    mItems = new ArrayList<>(list);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        synchronized (mLock) {
            if (mOriginalItems != null) {
                mOriginalItems.clear();
            }
            // Both lists are emptied but mSearchText is kept, so later updates are still filtered
            // by it.
            mItems = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * position indexes the visible list; with a filter, the item at that position is removed from
     * the full list by equals, first match only.
     */
    public void remove(int position) {
        synchronized (mLock) {
            if (mOriginalItems != null) {
                mOriginalItems.remove(mItems.get(position));
                applyFilter();
            } else {
                mItems.remove(position);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void remove(E object) {
        int position;
        if (mOriginalItems != null) {
            synchronized (mLock) {
                mOriginalItems.remove(object);
            }
            applyFilter();
            notifyDataSetChanged();
            return;
        } else {
            position = mItems.indexOf(object);
        }
        // An object not in the list, index -1, is ignored.
        if(position != -1)
            remove(position);
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private void applyFilter() {
        // Does nothing until getFilter has been called. Filter.filter runs
        // asynchronously, so mItems changes only when results are published.
        if(mFilter != null)
            mFilter.filter(mSearchText);
    }

    /**
     * Override to keep an item; filter is the search text lowercased in the default locale. The
     * default keeps every item, so filtering only copies the list.
     */
    protected boolean isEqualFilter(E object, String filter) {
        return true;
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Runs on the Filter's worker thread; the text is stored so applyFilter repeats the
            // same search.
            mSearchText = prefix;
            FilterResults results = new FilterResults();

            // Only the first run copies the visible list as the full list; later changes reach it
            // through update, remove or clear.
            if (mOriginalItems == null) {
                synchronized (mLock) {
                    mOriginalItems = mItems != null ? new ArrayList<E>(mItems) : new ArrayList<E>();
                }
            }

            // A null prefix, as from filter(null), restores the whole list.
            if (prefix == null) {
                ArrayList<E> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalItems);
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<E> values;
                synchronized (mLock) {
                    // Copied under the lock so isEqualFilter runs without holding it while other
                    // threads change the full list.
                    values = new ArrayList<>(mOriginalItems);
                }

                final ArrayList<E> newValues = new ArrayList<>();

                for (int i = 0; i < values.size(); i++) {
                    final E value = values.get(i);
                    if(isEqualFilter(value, prefixString))
                        newValues.add(value);
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            mItems = (List<E>) results.values;
            notifyDataSetChanged();
        }
    }
}
