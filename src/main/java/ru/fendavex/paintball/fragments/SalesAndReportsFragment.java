/*
 * Shows revenue and booked-hours reports as tabs in a pager and offers a date filter from the
 * options menu. Picking "none" or "past month" sets the range at once; picking "range" opens a
 * RangeDialog whose result arrives in onSetRange. Each applied range is stored and posted as a
 * ReportFilterEvent on the default EventBus, for whatever subscribers the report pages register.
 * mFilter keeps the id of the menu item to show as checked.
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

import org.joda.time.LocalDate;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.dialogs.RangeDialog;
import ru.fendavex.paintball.events.ReportFilterEvent;
import ru.fendavex.paintball.widgets.FilterMenu;

public class SalesAndReportsFragment extends Fragment
		implements FilterMenu.OnMenuItemClickListener, RangeDialog.OnSetRangeListener {

	/**
	 * Ids of the filter menu items, also stored in mFilter to mark the checked item.
	 */
	private static final int FILTER_BY_PAST_MONTH = 6;
	private static final int FILTER_BY_RANGE      = 7;
	private static final int FILTER_BY_NONE       = 8;

	private static final String DIALOG_RANGE_TAG = "dialog_range_tag";

	private ReportListFragmentAdapter mPagerAdapter;
	private ViewPager                 mViewPager;

	/**
	 * Current range; both null means no filter. It also seeds the RangeDialog's initial dates.
	 */
	private LocalDate mDateFilterStart;
	private LocalDate mDateFilterEnd;
	private int       mFilter = FILTER_BY_NONE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sales_and_reports, container, false);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mPagerAdapter = new ReportListFragmentAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);

		PagerSlidingTabStrip mTabLayout = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		mTabLayout.setTextColorStateListResource(R.drawable.item_tab);
		mTabLayout.setViewPager(mViewPager);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().setTitle(R.string.sales_and_reports);

		// Reattaches this fragment as the listener of a range dialog that is still shown after
		// recreation, so its result reaches this instance.
		RangeDialog dialog = (RangeDialog) getFragmentManager().findFragmentByTag(DIALOG_RANGE_TAG);
		if (dialog != null) {
			dialog.setRangeListener(this);
		}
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
				// The anchor is looked up by the menu item's id in the activity; if no view is
				// found, the popup is built but not shown.
				initFilterMenu(getActivity().findViewById(item.getItemId()));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void initFilterMenu(View anchor) {
		final FilterMenu.Menu group = new FilterMenu.Menu(getString(R.string.filter_by), new FilterMenu.MenuItem[]{
				new FilterMenu.MenuItem(FILTER_BY_NONE, getString(R.string
						.customer_filter_by_none), null),
				new FilterMenu.MenuItem(FILTER_BY_PAST_MONTH, getString(R.string
						.customer_filter_by_past_month), null),
				new FilterMenu.MenuItem(FILTER_BY_RANGE, getString(R.string
						.customer_filter_by_range), null),
		}, true);
		FilterMenu popup = new FilterMenu(getActivity(),
				new FilterMenu.Menu[]{group}, this);
		popup.setItemChecked(mFilter);
		if (anchor != null) {
			popup.showAsDropDown(anchor);
		}
	}

	@Override
	public void onMenuItemClick(int id) {
		// Only known ids are remembered. The range choice is recorded only once a range is set.
		if (filterList(id) && id != FILTER_BY_RANGE) {
			mFilter = id;
		}
	}

	@Override
	public void onSetRange(LocalDate dateStart, LocalDate dateEnd) {
		// Range becomes the checked filter only here, so closing the dialog without a range keeps
		// the previous choice.
		mFilter = FILTER_BY_RANGE;
		setFilter(dateStart, dateEnd);
	}

	/**
	 * Returns false for unknown ids so onMenuItemClick leaves mFilter as it was.
	 */
	private boolean filterList(int id) {
		switch (id) {
			case FILTER_BY_PAST_MONTH:
				// One month before today up to today.
				setFilter(LocalDate.now().minusMonths(1), LocalDate.now());
				break;
			case FILTER_BY_RANGE: {
				RangeDialog dialog = RangeDialog.getInstance(mDateFilterStart, mDateFilterEnd);
				dialog.setRangeListener(this);
				dialog.show(getFragmentManager(), DIALOG_RANGE_TAG);
				break;
			}
			case FILTER_BY_NONE:
				setFilter(null, null);
				break;
			default:
				return false;
		}
		return true;
	}

	private void setFilter(LocalDate dateStart, LocalDate dateEnd) {
		mDateFilterStart = dateStart;
		mDateFilterEnd = dateEnd;
		// Posted even when both dates are null, which signals that no filter applies.
		EventBus.getDefault().post(new ReportFilterEvent(dateStart, dateEnd));
	}

	public class ReportListFragmentAdapter extends FragmentPagerAdapter {

		/**
		 * Pages by position as they are instantiated; entries are replaced but never removed.
		 */
		private SparseArray<Fragment> mFragmentItems = new SparseArray<>();

		/**
		 * Class names passed to Fragment.instantiate in getItem; their order must match the titles
		 * below.
		 */
		private String[] mFragments = new String[]{
				RevenueReportFragment.class.getName(),
				BookedReportFragment.class.getName()
		};
		/**
		 * getString runs when the adapter is constructed, so it must be created while the fragment
		 * is attached, as it is in onCreateView.
		 */
		private String[] mFragmentsTitle = new String[]{
				getString(R.string.revenue),
				getString(R.string.booked_hours)
		};

		public ReportListFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// Every page is marked visible, including pages the pager keeps off screen.
			fragment.setUserVisibleHint(true);
			mFragmentItems.put(position, fragment);
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			return Fragment.instantiate(getActivity(), mFragments[position]);
		}

		@Override
		public int getCount() {
			return mFragments.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentsTitle[position];
		}
	}

}
