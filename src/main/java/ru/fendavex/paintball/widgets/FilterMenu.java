package ru.fendavex.paintball.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.R;

/**
 * A dropdown listing titled sections. Each section is a header, a divider and a list of items.
 */
public class FilterMenu extends PopupWindow {
    private Context mContext;
    private OnMenuItemClickListener mMenuItemClickListener;
    private List<ListView> mListViewList = new ArrayList<>();
    private Typeface mTypeface;

    public FilterMenu(Context context, Menu[] menu, OnMenuItemClickListener listener) {
        super(context);
        mContext = context;
        mMenuItemClickListener = listener;
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(1, 1, 1, 1);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (Menu aMenu : menu) {
            TextView tv = new TextView(context);
            // Heights and paddings are given in dp and converted, so they scale with screen
            // density.
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dpToPx(30)));
            tv.setBackgroundColor(context.getResources().getColor(R.color.grey));
            tv.setPadding(dpToPx(12), 0, 0, 0);
            tv.setText(aMenu.title);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mainLayout.addView(tv);

            View view = new View(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dpToPx(1)));
            view.setBackgroundColor(context.getResources().getColor(R.color.grey2));
            mainLayout.addView(view);

            ListView listView = new ListView(context);
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            listView.setAdapter(new MenuAdapter(context, aMenu.items));
            mainLayout.addView(listView);

            // Only sections marked checked keep a single selection. Their first item starts
            // selected.
            if(aMenu.isCheked) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                mListViewList.add(listView);
                if(listView.getCount() > 0)
                    listView.setItemChecked(0, true);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The callback receives MenuItem.id through the adapter's getItemId, not the
                    // row position. The cast from long is lossless because the id is an int.
                    if(mMenuItemClickListener != null) mMenuItemClickListener.onMenuItemClick((int) id);
                    // Any item click closes the menu.
                    dismiss();
                }
            });
        }

        setContentView(mainLayout);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(dpToPx(260));
        // Focusable plus outside-touchable with a background drawable lets a tap outside the popup
        // dismiss it.
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_filter));
        setOutsideTouchable(true);
    }

    public void setItemChecked(long id) {
        for(ListView listView : mListViewList) {
            for(int i = 0; i < listView.getCount(); i++)
                if(listView.getItemIdAtPosition(i) == id) listView.setItemChecked(i, true);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The default offset is raw pixels, not dp. It places the popup 200 px left of the
        // anchor's left edge.
        showAsDropDown(anchor, -200, 0);
    }

    private int dpToPx(int aDp) { // преобразование единиц dp в px.
        // At density 2.0, 30 dp becomes 60 px. Fractional results are truncated.
        return (int) (aDp * mContext.getResources().getDisplayMetrics().density);
    }

    public interface OnMenuItemClickListener {
        public void onMenuItemClick(int id);
    }

    public static class MenuItem {
        int id;
        String title;
        /**
         * Text shown in the row's icon TextView. When null, that view is hidden.
         */
        String icon;

        public MenuItem(int aId, String aText, String aIcon) {
            id = aId;
            title = aText;
            icon = aIcon;
        }
    }

    public static class Menu {
        String title;
        MenuItem[] items;
        boolean isCheked;

        public Menu(String aTitle, MenuItem[] aItems, boolean checked) {
            title = aTitle;
            items = aItems;
            isCheked = checked;
        }
    }

    private class MenuAdapter extends ArrayAdapter<MenuItem> {
        public MenuAdapter(Context context, MenuItem[] items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem item = getItem(position);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // A new row is inflated on every call and convertView is not reused.
            View view = inflater.inflate(R.layout.list_item_filter, parent, false);

            ((TextView) view.findViewById(R.id.title)).setText(item.title);
            ((TextView) view.findViewById(R.id.icon)).setText(item.icon);
            view.findViewById(R.id.icon).setVisibility(item.icon == null ? View.GONE : View.VISIBLE);

            return view;
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).id;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
