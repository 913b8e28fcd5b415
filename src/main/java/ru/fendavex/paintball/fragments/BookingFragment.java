/*
 * Lists incoming bookings, meaning games with game_status 3 and deleted 0, and lets the user sort,
 * open, add, accept or remove them. A loader fetches rows ordered by game_from. onLoadFinished
 * fills or refreshes the adapter and applies the sort saved in PrefUtils, and the filter drop-down
 * updates that preference. Tapping a row opens a GameDialog for its id, and the new-item action
 * opens the incoming-booking dialog. Each row's accept and remove buttons change the game and save
 * it through GameDao.
 */
package ru.fendavex.paintball.fragments;

import android.content.Context;
import android.os.Bundle;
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
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.dao.GameDao;
import ru.fendavex.paintball.dialogs.GameDialog;
import ru.fendavex.paintball.loaders.GameViewLoader;
import ru.fendavex.paintball.ui.BookItemView;
import ru.fendavex.paintball.views.GameView;
import ru.fendavex.paintball.widgets.FilterMenu;

public class BookingFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<GameView>>,
		FilterMenu.OnMenuItemClickListener {

	private final static String TAG = BookingFragment.class.getSimpleName();

	/**
	 * Sort ids shared by the filter menu, the saved preference and sortList.
	 */
	private static final int SORT_BY_DATE = 1;
	private static final int SORT_BY_DEPOSIT = 2;
	private static final int SORT_BY_DURATION = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_booking, container, false);
		// ListFragment's standard list is nested into list_container at index 0, so setEmptyText
		// still finds its standard empty view.
		View listView = super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
		((ViewGroup)view.findViewById(R.id.list_container)).addView(listView, 0);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setSelector(R.drawable.list_selector);
		setEmptyText(getString(R.string.no_items));
		// A fresh query runs each time a view is created, because restartLoader drops any earlier
		// result for id 0.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		GameDialog.getInstanceItem(id).show(getFragmentManager(), "game_dialog");
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.title_incoming_booking);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_new_item, menu);
		inflater.inflate(R.menu.menu_filter, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_filter:
				// A null anchor, for example when the filter item sits in the overflow, makes
				// initFilterMenu skip showing the popup.
				initFilterMenu(getActivity().findViewById(item.getItemId()));
				return true;
			case R.id.menu_new_item:
				// Opens the dialog in its incoming-booking mode; the item dialog on row click
				// instead receives the row id.
				GameDialog.getInstanceIncoming().show(getFragmentManager(), "game_dialog");
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initFilterMenu(View anchor) {
		FilterMenu.Menu sort = new FilterMenu.Menu(getString(R.string.sort_by), new FilterMenu.MenuItem[] {
				new FilterMenu.MenuItem(SORT_BY_DATE, getString(R.string.game_sort_by_date), getString(R.string.icon_roof2)),
				new FilterMenu.MenuItem(SORT_BY_DEPOSIT, getString(R.string.game_sort_by_deposit), getString(R.string.icon_money2)),
				new FilterMenu.MenuItem(SORT_BY_DURATION, getString(R.string.game_sort_by_duration), getString(R.string.icon_bar2))}, true);

		FilterMenu menu = new FilterMenu(getActivity(), new FilterMenu.Menu[] {sort}, this);
		menu.setItemChecked(PrefUtils.getBookingSort(getActivity()));
		if (anchor != null) {
			menu.showAsDropDown(anchor);
		}
	}

	@Override
	public Loader<List<GameView>> onCreateLoader(int id, Bundle args) {
		return new GameViewLoader(getActivity(), "game_table.deleted = 0 and game_status = 3", "game_from");
	}

	@Override
	public void onLoadFinished(Loader<List<GameView>> loader, List<GameView> data) {
		if (getListAdapter() == null) {
			// The first load creates the adapter; later loads swap data into it and then re-sort,
			// because results always come back in game_from order.
			setListAdapter(new GameAdapter(getActivity(), data));
		} else {
			((GameAdapter)getListAdapter()).swapData(data);
		}
		sortList(PrefUtils.getBookingSort(getActivity()));
	}

	@Override
	public void onLoaderReset(Loader<List<GameView>> loader) {

	}

	@Override
	public void onMenuItemClick(int id) {
		PrefUtils.setBookingSort(getActivity(), id);
		sortList(id);
	}

	/**
	 * Unknown ids match no case and leave the current order as it is.
	 */
	private void sortList(int sortBy) {
		if (getListAdapter() != null && getListAdapter() instanceof GameAdapter) {
			switch(sortBy) {
				case SORT_BY_DATE:
					((GameAdapter) getListAdapter()).sort(new GameView.DateComparator());
					break;
				case SORT_BY_DURATION:
					((GameAdapter) getListAdapter()).sort(new GameView.DurationComparator());
					break;
				case SORT_BY_DEPOSIT:
					((GameAdapter) getListAdapter()).sort(new GameView.DepositComparator());
					break;
			}
		}
	}

	/**
	 * Binds GameView rows to BookItemView, showing the start and end times, date, customer, player
	 * count and deposit for each booking.
	 */
	class GameAdapter extends BaseModelAdapter<GameView> {

		public GameAdapter(Context context, List<GameView> list) {
			super(context, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				BookItemView itemView = new BookItemView(getActivity());
				convertView = itemView;
				itemView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
						DisplayUtils.dpToPx(getContext(), 48)));
				// Unlike the bill rows, no left padding is set, and the accept and remove buttons
				// are made visible only once, when the row is created.
				itemView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.list_padding_right), 0);
				itemView.setButtonVisibility(View.VISIBLE);
			}
			final GameView gameView = getItem(position);
			BookItemView itemView = (BookItemView) convertView;
			// Times and date both come from the game's start and end values; the date shown is
			// that of the start.
			itemView.setFrom(gameView.mGame.getFrom().toString("HH:mm"));
			itemView.setTill(gameView.mGame.getTill().toString("HH:mm"));
			itemView.setDate(gameView.mGame.getFrom().toString("dd.MM.y"));
			itemView.setCustomerIcon(gameView.mCustomerType == Contract.CustomerModel.TYPE_CORP ?
					getString(R.string.icon_user3): getString(R.string.icon_user4));
			itemView.setCustomer(gameView.mCustomerName);
			itemView.setPlayers(String.valueOf(gameView.mGame.getPlayers()));
			itemView.setDeposited(PaintBallApp.getCurrencyFormatted(gameView.mGame.getDeposited()));

			// The listeners are attached again on every bind, so a recycled row acts on the game
			// it currently shows. The final gameView is the object the callbacks capture.
			itemView.acceptListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// STATUS_NOT_STARTED no longer matches game_status = 3, so the game leaves this
					// list on the next load.
					gameView.mGame.setStatus(Contract.GameModel.STATUS_NOT_STARTED);
					GameDao.getInstance().save(gameView.mGame, null);
				}
			});
			itemView.removeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flags the game as deleted so it no longer matches the deleted = 0 filter,
					// rather than removing the record itself.
					gameView.mGame.setDeleted(true);
					GameDao.getInstance().save(gameView.mGame, null);
				}
			});
			return convertView;
		}
	}

}
