/*
 * Shows a dialog that lists a tournament's games, lets the user filter them by field text and by
 * date, and hands the picked game to an OnSelectListener. When the view is created, it restores
 * the stored tournament code and filters and shows cached games at once. If a code is stored, it
 * also fetches fresh games over the network, and a successful fetch replaces the list and then
 * pulls the tournament roster into local storage. The selected game lives in mSelectedGameInfo:
 * clicks set it, and replacing or clearing the list resets it. The start and choose buttons pass
 * it on and then close the dialog.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.dao.GamePlayerDao;
import ru.fendavex.paintball.database.dao.RequestCacheDao;
import ru.fendavex.paintball.rest.RestManager;
import ru.fendavex.paintball.rest.RestService;
import ru.fendavex.paintball.rest.ServiceFactory;
import ru.fendavex.paintball.rest.models.GameInfoModel;
import ru.fendavex.paintball.rest.models.GameRuleModel;
import ru.fendavex.paintball.rest.models.MatchRosterModel;
import ru.fendavex.paintball.ui.GameModelItemView;
import ru.fendavex.paintball.widgets.FilterableAdapter;

/**
 * Диалоговое окно выбора матчей турнирной таблицы
 */
public class TournamentDialog extends DialogFragment {

    private static final Logger log = Logger.get(TournamentDialog.class);

    @BindView(R.id.lvGameList)
    ListView lvGameList;

    @BindView(R.id.tvEmptyList)
    TextView tvEmptyList;

    @BindView(R.id.etTournamentId)
    EditText etTournamentId;

    @BindView(R.id.etFieldFilter)
    EditText etFieldFilter;

    @BindView(R.id.spinnerDate)
    Spinner mSpinnerDate;

    @BindView(R.id.pbTournamentLoadProgress)
    View pbTournamentLoadProgress;

    @BindView(R.id.btnStart)
    MaterialButton startBtn;

    /**
     * Holds the games shown below the list's header row; its filter reads both the field text and
     * the spinner's date.
     */
    TournamentGameAdapter mAdapter;

    /**
     * Backing list of mDatesAdapter; after setTournamentList, index 0 is the "any date" entry,
     * followed by one entry per distinct date label.
     */
    List<String> mDates;

    ArrayAdapter<String> mDatesAdapter;

    /**
     * Game ids read from local history once per view creation; getView dims rows whose game id is
     * in it.
     */
    List<String> mGameInHistory;

    /**
     * Game picked by the last click, or null after the list is replaced or cleared; with null, the
     * start and choose actions only dismiss.
     */
    GameInfoModel mSelectedGameInfo;

    /**
     * Read only in onCreateView, so setShowStartGameBtn has an effect only if it is called before
     * the view is built.
     */
    private boolean mShowStartGameBtn = true;

    /**
     * Receives the chosen game: onStartGame from the start button, onChooseGame from the choose
     * button or a double click.
     */
    public interface OnSelectListener {
        void onStartGame(GameInfoModel gameInfo);

        void onChooseGame(GameInfoModel gameInfo);
    }

