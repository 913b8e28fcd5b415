/*
 * Lets the user assign goods to a player in one game. A spinner lists the game's non-deleted
 * players by name, and a tabbed pager shows one goods list per goods type in rate mode, with no
 * header. While this fragment is resumed, an add event from a list row creates or updates a sale
 * for the selected player and those goods, unless the game is closed. A content observer on the
 * game's URI reloads the cached Game, so the closed check sees status changes saved elsewhere. The
 * game id must come through getInstance, because onCreate throws without it.
 */
package ru.fendavex.paintball.fragments;

import android.content.ContentUris;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.List;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.dao.GameDao;
import ru.fendavex.paintball.database.dao.PlayerDao;
import ru.fendavex.paintball.database.dao.SaleDao;
import ru.fendavex.paintball.database.models.Game;
import ru.fendavex.paintball.database.models.Goods;
import ru.fendavex.paintball.database.models.GoodsType;
import ru.fendavex.paintball.events.InventoryAddEvent;

public class InventoryForSaleFragment extends Fragment {

    private static final String TAG = InventoryForSaleFragment.class.getSimpleName();


    public static final String ARG_GAME_ID = "arg_game_id";
    private InventoryFragmentAdapter mPagerAdapter;
    private ViewPager mViewPager;

    private Spinner mPlayerSpinner;

    private Game mGame;

    private GameContentObserver mGameContentObserver = new GameContentObserver();


    /**
     * Puts the game id in the arguments so it survives recreation of the fragment.
     */
    public static InventoryForSaleFragment getInstance(long gameId) {
        InventoryForSaleFragment fragment = new InventoryForSaleFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_GAME_ID, gameId);
        fragment.setArguments(args);

        return fragment;
    }

    /*
    Lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null && getArguments().containsKey(ARG_GAME_ID)){
            // The game is read once here and later refreshed only by GameContentObserver.
            mGame = GameDao.getInstance().getItem(getArguments().getLong(ARG_GAME_ID));
        } else {
            throw new IllegalArgumentException("You must provide game id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_list, container, false);

        mPlayerSpinner = (Spinner) view.findViewById(R.id.player_spinner);

        // Players are filtered by game id and deleted flag and ordered by name. The list is read
        // once per view creation, so players added later show up only after the view is rebuilt.
        final ArrayAdapter adapter = new BaseModelAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item,
                new PlayerDao().getList("deleted = 0 and player_game_id = " + mGame.getId(),
                        "player_name"));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // Uses the child fragment manager because the page fragments are nested inside this one.
        mPagerAdapter = new InventoryFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        PagerSlidingTabStrip mPagerTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        mPagerTabs.setTextColorStateListResource(R.drawable.item_tab);
        mPagerTabs.setViewPager(mViewPager);

        mPlayerSpinner.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Add events are taken only between onResume and onPause, so taps made while this screen
        // is paused are not recorded as sales.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Checks run in order. A missing goods, a missing game or an empty spinner drops the event
     * silently. Only after those checks does a closed game show a toast.
     */
    public void onEvent(InventoryAddEvent event) {
        Goods goods = event.getGoods();

        if (goods == null || mGame == null || mPlayerSpinner.getCount() == 0) {
            return;
        } else if (mGame.getStatus() == Contract.GameModel.STATUS_CLOSED) {
            // the game is closed
            Toast.makeText(getActivity(), R.string.game_is_closed,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // The player is whatever item the spinner has selected, identified by the id its adapter
        // reports for that row.
        SaleDao.getInstance().createOrUpdate(mGame.getId(), mPlayerSpinner.getSelectedItemId(),
                goods.getId());
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // notifyForDescendants is false, so only notifications for exactly this game's URI reach
        // the observer. It is unregistered again in onDestroyView.
        getActivity().getContentResolver().registerContentObserver(
                ContentUris.withAppendedId(Contract.GameModel.CONTENT_URI, mGame.getId()), false,
                mGameContentObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getContentResolver().unregisterContentObserver(mGameContentObserver);
    }

    private class GameContentObserver extends ContentObserver {
        public GameContentObserver() {
            // A Handler made with no arguments is bound to the current thread's looper, so
            // onChange is delivered on the thread that built the fragment.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mGame != null) {
                // Re-reads the game so that a status change, such as closing, is seen by onEvent.
                mGame = GameDao.getInstance().getItem(mGame.getId());
            }
        }
    }

    public class InventoryFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Records the fragment instantiated at each position.
         */
        private SparseArray<InventoryListFragment> mFragmentItems = new SparseArray<>();
        private List<GoodsType> mTypeList;

        public InventoryFragmentAdapter(FragmentManager fm) {
            super(fm);
            // The tab list is fixed when the adapter is built. Tab order follows the order of
            // GoodsType.getList.
            mTypeList = GoodsType.getList(getActivity());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter returns the already-added fragment for this position if there
            // is one, and otherwise calls getItem. Each page is then marked visible, including
            // off-screen ones.
            InventoryListFragment fragment = (InventoryListFragment) super.instantiateItem(container,
                    position);
            fragment.setUserVisibleHint(true);

            mFragmentItems.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int i) {
            // Sale pages use the header-less list in RATE mode.
            return InventoryListFragment.getInstanceNoHeader(mTypeList.get(i).getType(),
                    InventoryListFragment.FragmentType.RATE);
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
