/*
 * Lists the non-deleted goods of one type, loaded through a loader and shown by GoodsAdapter in
 * InventoryItemView rows. The arguments choose the type, whether the header is shown (shown by
 * default) and a FragmentType. After every load, and on every InventorySortEvent, the rows are
 * sorted by the saved or given sort code. A row's add button posts an InventoryAddEvent to the
 * parent screen, a tap opens GoodsDialog for that goods, and a long press on damaged or rental
 * rows offers moving the goods between those two types.
 */
package ru.fendavex.paintball.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import de.greenrobot.event.EventBus;

import java.util.List;

import ru.fendavex.paintball.DisplayUtils;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.dao.GoodsDao;
import ru.fendavex.paintball.database.models.Goods;
import ru.fendavex.paintball.dialogs.GoodsDialog;
import ru.fendavex.paintball.events.InventoryAddEvent;
import ru.fendavex.paintball.events.InventorySortEvent;
import ru.fendavex.paintball.loaders.BaseLoader;
import ru.fendavex.paintball.ui.InventoryItemView;

public class InventoryListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<Goods>> {

    private static final String TAG = InventoryListFragment.class.getSimpleName();


    public static final String ARG_GOODS_TYPE = "arg_goods_type";
    public static final String ARG_SHOW_HEADER = "arg_show_header";
    public static final String ARG_GOODS_FRAGMENT_TYPE = "arg_goods_fragment_type";
    private int mTypeGoods;
    private boolean mShowHeader;
    private FragmentType mFragmentType;

    /**
     * Stored in the arguments as a Serializable value.
     */
    public enum FragmentType {
        RATE, INVENTORY
    }

    /*
    Factory
     */

    public static InventoryListFragment getInstance(int type, FragmentType fragmentType) {
        Bundle args = new Bundle();
        args.putInt(ARG_GOODS_TYPE, type);
        args.putSerializable(ARG_GOODS_FRAGMENT_TYPE, fragmentType);
        InventoryListFragment fragment = new InventoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as getInstance but stores false for the header. getInstance leaves that key out, so
     * onCreate falls back to true.
     */
    public static InventoryListFragment getInstanceNoHeader(int type, FragmentType fragmentType) {
        Bundle args = new Bundle();
        args.putInt(ARG_GOODS_TYPE, type);
        args.putBoolean(ARG_SHOW_HEADER, false);
        args.putSerializable(ARG_GOODS_FRAGMENT_TYPE, fragmentType);
        InventoryListFragment fragment = new InventoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(ARG_GOODS_TYPE)) {
            mTypeGoods = getArguments().getInt(ARG_GOODS_TYPE);
            mShowHeader = getArguments().getBoolean(ARG_SHOW_HEADER, true);
            // Null when no FragmentType was supplied.
            mFragmentType = (FragmentType) getArguments().getSerializable(ARG_GOODS_FRAGMENT_TYPE);
        } else {
            throw new IllegalArgumentException("Type is not provided");
        }
    }

