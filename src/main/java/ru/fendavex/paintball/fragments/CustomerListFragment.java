/*
 * Shows a searchable list of customer summaries built from finished, non-deleted games, with sort
 * and date-filter choices offered in a popup. A loader builds each list from an SQL selection, and
 * after every load the sort saved in preferences is applied again. Typing in the search box
 * filters the loaded rows through the adapter. The menu, the RangeDialog callback and
 * onCreateLoader share mFilter and the two date fields. A range filter only takes effect once the
 * dialog calls onSetRange.
 */
package ru.fendavex.paintball.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import org.joda.time.LocalDate;

import ru.fendavex.paintball.DisplayUtils;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.dialogs.CustomerDialog;
import ru.fendavex.paintball.dialogs.RangeDialog;
import ru.fendavex.paintball.loaders.CustomerViewsLoader;
import ru.fendavex.paintball.ui.CustomerItemView;
import ru.fendavex.paintball.views.CustomerView;
import ru.fendavex.paintball.widgets.FilterMenu;

public class CustomerListFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<List<CustomerView>>, FilterMenu.OnMenuItemClickListener, RangeDialog.OnSetRangeListener {

    private static final String TAG = CustomerListFragment.class.getSimpleName();

    private static final String DIALOG_RANGE_TAG = "dialog_range_tag";

    /**
     * Sort and filter codes travel through the same FilterMenu callback as plain ints, so they
     * must stay distinct. sortList rejects codes 6–8 and filterList rejects codes 1–5, which is
     * how onMenuItemClick tells the two groups apart.
     */
    private static final int SORT_BY_NAME = 1;
    private static final int SORT_BY_DATE = 2;
    private static final int SORT_BY_BILL = 3;
    private static final int SORT_BY_PLAYERS = 4;
    private static final int SORT_BY_GAME = 5;

    private static final int FILTER_BY_PAST_MONTH = 6;
    private static final int FILTER_BY_RANGE = 7;
    private static final int FILTER_BY_NONE = 8;

    /**
     * mFilter only decides which filter item shows as checked. onCreateLoader reads the two date
     * fields, and when both are null no date condition is added.
     */
    private int mFilter = FILTER_BY_NONE;
    private LocalDate mDateFilterStart;
    private LocalDate mDateFilterEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The ListFragment's own view is created with this layout as its parent and put at index 0
        // of list_container. The layout adds the search box, while getListView and setEmptyText
        // keep working on the inner list.
        final View v = inflater.inflate(R.layout.fragment_customer_list, container, false);
        EditText searchField = v.findViewById(R.id.search);
        searchField.addTextChangedListener(new SearchWatcher());

