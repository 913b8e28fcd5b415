/*
 * Shows the saved game history records in a list and lets the user open, clear or upload them.
 * When the view is created, loader 0 is restarted and builds a GameHistoryLoader; each finished
 * load either creates the adapter or swaps its data, then toggles the empty view. Each row is
 * drawn by an ItemViewHolder kept as the row view's tag and refilled by setHistory on every
 * getView. setHistory formats the date, time left and score, with special handling for Timetrial
 * and Attack games. It also sets the upload button from three things: whether the game is still
 * running in the app's GameManager, its tournament code and PDF, and its uploaded flag.
 */
package ru.fendavex.paintball.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.joda.time.DateTime;

import ru.fendavex.paintball.FormatUtils;
import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.dialogs.ClassicGameHistoryDialog;
import ru.fendavex.paintball.dialogs.GameHistoryDialog;
import ru.fendavex.paintball.events.NavigateEvent;
import ru.fendavex.paintball.game.GameController;
import ru.fendavex.paintball.game.GameHistoryEntity;
import ru.fendavex.paintball.game.GameManager;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.loaders.GameHistoryLoader;
import ru.fendavex.paintball.rest.RestManager;

public class GameHistoryListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<GameHistory>> {

    private static final Logger log = Logger.get(GameHistoryListFragment.class);

    /**
     * Empty-state layout from this fragment's own layout. It is shown when the adapter has no
     * rows; ListFragment's built-in empty text is not used here.
     */
    private LinearLayout mEmptyView;

    /**
     * Stays null until the first load finishes. After that the same adapter is kept and only its
     * data is replaced.
     */
    private GameHistoryAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ListFragment's own list view is built inside the custom root. It is then inserted at
        // index 0 of list_container, so it comes before that container's other children.
        View root = inflater.inflate(R.layout.fragment_game_history_list, container, false);
        View list = super.onCreateView(inflater, (ViewGroup) root, savedInstanceState);

        ViewGroup listContainer = root.findViewById(R.id.list_container);
        mEmptyView = root.findViewById(R.id.empty);
        listContainer.addView(list, 0);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setSelector(R.drawable.list_selector);
        // restartLoader throws away any existing loader with id 0, so every new view runs a fresh
        // query instead of reusing earlier results.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.title_game_history);

        // Before the first load there is no adapter, so the empty view keeps its layout default
        // until onLoadFinished decides.
        if (mAdapter != null) {
            mEmptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        openGameHistory(mAdapter.getItem(position));
    }

