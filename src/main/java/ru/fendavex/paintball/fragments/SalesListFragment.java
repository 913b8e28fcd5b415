/*
 * Shows one game's sales grouped by player in an expandable list, with a summary line of totals
 * and buttons that mark sales paid or remove items. getInstance stores the game id in the
 * arguments, and onCreate turns it into mGame before any view or loader needs it. onViewCreated
 * restarts loader 0, and each list it delivers goes into SalesAdapter and is summed into
 * mFinalBillText. The pay, confirm and remove buttons write through SaleDao and do not touch the
 * adapter; the adapter's list is replaced in onLoadFinished.
 */
package ru.fendavex.paintball.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.dao.GameDao;
import ru.fendavex.paintball.database.dao.SaleDao;
import ru.fendavex.paintball.database.models.Game;
import ru.fendavex.paintball.dialogs.ConfirmPayDialog;
import ru.fendavex.paintball.loaders.PlayerSalesViewLoader;
import ru.fendavex.paintball.views.PlayerSalesView;
import ru.fendavex.paintball.views.SaleView;

public class SalesListFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<List<PlayerSalesView>> {

    /**
     * Key under which getInstance stores the game id; onCreate throws if it is absent.
     */
    public static final String ARG_GAME_ID = "arg_game_id";

    private static final String TAG = SalesListFragment.class.getSimpleName();

    private ExpandableListView mListView;
    private TextView mFinalBillText;

    /**
     * Assigned only in onCreate, and read by the loader factory, the summary line and the
     * whole-game confirm dialog.
     */
    private Game mGame;

    /**
     * Use this factory instead of the constructor so that the game id argument required by
     * onCreate is always present.
     */
    public static SalesListFragment getInstance(long gameId) {
        SalesListFragment fragment = new SalesListFragment();

        Bundle args = new Bundle();
        args.putLong(ARG_GAME_ID, gameId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails fast with IllegalArgumentException when the fragment was created without
        // getInstance's arguments, for example by a bare constructor call.
        if (getArguments() == null || !getArguments().containsKey(ARG_GAME_ID)) {
            throw new IllegalArgumentException("You must provide game id");
        }
        // The lookup returns the game directly, so mGame is set before onCreateView, the loader
        // and the dialogs read it.
        mGame = GameDao.getInstance().getItem(getArguments().getLong(ARG_GAME_ID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sales, container, false);

        mListView = (ExpandableListView) v.findViewById(R.id.salesExpListView);
        mFinalBillText = (TextView) v.findViewById(R.id.final_bill);

        v.findViewById(R.id.confirm_bill_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whole-game payment: on the positive button, a closed game only shows a toast and
                // is left unchanged; otherwise SaleDao marks the game paid.
                ConfirmPayDialog.show(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (mGame.getStatus() == Contract.GameModel.STATUS_CLOSED) {
                                Toast.makeText(getActivity(), R.string.game_is_closed, Toast.LENGTH_LONG).show();
                                return;
                            }
                            SaleDao.getInstance().setGamePaid(mGame);
                        }
                    }
                });
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // restartLoader rather than initLoader, so each new view builds a fresh loader and query
        // instead of being handed an earlier result.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<List<PlayerSalesView>> onCreateLoader(int id, Bundle args) {
        // The loader id and args are ignored; only the game id selects the rows.
        return new PlayerSalesViewLoader(getActivity(), mGame.getId());
    }

    @Override
    public void onLoadFinished(Loader<List<PlayerSalesView>> loader, List<PlayerSalesView> playerSales) {
        // The first result creates the adapter, and later results swap the list into that same
        // adapter instance.
        if (mListView.getExpandableListAdapter() == null) {
            mListView.setAdapter(new SalesAdapter(getActivity(), playerSales));
        } else {
            ((SalesAdapter) mListView.getExpandableListAdapter()).swapData(playerSales);
        }

        // The totals are summed over all players. Example: bills 300 and 200, paid 100 and 0,
        // deposit 150 give "500 (paid: 100) - 150 = 350"; the paid sum is shown, but only the
        // deposit is subtracted.
        float bill = 0;
        float paidBill = 0;
        for (PlayerSalesView sales : playerSales) {
            bill += sales.mBill;
            paidBill += sales.mPaidBill;
        }

        String text = String.format("%s (%s: %s) - %s = %s",
                PaintBallApp.getCurrencyFormatted(bill),
                getString(R.string.paid),
                PaintBallApp.getCurrencyFormatted(paidBill),
                PaintBallApp.getCurrencyFormatted(mGame.getDeposited()),
                PaintBallApp.getCurrencyFormatted(bill - mGame.getDeposited()));

        mFinalBillText.setText(text);
    }

