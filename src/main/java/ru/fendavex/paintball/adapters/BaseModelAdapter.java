package ru.fendavex.paintball.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter of models whose row id is the model's database id, so list and spinner callbacks
 * hand out database ids.
 */
public class BaseModelAdapter<T extends Idable> extends ArrayAdapter<T> {

    public BaseModelAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    /**
     * Replaces every item and notifies once. The new list is copied first, because it may be the
     * very list this adapter already holds (a loader delivering its cached result again).
     */
    public void swapData(List<T> data) {
        List<T> items = new ArrayList<>(data);
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
