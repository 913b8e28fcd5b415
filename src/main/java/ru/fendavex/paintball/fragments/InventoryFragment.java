/*
 * Main inventory screen. It shows a tabbed pager with one InventoryListFragment per goods type
 * from GoodsType.getInventoryList, plus options to create goods of the current tab's type and to
 * pick a sort order. The chosen sort is saved to preferences and broadcast as an
 * InventorySortEvent, which the list fragments apply. While resumed, add events posted by list
 * rows raise the goods' stock by one and save the goods.
 */
package ru.fendavex.paintball.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.List;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.GoodsDao;
import ru.fendavex.paintball.database.models.Goods;
import ru.fendavex.paintball.database.models.GoodsType;
import ru.fendavex.paintball.dialogs.GoodsDialog;
import ru.fendavex.paintball.events.InventoryAddEvent;
import ru.fendavex.paintball.events.InventorySortEvent;
import ru.fendavex.paintball.widgets.FilterMenu;

public class InventoryFragment extends Fragment implements FilterMenu.OnMenuItemClickListener {

    /**
     * Sort codes are stored in preferences and carried by InventorySortEvent.
     * InventoryListFragment.sortList maps each code to a comparator, and any other value falls
     * back to sorting by name.
     */
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_BRAND = 2;
    public static final int SORT_BY_STOCK = 3;
    public static final int SORT_BY_PRICE = 4;

    private InventoryFragmentAdapter mPagerAdapter;
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory, container, false);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mPagerAdapter = new InventoryFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        final PagerSlidingTabStrip mPagerTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        mPagerTabs.setTextColorStateListResource(R.drawable.item_tab);
        mPagerTabs.setViewPager(mViewPager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.inventory);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The new-item menu is inflated before the filter menu, so its item comes first.
        inflater.inflate(R.menu.menu_new_item, menu);
        inflater.inflate(R.menu.menu_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new_item:
                // getItemId is overridden to return the tab's goods type, so the dialog opens for
                // the type currently shown. For example, if the visible tab's GoodsType has type
                // 2, the call is getInstanceType(2).
                GoodsDialog.getInstanceType((int) mPagerAdapter.getItemId(mViewPager.getCurrentItem())).
                        show(getFragmentManager(), "goods_dialog");
                return true;
            case R.id.menu_filter:
                // Looks up the menu item's view in the activity to anchor the dropdown. If no view
                // has that id, the result is null and initFilterMenu skips showing the menu.
                View viewFilter = getActivity().findViewById(item.getItemId());
                initFilterMenu(viewFilter);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initFilterMenu(View view) {
        // A single sort group with four entries, each with an id that matches the SORT_BY
        // constants.
        FilterMenu.Menu sortMenu = new FilterMenu.Menu(getString(R.string.sort_by),
                new FilterMenu.MenuItem[]{
                        new FilterMenu.MenuItem(SORT_BY_NAME,
                                getString(R.string.inventory_sort_by_name),
                                getString(R.string.icon_aim2)),
                        new FilterMenu.MenuItem(SORT_BY_BRAND,
                                getString(R.string.inventory_sort_by_brand),
                                getString(R.string.icon_packs2)),
                        new FilterMenu.MenuItem(SORT_BY_STOCK,
                                getString(R.string.inventory_sort_by_stock),
                                getString(R.string.icon_inv2)),
                        new FilterMenu.MenuItem(SORT_BY_PRICE,
                                getString(R.string.inventory_sort_by_price),
                                getString(R.string.icon_money2))
                }, true);

        FilterMenu filterMenu = new FilterMenu(getActivity(), new FilterMenu.Menu[]{sortMenu}, this);
        // Checks the entry for the sort order saved in preferences.
        filterMenu.setItemChecked(PrefUtils.getInventorySort(getActivity()));
        if (view != null) {
            filterMenu.showAsDropDown(view);
        }
    }

    @Override
    public void onMenuItemClick(int itemId) {
        // The choice is saved first, so lists that load later apply it in onLoadFinished. The
        // event re-sorts lists that have already loaded.
        PrefUtils.setInventorySort(getActivity(), itemId);
        EventBus.getDefault().post(new InventorySortEvent(itemId));
    }


    /**
     * Each add event adds exactly one unit to the goods' stock and saves the goods.
     */
    public void onEvent(InventoryAddEvent inventoryAddEvent) {
        Goods goods = inventoryAddEvent.getGoods();
        if (goods != null) {
            goods.setInStock(goods.getInStock() + 1);
            GoodsDao.getInstance().save(goods, null);
        }
    }

    public class InventoryFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Records the fragment instantiated at each position.
         */
        private SparseArray<InventoryListFragment> mFragmentItems = new SparseArray<InventoryListFragment>();
        private List<GoodsType> mTypeList;

        public InventoryFragmentAdapter(FragmentManager fm) {
            super(fm);
            // Inventory tabs come from getInventoryList, while the sale screen uses getList.
            mTypeList = GoodsType.getInventoryList(getActivity());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            InventoryListFragment fragment = (InventoryListFragment) super.instantiateItem(container, position);
            fragment.setUserVisibleHint(true);

            mFragmentItems.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int i) {
            // Inventory pages keep their header and use INVENTORY mode.
            return InventoryListFragment.getInstance(mTypeList.get(i).getType(),
                    InventoryListFragment.FragmentType.INVENTORY);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds its fragment tags from getItemId, so each tab's fragment
            // is tied to a goods type instead of a position.
            return mTypeList.get(position).getType();
        }

        @Override
        public int getCount() {
            return mTypeList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTypeList.get(position).toString();
        }
    }
}