    @Override
    public void onLoaderReset(Loader<List<PlayerSalesView>> loader) {
        // do nothing
    }

    /**
     * Inner, non-static class, so it can call the fragment's getString and getActivity. Each group
     * is one PlayerSalesView, and its children are that player's SaleView entries.
     */
    class SalesAdapter extends BaseExpandableListAdapter {

        private Context mContext;
        private List<PlayerSalesView> mObjects;
        private LayoutInflater mInflater;

        public SalesAdapter(Context context, List<PlayerSalesView> objects) {
            super();

            mContext = context;
            mObjects = objects;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the list reference and redraws; group and child counts are read again from the
         * new list.
         */
        public void swapData(List<PlayerSalesView> objects) {
            mObjects = objects;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return mObjects.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mObjects.get(groupPosition).mSalesList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mObjects.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mObjects.get(groupPosition).mSalesList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The group id is the player's database id, and the child id below is the sale's id;
            // hasStableIds relies on these being unique within the list.
            return mObjects.get(groupPosition).mPlayer.getId();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mObjects.get(groupPosition).mSalesList.get(childPosition).mSale.getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View view, final ViewGroup parent) {
            // Reuses the recycled row when one is given, so every field and listener below must be
            // set again on each bind.
            if (view == null) {
                view = mInflater.inflate(R.layout.list_expand_player, parent, false);
            }

            final PlayerSalesView playerSalesView = (PlayerSalesView) getGroup(groupPosition);

            ((TextView) view.findViewById(R.id.player_name)).setText(playerSalesView.mPlayer.getName());
            String bill = PaintBallApp.getCurrencyFormatted(playerSalesView.mBill);
            // The paid part is appended only when it is positive, e.g. "300 (paid: 100)".
            if (playerSalesView.mPaidBill > 0) {
                bill += String.format(" (%s: %s)", getString(R.string.paid), PaintBallApp.getCurrencyFormatted(playerSalesView.mPaidBill));
            }
            ((TextView) view.findViewById(R.id.bill)).setText(bill);

            View payButton = view.findViewById(R.id.pay);
            // The pay button appears only when the player's bill is above zero.
            payButton.setVisibility((playerSalesView.mBill > 0) ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, because a recycled row may now show another
            // player; it captures this bind's playerSalesView.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmPayDialog.show(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Calls setPaid for every sale in the player's list, whether or
                                // not it is already paid.
                                for (final SaleView saleView : playerSalesView.mSalesList) {
                                    SaleDao.getInstance().setPaid(saleView.mSale);
                                }
                            }
                        }
                    });

                }
            });
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_sales, parent, false);
            }
            // Child rows show "amount x name", the brand, and price times amount, e.g. 3 x 50
            // gives 150.
            final SaleView saleView = (SaleView) getChild(groupPosition, childPosition);

            ((TextView) convertView.findViewById(R.id.goods_name)).setText(String.valueOf(saleView.mSale.getAmount()) + " x " + saleView.mGoods.getName());
            ((TextView) convertView.findViewById(R.id.goods_brend)).setText(saleView.mGoods.getBrand());
            ((TextView) convertView.findViewById(R.id.price)).setText(PaintBallApp.getCurrencyFormatted(saleView.mGoods.getPrice() * saleView.mSale.getAmount()));
            // The remove button and the paid marker are exclusive: paid sales cannot be reduced.
            // Both are set on every bind because the row is recycled.
            convertView.findViewById(R.id.remove_button).setVisibility(saleView.mSale.isPaid() ? View.GONE : View.VISIBLE);
            convertView.findViewById(R.id.paid).setVisibility(saleView.mSale.isPaid() ? View.VISIBLE : View.GONE);

            convertView.findViewById(R.id.remove_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click removes one unit, so amount 3 becomes 2; at amount 1 the sale is
                    // flagged deleted instead of reaching 0, then saved.
                    if (saleView.mSale.getAmount() > 1) {
                        saleView.mSale.setAmount(saleView.mSale.getAmount() - 1);
                    } else {
                        saleView.mSale.setDeleted(true);
                    }
                    SaleDao.getInstance().save(saleView.mSale, null);
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are not selectable; interaction goes only through their buttons.
            return false;
        }

    }
}