    /*
    Lifecycle
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_list, container, false);

        // The ListFragment's standard view (list, empty text and progress) is built with this
        // layout as parent and placed first in list_container.
        View listView = super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
        ViewGroup rootView = (ViewGroup) view.findViewById(R.id.list_container);
        rootView.addView(listView, 0);
        View header = view.findViewById(R.id.header);
        header.setVisibility(mShowHeader ? View.VISIBLE : View.GONE);

        // The fragment is registered here and unregistered in onDestroyView, so sort events reach
        // the list whenever its view exists, even on tabs that are not shown.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setSelector(R.drawable.list_selector);
        // Works because the standard ListFragment view inserted above includes the empty-text
        // view.
        setEmptyText(getString(R.string.no_items));


        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                                           final long id) {
                // Only the damaged and rental lists have a move menu; other types ignore long
                // press. Returning false leaves the long click unhandled.
                switch (mTypeGoods) {
                    case Contract.GoodsModel.GOODS_TYPE_DAMAGED:
                        showRepairedPopupMenu(view, id);
                        return true;
                    case Contract.GoodsModel.GOODS_TYPE_RENTAL:
                        showDamagedPopupMenu(view, id);
                        return true;
                }

                // Other types leave the long click reported as unhandled.
                return false;
            }
        });

        // restartLoader drops any earlier loader with id 0, so every new view starts a fresh load.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Offered on rental rows. The row id is looked up again before the move, so the stored goods
     * are the ones that get moved.
     */
    private void showDamagedPopupMenu(View anchorView, final long id) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchorView);
        popupMenu.inflate(R.menu.damaged_popup);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_damaged:
                        Goods good = GoodsDao.getInstance().getItem(id);
                        // Nothing is moved if the goods can no longer be found. The menu item
                        // still counts as handled.
                        if (good != null) {
                            // Moves the goods to the damaged list, which offers the repaired menu.
                            GoodsDao.getInstance().moveGood(good, Contract.GoodsModel.GOODS_TYPE_DAMAGED);
                        }
                        return true;
                }
                return false;
            }
        });

        popupMenu.show();
    }

    private void showRepairedPopupMenu(View anchorView, final long id) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchorView);
        // Offered on damaged rows and moves goods back to rental.
        popupMenu.inflate(R.menu.repaired_popup);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_repaired:
                        Goods good = GoodsDao.getInstance().getItem(id);
                        if (good != null) {
                            // Moves the goods back to the rental list.
                            GoodsDao.getInstance().moveGood(good, Contract.GoodsModel.GOODS_TYPE_RENTAL);
                        }
                        return true;
                }
                return false;
            }
        });

        popupMenu.show();
    }

    public void onEvent(InventorySortEvent event) {
        sortList(event.sort);
    }

    /**
     * Returns false before the first load, when there is no GoodsAdapter yet. The saved sort is
     * then applied in onLoadFinished.
     */
    private boolean sortList(int sortType) {
        if (getListAdapter() != null && getListAdapter() instanceof GoodsAdapter) {
            switch (sortType) {
                case InventoryFragment.SORT_BY_NAME:
                    ((GoodsAdapter) getListAdapter()).sort(new Goods.NameComparator());
                    return true;
                case InventoryFragment.SORT_BY_BRAND:
                    ((GoodsAdapter) getListAdapter()).sort(new Goods.BrandComparator());
                    return true;
                case InventoryFragment.SORT_BY_PRICE:
                    ((GoodsAdapter) getListAdapter()).sort(new Goods.PriceComparator());
                    return true;
                case InventoryFragment.SORT_BY_STOCK:
                    ((GoodsAdapter) getListAdapter()).sort(new Goods.StockComparator());
                    return true;
                default:
                    ((GoodsAdapter) getListAdapter()).sort(new Goods.NameComparator());
                    return true;
            }
        }

        return false;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Opens the edit dialog for the id the adapter reports for the tapped row.
        GoodsDialog.getInstanceItem(id).show(getFragmentManager(), "goods_dialog");
    }


    /*
    Loader
     */

    @Override
    public Loader<List<Goods>> onCreateLoader(int i, Bundle bundle) {
        // Selects the non-deleted goods of this fragment's type. For example, type 3 gives
        // "deleted = 0 and goods_type = 3".
        return new BaseLoader<>(getActivity(), GoodsDao.getInstance(),
                "deleted = 0 and goods_type = " + mTypeGoods, null);
    }

    @Override
    public void onLoadFinished(Loader<List<Goods>> loader, List<Goods> goods) {
        // The first result creates the adapter. Later results swap data into the same adapter.
        if (getListAdapter() == null) {
            setListAdapter(new GoodsAdapter(getActivity(), goods));
        } else {
            ((GoodsAdapter) getListAdapter()).swapData(goods);
        }

        // Re-sorts after every load because the data arrives in the loader's order.
        sortList(PrefUtils.getInventorySort(getActivity()));
    }

    @Override
    public void onLoaderReset(Loader<List<Goods>> goodsLoader) {

    }

    /*
    Adapter
     */
    class GoodsAdapter extends BaseModelAdapter<Goods> {
        public GoodsAdapter(Context context, List<Goods> objects) {
            // Passes 0 as the layout resource because getView builds its own rows.
            super(context, 0, objects);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows are InventoryItemView instances, 48dp tall with the list padding, and are
            // reused after that.
            if (convertView == null) {
                convertView = new InventoryItemView(getActivity());
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dpToPx(getContext(), 48.0F)));
                convertView.setPadding(getResources().getDimensionPixelSize(R.dimen.list_padding_left), 0,
                        getResources().getDimensionPixelSize(R.dimen.list_padding_right), 0);
            }

            // Name, brand and stock are set on every bind, because a recycled row may still show
            // another goods.
            final Goods goods = (Goods) getItem(position);
            InventoryItemView itemView = (InventoryItemView) convertView;
            itemView.setName(goods.getName());
            itemView.setBrand(goods.getBrand());
            itemView.setInStock(String.valueOf(goods.getInStock()));


            // Damaged lists get no add action. mTypeGoods is fixed per fragment, so recycled rows
            // never carry a listener from another type. The event reaches whichever of
            // InventoryFragment and InventoryForSaleFragment is registered.
            if (mTypeGoods != Contract.GoodsModel.GOODS_TYPE_DAMAGED) {
                itemView.setAddListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new InventoryAddEvent(goods));
                    }
                });
            }

            return convertView;
        }
    }

}