        View listView = super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);
        ViewGroup listContainer = v.findViewById(R.id.list_container);
        listContainer.addView(listView, 0);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setSelector(R.drawable.list_selector);

        setEmptyText(getString(R.string.no_items));

        // restartLoader, not initLoader, so every new view discards any earlier result and runs
        // onCreateLoader again with the current date fields.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.title_customers);

        // A RangeDialog that the FragmentManager recreated, for example after rotation, has lost
        // its listener. Attaching it again here lets a chosen range still reach onSetRange.
        RangeDialog rangeDialog = (RangeDialog) getFragmentManager().findFragmentByTag(DIALOG_RANGE_TAG);
        if (rangeDialog != null) {
            rangeDialog.setRangeListener(this);
        }
    }

    //region Menu

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // id is the adapter's item id for the clicked row, and CustomerDialog opens that item.
        CustomerDialog dialog = CustomerDialog.getInstanceItem(id);
        dialog.show(getFragmentManager(), "customer_dialog");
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
            case R.id.menu_new_item:
                CustomerDialog dialog = new CustomerDialog();
                dialog.show(getFragmentManager(), "customer_dialog");
                return true;

            case R.id.menu_filter:
                // The popup is anchored to the menu item's view, looked up by its id in the
                // activity. If no such view is found the anchor is null and initFilterMenu shows
                // nothing.
                initFilterMenu(getActivity().findViewById(item.getItemId()));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initFilterMenu(View anchor) {
        FilterMenu.Menu sortMenu = new FilterMenu.Menu(getString(R.string.sort_by), new FilterMenu.MenuItem[]{
                new FilterMenu.MenuItem(SORT_BY_NAME, getString(R.string.customer_sort_by_name), getString(R.string.icon_user2)),
                new FilterMenu.MenuItem(SORT_BY_DATE, getString(R.string.customer_sort_by_date), getString(R.string.icon_roof2)),
                new FilterMenu.MenuItem(SORT_BY_BILL, getString(R.string.customer_sort_by_bill), getString(R.string.icon_rate2)),
                new FilterMenu.MenuItem(SORT_BY_PLAYERS, getString(R.string.customer_sort_by_players), getString(R.string.icon_user3)),
                new FilterMenu.MenuItem(SORT_BY_GAME, getString(R.string.customer_sort_by_game), getString(R.string.icon_aim2)),
        }, true);
        FilterMenu.Menu filterMenu = new FilterMenu.Menu(getString(R.string.filter_by), new FilterMenu.MenuItem[]{
                new FilterMenu.MenuItem(FILTER_BY_NONE, getString(R.string.customer_filter_by_none), null),
                new FilterMenu.MenuItem(FILTER_BY_PAST_MONTH, getString(R.string.customer_filter_by_past_month), null),
                new FilterMenu.MenuItem(FILTER_BY_RANGE, getString(R.string.customer_filter_by_range), null),
        }, true);

        FilterMenu menu = new FilterMenu(getActivity(), new FilterMenu.Menu[]{sortMenu, filterMenu}, this);
        // The sort group is checked from the saved preference and the filter group from mFilter,
        // so the popup reflects the active state.
        menu.setItemChecked(PrefUtils.getCustomerSort(getActivity()));
        menu.setItemChecked(mFilter);

        if (anchor != null) {
            menu.showAsDropDown(anchor);
        }
    }

    @Override
    public void onMenuItemClick(final int code) {
        // sortList returns false for non-sort codes and also when no adapter exists yet. A sort
        // picked before the first load therefore reaches filterList, which also returns false, and
        // the preference is not saved.
        if (sortList(code)) {
            PrefUtils.setCustomerSort(getActivity(), code);

        } else if (filterList(code) && code != FILTER_BY_RANGE) {
            // FILTER_BY_RANGE is recorded only once its dialog sets a range, in onSetRange.
            mFilter = code;
        }
    }

    private boolean sortList(final int code) {

        // Sorting needs a loaded adapter of this type; the instanceof check also rejects a null
        // adapter.
        if (getListAdapter() == null || !(getListAdapter() instanceof CustomerViewAdapter)) {
            return false;
        }

        switch (code) {
            case SORT_BY_NAME:
                ((CustomerViewAdapter) getListAdapter()).sort(new CustomerView.NameComparator());
                break;

            case SORT_BY_DATE:
                ((CustomerViewAdapter) getListAdapter()).sort(new CustomerView.NewestComparator());
                break;

            case SORT_BY_BILL:
                ((CustomerViewAdapter) getListAdapter()).sort(new CustomerView.BillComparator());
                break;

            case SORT_BY_PLAYERS:
                ((CustomerViewAdapter) getListAdapter()).sort(new CustomerView.PlayersPerVisitComparator());
                break;

            case SORT_BY_GAME:
                ((CustomerViewAdapter) getListAdapter()).sort(new CustomerView.GamesPerVisitComparator());
                break;

            default:
                return false;
        }

        return true;
    }

    private boolean filterList(final int code) {

        switch (code) {
            case FILTER_BY_PAST_MONTH:
                // The month is counted back from today on every pick. Joda clamps to the end of a
                // shorter month, so from the 31st the start lands on the last day of the previous
                // month.
                mDateFilterStart = LocalDate.now().minusMonths(1);
                mDateFilterEnd = LocalDate.now();

                getLoaderManager().restartLoader(0, null, CustomerListFragment.this);
                break;

            case FILTER_BY_RANGE:
                // The dialog starts with the current range, which may be null, and is tagged so
                // onResume can reattach it. The loader restarts only later, in onSetRange.
                RangeDialog rangeDialog = RangeDialog.getInstance(mDateFilterStart, mDateFilterEnd);
                rangeDialog.setRangeListener(this);
                rangeDialog.show(getFragmentManager(), DIALOG_RANGE_TAG);
                break;

            case FILTER_BY_NONE:
                mDateFilterStart = null;
                mDateFilterEnd = null;

                getLoaderManager().restartLoader(0, null, CustomerListFragment.this);
                break;

            default:
                return false;
        }

        return true;
    }

    //endregion

    //region Loader

    @Override
    public Loader<List<CustomerView>> onCreateLoader(int id, Bundle args) {
        // Every query keeps non-deleted games with game_status 2. The range clause from
        // Contract.GameModel is appended only when both bounds are set.
        StringBuilder selection = new StringBuilder("game_table.deleted = 0 and game_status = 2");

        if ((mDateFilterStart != null) && (mDateFilterEnd != null)) {
            selection.append(" and ").append(Contract.GameModel.getRangeSelection(mDateFilterStart, mDateFilterEnd));
        }

        return new CustomerViewsLoader(getActivity(), selection.toString());
    }

    @Override
    public void onLoadFinished(Loader<List<CustomerView>> loader, List<CustomerView> data) {
        // The first load creates the adapter and later loads swap data into it. The saved sort is
        // then applied again because the new rows arrive in loader order.
        if (getListAdapter() == null) {
            setListAdapter(new CustomerViewAdapter(getActivity(), data));

        } else {
            ((CustomerViewAdapter) getListAdapter()).swapData(data);
        }
        sortList(PrefUtils.getCustomerSort(getActivity()));
    }

    @Override
    public void onLoaderReset(Loader<List<CustomerView>> loader) {

    }

    //endregion

    //region Adapter

    class CustomerViewAdapter extends BaseModelAdapter<CustomerView> {

        /**
         * getView builds each row in code, so no row layout resource is supplied.
         */
        public CustomerViewAdapter(Context context, List<CustomerView> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are CustomerItemViews, 48dp high with the list's side padding. A recycled
            // convertView is cast straight to CustomerItemView, so this adapter must only receive
            // rows it created.
            if (convertView == null) {
                convertView = new CustomerItemView(getActivity());
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 48)));
                convertView.setPadding(getResources().getDimensionPixelSize(R.dimen.list_padding_left), 0,
                        getResources().getDimensionPixelSize(R.dimen.list_padding_right), 0);
            }

            CustomerView item = getItem(position);

            CustomerItemView itemView = (CustomerItemView) convertView;

            itemView.setName(item.mCustomerName);
            // TYPE_CORP gets icon_user3, and any other type gets icon_user4.
            itemView.setIcon(getString(item.mCustomerType == Contract.CustomerModel.TYPE_CORP ? R.string.icon_user3 : R.string.icon_user4));
            itemView.setGamesPerVisit(String.valueOf(item.mGamesPerVisit));
            itemView.setPlayersPerVisit(String.valueOf(item.mPlayersPerVisit));
            itemView.setAverageBill(PaintBallApp.getCurrencyFormatted(item.mAverageBill));

            itemView.setGamesAmount(String.valueOf(item.mGamesAmount));
            itemView.setVisitsAmount(String.valueOf(item.mVisitsAmount));
            itemView.setTotalPurchased(PaintBallApp.getCurrencyFormatted(item.mTotalPurchased));

            return convertView;
        }
    }

    //endregion

    class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Search narrows the rows already loaded, through the adapter's Filter, without restarting
         * the loader.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // The list may not be loaded yet
            if (getListAdapter() == null) {
                return;
            }
            ((CustomerViewAdapter) getListAdapter()).getFilter().filter(s);
        }
    }

    @Override
    public void onSetRange(LocalDate dateStart, LocalDate dateEnd) {
        // mFilter becomes FILTER_BY_RANGE only here. If the dialog never calls back, the previous
        // filter and its dates stay in force.
        mFilter = FILTER_BY_RANGE;
        mDateFilterStart = dateStart;
        mDateFilterEnd = dateEnd;

        getLoaderManager().restartLoader(0, null, CustomerListFragment.this);

    }
}
