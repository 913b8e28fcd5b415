/*
 * Shows each team's statistics as a ranked list, with star ratings for three achievements.
 * onCreate reads the star thresholds of each achievement from the default SharedPreferences.
 * onViewCreated attaches an empty AchievementsAdapter and restarts an AchievementsLoader, whose
 * List<StatsItem> replaces the adapter contents in onLoadFinished. The adapter builds its rows
 * through ItemViewHolder, an inner class that reads the fragment's threshold arrays to count
 * stars. The options menu can delete all game history or navigate to the history screen through
 * the EventBus.
 */
package ru.fendavex.paintball.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.DisplayUtils;
import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.events.NavigateEvent;
import ru.fendavex.paintball.loaders.AchievementsLoader;
import ru.fendavex.paintball.stats.StatsItem;

public class AchievementsListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<StatsItem>> {
    private static final Logger log = Logger.get(AchievementsListFragment.class);

    /**
     * Index 0, 1 and 2 hold the thresholds for one, two and three stars. Unbeatable is compared
     * with the longest streak, conqueror with wins, and strategist with the fastest round divided
     * by 1000.
     */
    int[] unbeatableSettings;
    int[] conquerorSettings;
    int[] strategistSettings;

    @BindView(R.id.empty)
    LinearLayout mEmpty;
    @BindView(R.id.content)
    LinearLayout mContent;

    private AchievementsAdapter mAdapter;

    public AchievementsListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Each threshold is stored as a string and parsed with Integer.valueOf. A missing key
        // falls back to "0", and stored text that is not an integer throws NumberFormatException
        // here.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        unbeatableSettings = new int[3];
        unbeatableSettings[0] = Integer.valueOf(prefs.getString("pref_achievement_unbeatable_1", "0"));
        unbeatableSettings[1] = Integer.valueOf(prefs.getString("pref_achievement_unbeatable_2", "0"));
        unbeatableSettings[2] = Integer.valueOf(prefs.getString("pref_achievement_unbeatable_3", "0"));

        conquerorSettings = new int[3];
        conquerorSettings[0] = Integer.valueOf(prefs.getString("pref_achievement_conqueror_1", "0"));
        conquerorSettings[1] = Integer.valueOf(prefs.getString("pref_achievement_conqueror_2", "0"));
        conquerorSettings[2] = Integer.valueOf(prefs.getString("pref_achievement_conqueror_3", "0"));

        strategistSettings = new int[3];
        strategistSettings[0] = Integer.valueOf(prefs.getString("pref_achievement_strategist_1", "0"));
        strategistSettings[1] = Integer.valueOf(prefs.getString("pref_achievement_strategist_2", "0"));
        strategistSettings[2] = Integer.valueOf(prefs.getString("pref_achievement_strategist_3", "0"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_achievements_list, container, false);
        // ListFragment's own list view is created with rootView as its parent for layout
        // parameters, then inserted at index 0 of list_container.
        View view = super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
        ((ViewGroup) rootView.findViewById(R.id.list_container)).addView(view, 0);
        // Binding runs on the whole root layout after the list is added, so empty and content must
        // exist in fragment_achievements_list or binding throws.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new AchievementsAdapter(getActivity(), new ArrayList<StatsItem>());
        setListAdapter(mAdapter);

        // restartLoader with id 0 replaces any earlier loader under that id, so every newly
        // created view triggers a fresh load.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_achievements);
    }

