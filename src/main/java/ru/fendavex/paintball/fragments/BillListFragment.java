/*
 * Shows the open bills, meaning games with game_status 1 and deleted 0, as a list and re-sorts it
 * by the user's saved choice. A loader fetches the rows ordered by game_from. onLoadFinished fills
 * or refreshes the adapter and then applies the sort stored in PrefUtils. The filter drop-down
 * saves a new choice and re-sorts at once. Tapping a row opens BillEditActivity for that row's id.
 */
package ru.fendavex.paintball.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import ru.fendavex.paintball.DisplayUtils;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.activities.BillEditActivity;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.loaders.GameViewLoader;
import ru.fendavex.paintball.ui.BillItemView;
import ru.fendavex.paintball.views.GameView;
import ru.fendavex.paintball.widgets.FilterMenu;

public class BillListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<GameView>>,
		FilterMenu.OnMenuItemClickListener {

	/**
	 * Used only as the log tag for the sales-sort message.
	 */
	private final static String TAG = BillListFragment.class.getSimpleName();
	/**
	 * Sort ids shared by the filter menu items, the stored preference and sortList; a stored value
	 * must match one of these to have any effect.
	 */
	private static final int SORT_BY_CUSTOMER = 1;
	private static final int SORT_BY_BALANCE = 2;
	private static final int SORT_BY_SALES = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ListFragment's own list layout is nested inside list_container at index 0, so this
		// layout can hold extra views. Because ListFragment still built its standard views,
		// setEmptyText below keeps working.
		View view = inflater.inflate(R.layout.fragment_bill_list, container, false);
		View listView = super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
		((ViewGroup)view.findViewById(R.id.list_container)).addView(listView, 0);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setSelector(R.drawable.list_selector);
		setEmptyText(getString(R.string.no_open_bills));
		// restartLoader, rather than initLoader, discards any earlier result for id 0, so each new
		// view triggers a fresh query.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.title_open_bills);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_filter, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_filter:
				// Looks up the action-bar view of the menu item to anchor the popup. When the item
				// sits in the overflow, no such view exists, so the lookup returns null and
				// initFilterMenu shows nothing.
				initFilterMenu(getActivity().findViewById(item.getItemId()));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a one-section sort menu with the saved choice pre-checked; this fragment is the click
	 * listener, so a pick lands in onMenuItemClick.
	 */
	private void initFilterMenu(View anchor) {
		FilterMenu.Menu sort = new FilterMenu.Menu(getString(R.string.sort_by), new FilterMenu.MenuItem[] {
				new FilterMenu.MenuItem(SORT_BY_CUSTOMER, getString(R.string.bill_sort_by_customer), getString(R.string.icon_user2)),
				new FilterMenu.MenuItem(SORT_BY_BALANCE, getString(R.string.bill_sort_by_balance), getString(R.string.icon_money2)),
				new FilterMenu.MenuItem(SORT_BY_SALES, getString(R.string.bill_sort_by_sales), getString(R.string.icon_rate2))}, true);

		FilterMenu menu = new FilterMenu(getActivity(), new FilterMenu.Menu[] {sort}, this);
		menu.setItemChecked(PrefUtils.getBillSort(getActivity()));
		if (anchor != null) {
			menu.showAsDropDown(anchor);
		}
	}

	@Override
	public void onMenuItemClick(int id) {
		// The choice is saved before sorting, so onLoadFinished reapplies it after every reload.
		PrefUtils.setBillSort(getActivity(), id);
		sortList(id);
	}

	/**
	 * Sorts the adapter in place with the comparator for the given id. Any id other than the three
	 * constants leaves the loader's game_from order untouched.
	 */
	private void sortList(int sortBy) {
		if (getListAdapter() != null && getListAdapter() instanceof BillAdapter) {
			switch(sortBy) {
				case SORT_BY_CUSTOMER:
					((BillAdapter) getListAdapter()).sort(new GameView.CustomerComparator());
					break;
				case SORT_BY_BALANCE:
					((BillAdapter) getListAdapter()).sort(new GameView.BalanceComparator());
					break;
				case SORT_BY_SALES:
					Log.w(TAG, "SORT_BY_SALES");
					((BillAdapter) getListAdapter()).sort(new GameView.SalesComparator());
					break;
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this.getActivity(), BillEditActivity.class);
		// The adapter's row id for the tapped position is handed to the editor under the
		// arg_game_id key.
		intent.putExtra("arg_game_id", id);
		this.startActivity(intent);
	}

	@Override
	public Loader<List<GameView>> onCreateLoader(int id, Bundle args) {
		return new GameViewLoader(getActivity(), "game_table.deleted = 0 and game_status = 1", "game_from");
	}

	@Override
	public void onLoadFinished(Loader<List<GameView>> loader, List<GameView> data) {
		if (getListAdapter() == null) {
			// The first load creates the adapter; later loads swap data into the same adapter,
			// which keeps the list's adapter instance.
			setListAdapter(new BillAdapter(getActivity(), data));
		} else {
			((BillAdapter)getListAdapter()).swapData(data);
		}
		// Fresh data arrives in game_from order, so the saved sort has to be applied again after
		// every load.
		sortList(PrefUtils.getBillSort(getActivity()));
	}

	@Override
	public void onLoaderReset(Loader<List<GameView>> loader) {

	}

	/**
	 * Binds GameView rows to BillItemView. Recycled views are reused, so every field is set on
	 * each call and a row never shows another bill's values.
	 */
	class BillAdapter extends BaseModelAdapter<GameView> {

		public BillAdapter(Context context, List<GameView> list) {
			super(context, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new BillItemView(getActivity());
				// Only newly created rows get the 48dp height and the left and right list padding;
				// recycled rows already carry them.
				convertView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
						DisplayUtils.dpToPx(getContext(), 48)));
				convertView.setPadding(getResources().getDimensionPixelSize(R.dimen.list_padding_left),
						0, getResources().getDimensionPixelSize(R.dimen.list_padding_right), 0);

			}
			GameView gameView = getItem(position);
			BillItemView itemView = (BillItemView) convertView;
			// TYPE_CORP gets icon_user3; any other value gets icon_user4.
			itemView.setCustomerIcon(gameView.mCustomerType == Contract.CustomerModel.TYPE_CORP ?
					getString(R.string.icon_user3): getString(R.string.icon_user4));
			itemView.setCustomer(gameView.mCustomerName);
			itemView.setPlayers(String.valueOf(gameView.mGame.getPlayers()));
			itemView.setTeams(String.valueOf(gameView.mGame.getTeams()));
			itemView.setSales(PaintBallApp.getCurrencyFormatted(gameView.mSales));
			itemView.setDeposited(PaintBallApp.getCurrencyFormatted(gameView.mGame.getDeposited()));
			itemView.setBalance(PaintBallApp.getCurrencyFormatted(gameView.mBalance));
			return convertView;
		}
	}

}
