/*
 * Lists today's live games and opens the right screen for each. The loader query keeps games that
 * are not deleted, fall between the start and the last millisecond of today, and whose status is
 * not 3. After every load the list is sorted by date or by balance, following the sort stored in
 * PrefUtils. The filter popup changes that stored sort and re-sorts the list at once. Tapping a
 * game that has not started opens the start dialog; any other game opens BillEditActivity with its
 * id. Rows are GameItemView objects built in code rather than inflated.
 */
package ru.fendavex.paintball.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import org.joda.time.DateTime;

import ru.fendavex.paintball.DisplayUtils;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.activities.BillEditActivity;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.dialogs.GameDialog;
import ru.fendavex.paintball.dialogs.GameStartDialog;
import ru.fendavex.paintball.loaders.GameViewLoader;
import ru.fendavex.paintball.ui.GameItemView;
import ru.fendavex.paintball.views.GameView;
import ru.fendavex.paintball.widgets.FilterMenu;

public class GameListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<GameView>>, FilterMenu.OnMenuItemClickListener {

    private static final String TAG = GameListFragment.class.getSimpleName();

    private GameAdapter mAdapter;

    /**
     * Sort codes shared by the filter menu item ids, the stored preference and sortList. Any other
     * value leaves the list in loader order.
     */
    private static final int SORT_BY_DATE = 1;
    private static final int SORT_BY_BALANCE = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_game_list, container, false);
        // As in the history list, the built-in list view is inserted at index 0 of the custom
        // layout's list_container.
        View list = super.onCreateView(inflater, (ViewGroup) root, savedInstanceState);

        ViewGroup listContainer = root.findViewById(R.id.list_container);
        listContainer.addView(list, 0);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setSelector(R.drawable.list_selector);
        // Uses ListFragment's built-in empty text, which the list view from super.onCreateView
        // displays when there are no rows.
        setEmptyText(getString(R.string.no_live_games));
        // restartLoader reruns the query on each new view, so the "today" range is recomputed
        // then.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_live_games);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        GameView gameView = mAdapter.getItem(position);
        // Only not-started games get the start dialog. Started and closed games open the bill
        // editor.
        if (gameView.mGame.getStatus() == Contract.GameModel.STATUS_NOT_STARTED) {
            GameStartDialog.getInstance(gameView.mGame.getId()).show(getFragmentManager(), "start_game_dialog");
        } else {
            Intent intent = new Intent(getActivity(), BillEditActivity.class);
            // The game id is passed under the "arg_game_id" extra key.
            intent.putExtra("arg_game_id", gameView.mGame.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_game_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new_item:
                new GameDialog().show(getFragmentManager(), "new_game");
                return true;
            case R.id.menu_filter:
                // The popup is anchored to the activity view whose id matches the menu item. If no
                // such view exists, the menu is built but not shown.
                initFilterMenu(getActivity().findViewById(item.getItemId()));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initFilterMenu(View root) {
        FilterMenu.Menu m = new FilterMenu.Menu(getString(R.string.sort_by),
                new FilterMenu.MenuItem[]{
                        new FilterMenu.MenuItem(SORT_BY_DATE, getString(R.string.game_sort_by_date), getString(R.string.icon_roof2)),
                        new FilterMenu.MenuItem(SORT_BY_BALANCE, getString(R.string.game_sort_by_balance), getString(R.string.icon_money2))},
                true);
        FilterMenu filterMenu = new FilterMenu(getActivity(), new FilterMenu.Menu[]{m}, this);
        // Marks the currently stored sort as checked in the popup.
        filterMenu.setItemChecked(PrefUtils.getGameSort(getActivity()));
        if (root != null) {
            filterMenu.showAsDropDown(root);
        }
    }

    @Override
    public Loader<List<GameView>> onCreateLoader(int id, Bundle args) {
        // The range runs from today at 00:00:00.000 to 23:59:59.999 in the device's time zone, as
        // computed at the moment the loader is created. "game_from" is passed to the loader with
        // this selection.
        String selection = "game_table.deleted = 0 and " +
                Contract.GameModel.getRangeSelection(DateTime.now().withTimeAtStartOfDay(), DateTime.now().withTime(23, 59, 59, 999))
                + " and game_status != 3";
        return new GameViewLoader(getActivity(), selection, "game_from");
    }

    @Override
    public void onLoadFinished(Loader<List<GameView>> loader, List<GameView> data) {
        if (mAdapter == null) {
            setListAdapter(mAdapter = new GameAdapter(getActivity(), data));
        } else {
            mAdapter.swapData(data);
        }
        // The stored sort is applied after every load, so fresh data takes the user's chosen
        // order.
        sortList(PrefUtils.getGameSort(getActivity()));
    }

    @Override
    public void onLoaderReset(Loader<List<GameView>> loader) {

    }

    @Override
    public void onMenuItemClick(int item) {
        // The choice is saved before sorting so later loads reuse it, even when the adapter does
        // not exist yet.
        PrefUtils.setGameSort(getActivity(), item);
        sortList(item);
    }

    private void sortList(int typeSort) {
        // Before the first load there is nothing to sort. onLoadFinished applies the stored sort
        // once data arrives.
        if (mAdapter == null) {
            return;
        }

        switch (typeSort) {
            case SORT_BY_BALANCE:
                mAdapter.sort(new GameView.BalanceComparator());
                break;
            case SORT_BY_DATE:
                mAdapter.sort(new GameView.DateComparator());
                break;
        }
    }

    class GameAdapter extends BaseModelAdapter<GameView> {

        public GameAdapter(@NonNull Context context, List<GameView> items) {
            super(context, 0, items);
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // New rows are built in code with a fixed 48dp height and side padding from dimens.
            // Recycled rows keep these settings and only have their contents replaced below.
            if (convertView == null) {
                convertView = new GameItemView(getActivity());
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dpToPx(getContext(), 48)));
                convertView.setPadding(getResources().getDimensionPixelSize(R.dimen.list_padding_left), 0,
                        getResources().getDimensionPixelSize(R.dimen.list_padding_right), 0);
            }

            final GameView gameView = getItem(position);
            final GameItemView gameItemView = (GameItemView) convertView;
            // Start and end times are shown as 24-hour hours:minutes.
            gameItemView.setFrom(gameView.mGame.getFrom().toString("HH:mm"));
            gameItemView.setTill(gameView.mGame.getTill().toString("HH:mm"));
            gameItemView.setField(gameView.mFieldName);
            gameItemView.setCustomer(gameView.mCustomerName);
            // Corporate customers get one icon, and every other customer type gets the other.
            gameItemView.setCustomerIcon(gameView.mCustomerType == Contract.CustomerModel.TYPE_CORP ?
                    getString(R.string.icon_user3) : getString(R.string.icon_user4));
            gameItemView.setPlayers(String.valueOf(gameView.mGame.getPlayers()));
            gameItemView.setTeams(String.valueOf(gameView.mGame.getTeams()));
            // The balance goes through the app's currency formatting.
            gameItemView.setBalance(PaintBallApp.getCurrencyFormatted(gameView.mBalance));

            switch (gameView.mGame.getStatus()) {
                // A not-started row gets a start button that opens the same dialog as a row
                // click. Started and closed rows show a label with no click action.
                case Contract.GameModel.STATUS_NOT_STARTED:
                    gameItemView.initStartButton(R.string.start_game, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameStartDialog.getInstance(gameView.getId()).show(getFragmentManager(), "start_game_dialog");
                        }
                    });
                    break;
                case Contract.GameModel.STATUS_STARTED:
                    gameItemView.initStartButton(R.string.game_started, null);
                    break;
                case Contract.GameModel.STATUS_CLOSED:
                    gameItemView.initStartButton(R.string.game_closed, null);
                    break;
            }
            return convertView;
        }
    }
}