    private OnSelectListener mOnSelectListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tournament, container, false);
        ButterKnife.bind(this, view);

        // ListView toggles tvEmptyList by itself whenever the adapter has no games.
        lvGameList.setEmptyView(tvEmptyList);
        // The item view also serves as a header row, so the click handlers offset list positions
        // by getHeaderViewsCount().
        lvGameList.addHeaderView(new GameModelItemView(getContext()));
        mAdapter = new TournamentGameAdapter(getActivity(), new ArrayList<>());
        lvGameList.setAdapter(mAdapter);
        startBtn.setVisibility(mShowStartGameBtn ? View.VISIBLE : View.GONE);
        mDates = new ArrayList<>();
        mDatesAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_game, mDates);
        mSpinnerDate.setAdapter(mDatesAdapter);
        mGameInHistory = new GameHistoryDao().getGameIds();

        // The stored code restores the input field and also picks which cached request and which
        // network fetch are used below.
        final String tournamentCode = PrefUtils.getTournamentCode(getContext());
        etTournamentId.setText(tournamentCode);
        etFieldFilter.setText(PrefUtils.getTournamentFieldFilter(getContext()));

        lvGameList.setOnItemClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clicks on the header row are ignored; with one header, list position 3 maps to
                // adapter item 2.
                if (position >= lvGameList.getHeaderViewsCount()) {
                    mSelectedGameInfo = mAdapter.getItem(position - lvGameList.getHeaderViewsCount());
                }
            }

            @Override
            public void onDoubleClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A double click selects the row and then acts as the choose button, which also
                // dismisses the dialog.
                if (position >= lvGameList.getHeaderViewsCount()) {
                    mSelectedGameInfo = mAdapter.getItem(position - lvGameList.getHeaderViewsCount());
                    onChooseClick();
                }
            }

        });

        // Cached games are shown first so the list fills without waiting for the network; a cache
        // failure clears the list.
        RestManager.getDefault().loadCachedGames(ServiceFactory.getConfigUrl(tournamentCode), new RestManager.LoadGamesCallback() {
            @Override
            public void success(List<GameInfoModel> games) {
                setTournamentList(games);
            }

            @Override
            public void failure() {
                clearTournamentList();
            }
        });
        // A network fetch runs only for a non-null, non-empty code; otherwise only the cached
        // result is shown.
        if (tournamentCode != null && tournamentCode.length() > 0) {
            loadTournamentConfig(tournamentCode);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Filters are saved when the view goes away so the next dialog starts with the same field
        // text and date; the date is skipped if the spinner has no selection.
        PrefUtils.setTournamentFieldFilter(getContext(), etFieldFilter.getText().toString());
        if (mSpinnerDate.getSelectedItem() != null)
            PrefUtils.setTournamentDateFilter(getContext(), mSpinnerDate.getSelectedItem().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Dialog dialog = new Dialog(getActivity(), R.style.DialogFragmentStyle);
        dialog.setTitle(R.string.dialog_tournament_title);
        dialog.setCanceledOnTouchOutside(false);
        // ADJUST_RESIZE lets the window shrink above the soft keyboard, keeping the list and
        // buttons reachable while the code or filter is typed.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    @OnClick(R.id.btnRefresh)
    void onRefreshClicked() {
        // Takes whatever is in the code field, stores it as the tournament code and refetches the
        // games and roster.
        loadTournamentConfig(etTournamentId.getText().toString());
        RestManager.getDefault().loadTournamentConfig(etTournamentId.getText().toString(), new RestManager.LoadCallback<List<GameRuleModel>>() {
            @Override
            public void success(List<GameRuleModel> result) {
            }

            @Override
            public void failure() {

            }
        });
    }

    @OnTextChanged(R.id.etFieldFilter)
    void onFilterTextChanged(Editable editable) {
        log.debug("onFilterTextChanged [%s]", editable.toString());
        // Re-filters the adapter with the field text; isEqualFilter also applies the spinner's
        // date, so both filters are applied through this call.
        mAdapter.getFilter().filter(editable.toString());

    }

    @OnItemSelected(R.id.spinnerDate)
    void onDateSelected() {
        // Persists the new date at once and re-runs the filter with the current field text.
        PrefUtils.setTournamentDateFilter(getContext(), mSpinnerDate.getSelectedItem().toString());
        onFilterTextChanged(etFieldFilter.getText());
    }


    private void loadTournamentConfig(String tournamentCode) {
        // The code is saved before the request, so even a failed fetch leaves it as the stored
        // code.
        PrefUtils.setTournamentCode(getContext(), tournamentCode);
        // The progress view stays visible and the empty text stays hidden until setTournamentList
        // or clearTournamentList hides the progress again.
        pbTournamentLoadProgress.setVisibility(View.VISIBLE);
        tvEmptyList.setVisibility(View.INVISIBLE);
        RestManager.getDefault().loadGames(tournamentCode, new RestManager.LoadGamesCallback() {
            @Override
            public void success(List<GameInfoModel> games) {
                // The callback may arrive after the dialog is detached; getContext() is then null
                // and the views must not be touched.
                if (getContext() == null) {
                    return;
                }

                // A null result clears the list; the roster is fetched only after a non-null game
                // list was set.
                if (games == null) {
                    clearTournamentList();
                    return;
                }

                setTournamentList(games);
                loadTournamentRoster(tournamentCode);
            }

            @Override
            public void failure() {
                if (getContext() == null) {
                    return;
                }
                clearTournamentList();
            }
        });
    }

    private void loadTournamentRoster(final String tournamentCode) {
        // The service is created for this tournament code, and the same code is passed as the
        // request argument.
        final RestService restService = ServiceFactory.createService(RestService.class, tournamentCode);
        restService.getTournamentRoster(tournamentCode, new Callback<HashMap<String, MatchRosterModel.TeamRoster>>() {
            @Override
            public void success(HashMap<String, MatchRosterModel.TeamRoster> result, Response response) {
                if (result == null)
                    return;
                RequestCacheDao requestCacheDao = new RequestCacheDao();
                // The raw roster map is stored under the response URL, and then each game's
                // participants are stored keyed by that game id.
                requestCacheDao.sync(response.getUrl(), result);
                for (String rosterGameId : result.keySet()) {
                    MatchRosterModel.TeamRoster roster = result.get(rosterGameId);
                    GamePlayerDao playerDao = new GamePlayerDao();
                    playerDao.sync(roster.getParticipants(), rosterGameId);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }


    public boolean isShowStartGameBtn() {
        return mShowStartGameBtn;
    }

    public void setShowStartGameBtn(boolean showStartGameBtn) {
        mShowStartGameBtn = showStartGameBtn;
    }

    private void setTournamentList(List<GameInfoModel> listGame) {
        pbTournamentLoadProgress.setVisibility(View.INVISIBLE);
        mAdapter.update(listGame);
        // Rebuilds the date choices from scratch: entry 0 is "any date", then each distinct label
        // in list order.
        mDates.clear();
        mDates.add(getString(R.string.dialog_tournament_any_date));
        for (GameInfoModel model : listGame) {
            // The label is the time text without its last space-separated part, plus the first
            // four characters of getDatetime(); e.g. time "A B 10:00" with datetime starting
            // "YYYY" gives "A B YYYY", and isEqualFilter later cuts the last five characters to
            // get "A B" back.
            String date = model.getTime().substring(0, model.getTime().lastIndexOf(' ')) + " " + model.getDatetime().substring(0, 4);
            if (!mDates.contains(date)) {
                mDates.add(date);
            }
        }
        mDatesAdapter.notifyDataSetChanged();

        // Restores the stored date; if it is no longer listed, "any date" is selected.
        mSpinnerDate.setSelection(Math.max(0, mDatesAdapter.getPosition(PrefUtils.getTournamentDateFilter(getContext()))));
        // The old selection may not be in the new list, so it is dropped and the filter is
        // reapplied to the fresh data.
        mSelectedGameInfo = null;
        onFilterTextChanged(etFieldFilter.getText());

    }

    private void clearTournamentList() {
        pbTournamentLoadProgress.setVisibility(View.INVISIBLE);
        // The date entries are left as they were; only the games and the selection are cleared.
        mAdapter.clear();
        mSelectedGameInfo = null;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @OnClick(R.id.btnStart)
    void onStartClick() {
        if (mOnSelectListener != null && mSelectedGameInfo != null) {
            mOnSelectListener.onStartGame(mSelectedGameInfo);
        }
        // The dialog closes even when nothing is selected or no listener is set.
        dismiss();
    }

    @OnClick(R.id.btnChoose)
    void onChooseClick() {
        if (mOnSelectListener != null && mSelectedGameInfo != null) {
            mOnSelectListener.onChooseGame(mSelectedGameInfo);
        }
        dismiss();
    }

    @OnClick(R.id.btnCancel)
    void onCancelClick() {
        dismiss();
    }

    /**
     * Adapter that filters games by field text and spinner date, and dims games already in
     * history.
     */
    private class TournamentGameAdapter extends FilterableAdapter<GameInfoModel> {

        AdapterView.OnItemClickListener onItemDoubleClickListener;

        public void setOnItemDoubleClickListener(AdapterView.OnItemClickListener onItemDoubleClickListener) {
            this.onItemDoubleClickListener = onItemDoubleClickListener;
        }

        public TournamentGameAdapter(Context context, List<GameInfoModel> objects) {
            super(context, 0, objects);
        }

        @Override
        protected boolean isEqualFilter(GameInfoModel model, String constraint) {

            // setTournamentList appends a space and four characters to every label after "any
            // date", so removing the last five characters leaves the part searched in getTime();
            // position 0 skips the date test.
            String dateFilter = mSpinnerDate.getSelectedItem().toString();
            dateFilter = dateFilter.substring(0, dateFilter.length() - 5);
            // Both tests are case-insensitive substring matches, so an empty field text matches
            // every game whose field is not null.
            return StringUtils.containsIgnoreCase(model.getField(), constraint)
                    && (mSpinnerDate.getSelectedItemPosition() == 0
                    || StringUtils.containsIgnoreCase(model.getTime(),
                    dateFilter));
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Rows are recycled; a new GameModelItemView is made only when no view is passed in.
            if (view == null) {
                view = new GameModelItemView(getContext());
            }
            GameInfoModel model = getItem(position);
            GameModelItemView itemView = (GameModelItemView) view;
            itemView.setGameModel(model);

            // Games whose id is in mGameInHistory are drawn at half opacity.
            itemView.setAlpha(mGameInHistory.contains(model.getGameId()) ? 0.5f : 1f);

            return itemView;
        }
    }

    /**
     * Splits item clicks by time: a click within 300 ms of the previous one counts as double, e.g.
     * clicks at 1000 and 1200 ms give a single and then a double; lastClickTime updates on every
     * click, so a third quick click is also double.
     */
    public abstract class DoubleClickListener implements AdapterView.OnItemClickListener {

        private static final long DOUBLE_CLICK_TIME_DELTA = 300;//milliseconds

        long lastClickTime = 0;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                onDoubleClick(adapterView, view, i, id);
            } else {
                onSingleClick(adapterView, view, i, id);
            }
            lastClickTime = clickTime;
        }

        public abstract void onSingleClick(AdapterView<?> adapterView, View view, int i, long id);


        public abstract void onDoubleClick(AdapterView<?> adapterView, View view, int i, long id);
    }
}