    @Override
    public Loader<List<GameHistory>> onCreateLoader(int id, Bundle args) {
        return new GameHistoryLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<GameHistory>> loader, List<GameHistory> data) {
        if (mAdapter == null) {
            // The adapter is created and attached only on the first load. Later loads hand the new
            // list to the same adapter, so the ListView keeps its adapter.
            setListAdapter(mAdapter = new GameHistoryAdapter(getActivity(), data));
        } else {
            mAdapter.swapData(data);
        }
        mEmptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<List<GameHistory>> loader) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_clear, menu);

        // The history entry in the inflated menu is disabled while this screen is shown.
        MenuItem item = menu.findItem(R.id.menu_history);
        item.setEnabled(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear:
                // Clearing always goes through a confirmation dialog first.
                showRemoveAlertDialog();
                return true;
            case R.id.menu_achievements:
                // Navigation is posted on the default EventBus. Whichever subscriber handles
                // NavigateEvent performs the switch.
                EventBus.getDefault().post(new NavigateEvent(ActivityMain.DrawerItem.ACHIEVEMENTS));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showRemoveAlertDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.game_history_list_clear_title)
                .setMessage(R.string.game_history_list_clear_desc)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // All history rows are deleted only when OK is pressed. Cancel dismisses
                        // the dialog and does nothing else.
                        new GameHistoryDao().deleteAll();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    private void openGameHistory(GameHistory gameHistory) {
        // Game type is compared to the Classic mode code without regard to case. Classic games
        // open ClassicGameHistoryDialog, and every other type opens GameHistoryDialog with true.
        // Both use the same fragment tag.
        if(gameHistory.getType().equalsIgnoreCase(PrefUtils.Mode.Classic.getCode())) {
            ClassicGameHistoryDialog.getInstance(gameHistory.getId())
                    .show(getFragmentManager(), "game_dialog_history");
        }else {
            GameHistoryDialog.getInstance(gameHistory.getId(), true)
                    .show(getFragmentManager(), "game_dialog_history");
        }
    }

    /**
     * An inner class, so it can use the fragment's getContext and getResources. One holder is
     * created per row view and is reused for whatever history that row shows next.
     */
    class ItemViewHolder {

        @BindView(R.id.date)
        TextView mDateView;

        @BindView(R.id.timeRemaining)
        TextView mTimeRemaining;

        @BindView(R.id.team1Name)
        TextView mTeam1NameView;

        @BindView(R.id.score)
        TextView mScoreView;

        @BindView(R.id.team2Name)
        TextView mTeam2NameView;

        @BindView(R.id.uploadBtn)
        Button mUploadBtn;

        @BindView(R.id.unfinishedGame)
        TextView mUnfinishedGame;

        /**
         * The record this row currently shows. The upload handler reads it.
         */
        GameHistory mGameHistory;

        public ItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.uploadBtn)
        public void onUploadBtnClicked() {

            // Uploaded records do nothing on click. In that state the button is also disabled by
            // setHistory.
            if(mGameHistory.isUploaded()) {
                return;
            }

            // Indeterminate and not cancelable (true, false), so the user waits until the upload
            // callback dismisses it.
            ProgressDialog progressDialog  = ProgressDialog.show(getContext(), null, "Uploading", true, false);

            // On success the record is marked uploaded and the row is redrawn, so the button
            // becomes the green check. On failure only the dialog closes, and the red refresh
            // button stays for another try.
            RestManager.getDefault().uploadGame(mGameHistory, new RestManager.UploadGameCallback() {
                @Override
                public void success() {
                    progressDialog.dismiss();
                    mGameHistory.setUploaded(true);
                    setHistory(mGameHistory);
                }

                @Override
                public void failure() {
                    progressDialog.dismiss();
                }
            });
        }

        public void setHistory(GameHistory history) {
            mGameHistory = history;

            // Formats as day.month.year hours:minutes. A repeat count above zero is appended, for
            // example repeat 2 adds " /2".
            String date = new DateTime(history.getDate()).toString("dd.MM.y HH:mm");
            if (history.getRepeat() > 0) {
                date += " /" + history.getRepeat();
            }
            // Default score text, for example team scores 3 and 1 give "3 - 1".
            String scoreText = history.getTeam1Score() + " - " + history.getTeam2Score();

            // Only Timetrial changes the score text. Both scores are then treated as times for
            // FormatUtils.formatTime, and the second part is added only when team 2's value is
            // above zero.
            switch (PrefUtils.Mode.getByCode(history.getType())) {
                case Timetrial:
                    scoreText = String.format(FormatUtils.formatTime(history.getTeam1Score()));
                    if(history.getTeam2Score() > 0) {
                        scoreText += " / " + FormatUtils.formatTime(history.getTeam2Score());
                    }
                    break;
            }

            mDateView.setText(date);
            // Time left is in seconds and shown as negative minutes and seconds, for example 125
            // becomes "-02:05". Zero or less shows nothing.
            mTimeRemaining.setText(history.getTimeRemaining() > 0 ?
                    String.format("-%02d:%02d", history.getTimeRemaining() / 60, history.getTimeRemaining() % 60) : "");

            mTeam1NameView.setText(history.getTeam1Name());
            mTeam2NameView.setText(history.getTeam2Name());
            mScoreView.setText(scoreText);

            // Attack games replace the score with the player totals summed over all history
            // entities, each passed through formatTime, plus a filled or hollow flag icon token
            // for each side.
            if (mGameHistory.getType().equalsIgnoreCase(PrefUtils.Mode.Attack.getCode())) {
                GameHistoryEntity[] historyEntities = mGameHistory.getGameHistoryEntities();
                int team1Players = 0;
                int team2Players = 0;
                for(GameHistoryEntity entity : historyEntities) {
                    team1Players += entity.getTeam1players();
                    team2Players += entity.getTeam2players();
                }

                // A team's flag is filled when it has the higher score, or on equal scores when it
                // used fewer players. Example: 2-2 with 10 against 12 players fills team 1's flag
                // only. Equal scores and equal players leave both hollow.
                boolean team1Flag = mGameHistory.getTeam1Score() > mGameHistory.getTeam2Score() ||
                        (mGameHistory.getTeam1Score() == mGameHistory.getTeam2Score() && team1Players < team2Players);
                boolean team2Flag = mGameHistory.getTeam1Score() < mGameHistory.getTeam2Score() ||
                        (mGameHistory.getTeam1Score() == mGameHistory.getTeam2Score() && team1Players > team2Players);

                String score = FormatUtils.formatTime(team1Players) + "     "
                        + (team1Flag ? "{fa-flag}" : "{fa-flag-o}") + "   " + scoreText + "   "
                        + (team2Flag ? "{fa-flag}" : "{fa-flag-o}") + "     "
                        + FormatUtils.formatTime(team2Players);
                mScoreView.setText(score);
            }

            // A game counts as unfinished when any controller in the current game bundle has not
            // reached END and holds a history with this record's id. With no manager or bundle,
            // nothing counts as unfinished.
            GameManager gameManager = PaintBallApp.getInstance().getGameManager();
            boolean unfinished = false;
            if(gameManager != null && gameManager.getGameBundle() != null) {
                for(GameController controller : gameManager.getGameBundle().getGameControllerList()) {
                    if(controller.getState() != IGameController.State.END &&
                            controller.getGameHistory().getId() == mGameHistory.getId() ) {
                        unfinished = true;
                    }
                }
            }

            // The separate unfinished label is always hidden; an unfinished game is shown on the
            // disabled upload button instead.
            mUnfinishedGame.setVisibility(View.GONE);
            // Rows are recycled, so every branch sets the button's visibility, and each visible
            // branch also sets its text, color and enabled state, so an earlier row's state does
            // not carry over.
            if(unfinished) {
                mUploadBtn.setVisibility(View.VISIBLE);
                mUploadBtn.setEnabled(false);
                mUploadBtn.setTextColor(getResources().getColor(R.color.text));
                mUploadBtn.setText("Unfinished game");
            } else if (history.getTournamentCode() != null && history.getTournamentCode().length() != 0 && mGameHistory.getPdf() != null) {
                mUploadBtn.setVisibility(View.VISIBLE);
                mUploadBtn.setEnabled(true);
                if(mGameHistory.isUploaded()) {
                    mUploadBtn.setText("{fa-check}");
                    mUploadBtn.setEnabled(false);
                    mUploadBtn.setTextColor(getResources().getColor(R.color.green));
                } else {
                    mUploadBtn.setText("{fa-refresh}");
                    mUploadBtn.setTextColor(getResources().getColor(R.color.red));
                }
            }else {
                mUploadBtn.setVisibility(View.GONE);
            }
        }
    }


    class GameHistoryAdapter extends BaseModelAdapter<GameHistory> {

        public GameHistoryAdapter(@NonNull Context context, List<GameHistory> items) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, items);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Only new rows inflate the layout and get a holder. Recycled rows reuse the holder
            // from their tag, and setHistory refills it on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_game_history, parent, false);
                ItemViewHolder itemViewHolder = new ItemViewHolder(convertView);
                convertView.setTag(itemViewHolder);
            }
            ((ItemViewHolder)convertView.getTag()).setHistory(getItem(position));
            return convertView;
        }


    }
}