    @Override
    public Loader<List<StatsItem>> onCreateLoader(int id, Bundle args) {
        return new AchievementsLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<StatsItem>> loader, List<StatsItem> data) {
        // Clearing before addAll makes each delivery replace the rows instead of appending to
        // them. The loader's order becomes the displayed rank.
        mAdapter.clear();
        mAdapter.addAll(data);
        mAdapter.notifyDataSetChanged();

        // Exactly one panel is visible: content when there are rows, and the empty panel when
        // there are none.
        mContent.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
        mEmpty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<List<StatsItem>> loader) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_clear, menu);

        // The achievements entry of menu_clear stays visible but disabled on this screen.
        MenuItem item = menu.findItem(R.id.menu_achievements);
        item.setEnabled(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear:
                showRemoveAlertDialog();
                return true;

            case R.id.menu_history:
                EventBus.getDefault().post(new NavigateEvent(ActivityMain.DrawerItem.GAME_HISTORY));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showRemoveAlertDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.game_history_list_clear_title)
                .setMessage(R.string.game_history_list_clear_desc)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // OK deletes every game history record through a new GameHistoryDao.
                        // Cancel has a null listener and only dismisses the dialog.
                        new GameHistoryDao().deleteAll();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * The empty override means tapping a row does nothing.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * One holder is created per inflated row and kept as its view tag. Because it is an inner
     * class, it reads the fragment's threshold arrays directly.
     */
    class ItemViewHolder {
        StatsItem mItem;
        int mPosition;

        @BindView(R.id.position)
        TextView positionTxt;
        @BindView(R.id.teamName)
        TextView teamTxt;
        @BindView(R.id.wins)
        TextView winsTxt;
        @BindView(R.id.losses)
        TextView lossesTxt;
        @BindView(R.id.difference)
        TextView differenceTxt;
        @BindView(R.id.unbeatable)
        TextView unbeatableTxt;
        @BindView(R.id.conqueror)
        TextView conquerorTxt;
        @BindView(R.id.strategist)
        TextView strategistTxt;

        public ItemViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }

        /**
         * Every view is set on each call because a recycled row still shows the previous team. The
         * rank is position + 1, so the first row shows 1. Only a positive difference gets a "+": 8
         * wins and 5 losses show "+3", 5 and 8 show "-3", and equal counts show "0".
         */
        public void setItem(int position, StatsItem item) {
            mItem = item;
            mPosition = position;

            int diff = mItem.getWins() - mItem.getLosses();
            positionTxt.setText(String.valueOf(mPosition + 1));
            teamTxt.setText(mItem.getName());

            winsTxt.setText(String.valueOf(mItem.getWins()));
            lossesTxt.setText(String.valueOf(mItem.getLosses()));

            differenceTxt.setText((diff > 0 ? "+" : "") + diff);

            drawStars(unbeatableTxt, getUnbeatableStars());
            drawStars(conquerorTxt, getConquerorStars());
            drawStars(strategistTxt, getStrategistStars());
        }

        /**
         * Each level is tested separately, and a later match overwrites an earlier one, so the
         * result is the highest level whose threshold is met. With thresholds 3, 5 and 10, a
         * streak of 7 returns 2. With the default thresholds of 0, every team gets 3.
         */
        private int getUnbeatableStars() {
            int result = 0;
            if (mItem.getLongestStreak() >= unbeatableSettings[0]) {
                result = 1;
            }
            if (mItem.getLongestStreak() >= unbeatableSettings[1]) {
                result = 2;
            }
            if (mItem.getLongestStreak() >= unbeatableSettings[2]) {
                result = 3;
            }
            return result;
        }

        private int getConquerorStars() {
            int result = 0;
            if (mItem.getWins() >= conquerorSettings[0]) {
                result = 1;
            }
            if (mItem.getWins() >= conquerorSettings[1]) {
                result = 2;
            }
            if (mItem.getWins() >= conquerorSettings[2]) {
                result = 3;
            }
            return result;
        }

        /**
         * Smaller is better here, so the checks use <=, and a fastest round of 0 gives no stars.
         * Otherwise the value is divided by 1000 with truncation, so 65432 becomes 65. Against
         * thresholds 120, 90 and 60, that meets the first two levels and yields 2.
         */
        private int getStrategistStars() {
            long fasttestRound = mItem.getFastestRound();
            if (fasttestRound == 0) {
                return 0;
            }
            int result = 0;
            long time = mItem.getFastestRound() / 1000;
            if (time <= strategistSettings[0]) {
                result = 1;
            }
            if (time <= strategistSettings[1]) {
                result = 2;
            }
            if (time <= strategistSettings[2]) {
                result = 3;
            }
            return result;
        }

        /**
         * A count of 0 sets empty text, which also clears stars left over from a recycled row.
         */
        private void drawStars(TextView view, int count) {
            String result = "";
            for (int i = 0; i < count; ++i) {
                result += "{fa-star}";
            }
            view.setText(result);
        }
    }

    class AchievementsAdapter extends ArrayAdapter<StatsItem> {

        /**
         * Resource id 0 is passed because getView inflates list_item_achievement itself.
         */
        public AchievementsAdapter(Context context, List<StatsItem> course) {
            super(context, 0, course);
        }

        @Override
        public View getView(int position, @Nullable View convertView, ViewGroup parent) {

            // A row is inflated only when there is no view to recycle. Its height is set from
            // DisplayUtils.dpToPx with 50, and its holder is stored as the tag so recycled rows
            // skip the view lookups.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.list_item_achievement, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 50)));
                convertView.setTag(new ItemViewHolder(convertView));
            }

            AchievementsListFragment.ItemViewHolder holder = (AchievementsListFragment.ItemViewHolder) convertView.getTag();
            holder.setItem(position, getItem(position));

            return convertView;
        }
    }
}
