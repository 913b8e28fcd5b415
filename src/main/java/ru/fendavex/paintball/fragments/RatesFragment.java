/*
 * Shows one RateListFragment page per GoodsType in a ViewPager with a tab strip, and offers a sort
 * menu in the options bar. The filter item opens a FilterMenu drop-down with the five SORT_BY
 * values, marking the order currently saved in PrefUtils. Choosing an entry saves it and then
 * posts an InventoryRateSortEvent, which re-sorts every page currently registered on the EventBus;
 * pages that load later read the saved value. The SORT_BY constants serve as the menu item ids and
 * are also the cases in RateListFragment.sortList.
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
import ru.fendavex.paintball.database.models.GoodsType;
import ru.fendavex.paintball.events.InventoryRateSortEvent;
import ru.fendavex.paintball.widgets.FilterMenu;

public class RatesFragment extends Fragment implements FilterMenu.OnMenuItemClickListener {

	// Сортировка списков
	public static final int SORT_BY_NAME = 1;
	public static final int SORT_BY_BRAND = 2;
	public static final int SORT_BY_STOCK = 3;
	public static final int SORT_BY_SALES = 4;
	/**
	 * These values are stored in preferences and matched in RateListFragment.sortList, so
	 * renumbering them changes what an already-saved choice means.
	 */
	public static final int SORT_BY_PRICE = 5;

	private static final String TAG = RatesFragment.class.getSimpleName();

	private ViewPager mViewPager;
	private RatesFragmentAdapter mPagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
		// this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rates, container, false);

		// 1. Pager
		mViewPager = (ViewPager) v.findViewById(R.id.pager);
		// The child fragment manager nests the pages inside this fragment, so they are created and
		// destroyed along with it.
		mPagerAdapter = new RatesFragmentAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);

		// 2. Indicator
		PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
		indicator.setTextColorStateListResource(R.drawable.item_tab);
		// The tab titles come from the adapter's getPageTitle, so the adapter must be set on the
		// pager before this line.
		indicator.setViewPager(mViewPager);

		return v;
	}

    @Override
    public void onResume() {
        super.onResume();
        // The title is set in onResume so that it is restored whenever this screen comes back to
        // the front.
        getActivity().setTitle(R.string.rates);
    }

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_fragment_rate_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_filter:
				// The drop-down is anchored to the activity view that has the menu item's id; if
				// no such view is found it is null, and initFilterMenu then skips showing the
				// menu.
				initFilterMenu(getActivity().findViewById(item.getItemId()));
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/*********************************************
	 * Filters
	 ********************************************/

	/**
	 * Create and show filters menu
	 * @param view view to which menu will be anchored
	 */
	private void initFilterMenu(View view) {
		// Groups
		FilterMenu.Menu menuSort = new FilterMenu.Menu(getString(R.string.sort_by),
				new FilterMenu.MenuItem[]{
						new FilterMenu.MenuItem(SORT_BY_NAME, getString(R.string.inventory_rate_sort_by_name), getString(R.string.icon_aim2)),
						new FilterMenu.MenuItem(SORT_BY_BRAND, getString(R.string.inventory_rate_sort_by_brand), getString(R.string.icon_packs2)),
						new FilterMenu.MenuItem(SORT_BY_STOCK, getString(R.string.inventory_rate_sort_by_stock), getString(R.string.icon_inv2)),
						new FilterMenu.MenuItem(SORT_BY_SALES, getString(R.string.inventory_rate_sort_by_sales), getString(R.string.icon_rate2)),
						new FilterMenu.MenuItem(SORT_BY_PRICE, getString(R.string.inventory_rate_sort_by_price), getString(R.string.icon_money2))
				}, true);

		// Menu
		FilterMenu filterMenu = new FilterMenu(getActivity(), new FilterMenu.Menu[]{menuSort}, this);

		// Check
		filterMenu.setItemChecked(PrefUtils.getInventoryRateSort(getActivity()));

		// Show menu
		if (view != null)
			filterMenu.showAsDropDown(view);
	}

	@Override
	public void onMenuItemClick(int sortType) {
		// The choice is saved before the event is posted, so lists whose data has not loaded yet
		// pick it up in onLoadFinished.
		PrefUtils.setInventoryRateSort(getActivity(), sortType);
		EventBus.getDefault().post(new InventoryRateSortEvent(sortType));
	}

	/*********************************************
	 * Adapter
	 ********************************************/

	public class RatesFragmentAdapter extends FragmentPagerAdapter {

		private List<GoodsType> mTypeList;
		/**
		 * Maps each pager position to the page fragment that instantiateItem returned for it.
		 */
		private SparseArray<RateListFragment> mFragmentItems = new SparseArray<>();

		public RatesFragmentAdapter(FragmentManager fm) {
			super(fm);

			// The type list is read once; it fixes the page count, the titles and each page's
			// type.
			mTypeList = GoodsType.getList(getActivity());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem may return a fragment the manager already holds, without
			// calling getItem.
			RateListFragment fragment = (RateListFragment) super.instantiateItem(container, position);
			// Every instantiated page is marked visible to the user, not only the page currently
			// selected.
			fragment.setUserVisibleHint(true);
			mFragmentItems.put(position, fragment);
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			// Called only when the manager has no fragment for this position yet; the type at that
			// index becomes the page's argument.
			return RateListFragment.getInstance(mTypeList.get(position).getType());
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
