/*
 * Shows the rate rows for one goods type in a list and re-sorts them when the user picks a sort
 * order. getInstance puts the type into the arguments, and onCreate reads it back. onViewCreated
 * restarts loader 0, whose selection filters on that type, and onLoadFinished either creates the
 * adapter or swaps in the new rows, then applies the sort saved in PrefUtils. Between onCreateView
 * and onDestroyView the fragment is registered on the default EventBus, so an
 * InventoryRateSortEvent re-sorts the rows already shown. Tapping a row opens a GoodsDialog for
 * that row's id.
 */
package ru.fendavex.paintball.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import de.greenrobot.event.EventBus;

import java.util.List;

import ru.fendavex.paintball.DisplayUtils;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.dialogs.GoodsDialog;
import ru.fendavex.paintball.events.InventoryRateSortEvent;
import ru.fendavex.paintball.loaders.RateViewLoader;
import ru.fendavex.paintball.ui.RateItemView;
import ru.fendavex.paintball.views.RateView;

@SuppressWarnings("ConstantConditions")
public class RateListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<RateView>>{

	/**
	 * Bundle key that getInstance writes and onCreate requires.
	 */
	public static final String ARG_GOODS_TYPE  = "arg_goods_type";

	private static final String TAG = RateListFragment.class.getSimpleName();

	/**
	 * Goods type taken from the arguments in onCreate; it becomes part of the loader's selection
	 * string.
	 */
	private int mTypeGoods;
	/**
	 * Create instance of this fragment
	 * @param typeGoods type of goods to show
	 * @return {@link RateListFragment}
	 */
	public static RateListFragment getInstance(int typeGoods) {
		Bundle args = new Bundle();
		args.putInt(ARG_GOODS_TYPE, typeGoods);

		RateListFragment fragment = new RateListFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The containsKey check matters because Bundle.getInt returns 0 for a missing key, which
		// would otherwise silently load the rows for type 0.
		if (getArguments() == null || !getArguments().containsKey(ARG_GOODS_TYPE))
			throw new IllegalArgumentException("Type is not provided");
		mTypeGoods = getArguments().getInt(ARG_GOODS_TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rate_list, container, false);
		// super.onCreateView builds ListFragment's usual list, progress and empty-text views; they
		// are then added as the first child of list_container inside this fragment's own layout.
		View lv = super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);

		ViewGroup vg = (ViewGroup) v.findViewById(R.id.list_container);
		vg.addView(lv, 0);

		// Registration is undone in onDestroyView, so sort events reach the fragment only while
		// its view exists.
		EventBus.getDefault().register(this);

		return v;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The id is the adapter's item id for the tapped row, and the dialog looks up the goods
		// item by it.
		GoodsDialog.getInstanceItem(id).show(getFragmentManager(), "goods_dialog");
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setSelector(R.drawable.list_selector);

		// setEmptyText needs the standard list views built by onCreateView, so it runs here and
		// not earlier.
		setEmptyText(getString(R.string.no_items));

        // restartLoader, unlike initLoader, drops any earlier loader with id 0, so a recreated
        // view always queries again.
        getLoaderManager().restartLoader(0, null, this);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/*********************************************
	 * Events
	 ********************************************/

	public void onEvent(InventoryRateSortEvent event) {
		// If no rows have loaded yet, sortList returns false and the event has no effect; the
		// order still applies later, because RatesFragment saves it before posting and
		// onLoadFinished reads it back.
		sortList(event.sort);
	}

	/*********************************************
	 * Data
	 ********************************************/

	private boolean sortList(int sortBy) {
		// Returns false until onLoadFinished has set the adapter.
		if (getListAdapter() == null || !(getListAdapter() instanceof RateViewAdapter))
			return false;

		switch (sortBy) {
			case RatesFragment.SORT_BY_NAME:
				((RateViewAdapter) getListAdapter()).sort(new RateView.NameComparator());
				break;
			case RatesFragment.SORT_BY_BRAND:
				((RateViewAdapter) getListAdapter()).sort(new RateView.BrandComparator());
				break;
			case RatesFragment.SORT_BY_STOCK:
				((RateViewAdapter) getListAdapter()).sort(new RateView.StockComparator());
				break;
			case RatesFragment.SORT_BY_SALES:
				((RateViewAdapter) getListAdapter()).sort(new RateView.SalesComparator());
				break;
			case RatesFragment.SORT_BY_PRICE:
				((RateViewAdapter) getListAdapter()).sort(new RateView.PriceComparator());
				break;
			// Unknown or unset values fall back to name order.
			default:
				((RateViewAdapter) getListAdapter()).sort(new RateView.NameComparator());
				break;
		}
		return true;
	}

    @Override
    public Loader<List<RateView>> onCreateLoader(int id, Bundle args) {
        // The type is concatenated into the selection; for example, type 3 gives
        // "goods_table.goods_type = 3".
        return new RateViewLoader(getActivity(), "goods_table.goods_type = " + mTypeGoods);
    }

    @Override
    public void onLoadFinished(Loader<List<RateView>> loader, List<RateView> rates) {
        // The first load creates the adapter, and later loads reuse it through swapData.
        if (getListAdapter() == null)
            setListAdapter(new RateViewAdapter(getActivity(), rates));
        else ((RateViewAdapter) getListAdapter()).swapData(rates);

		// The sort is applied again after every load, because fresh data arrives in the loader's
		// order and not the user's chosen order.
		sortList(PrefUtils.getInventoryRateSort(getActivity()));
    }

    @Override
    public void onLoaderReset(Loader<List<RateView>> loader) { }


	/*********************************************
	 * Adapter
	 ********************************************/

	class RateViewAdapter extends BaseModelAdapter<RateView> {
		public RateViewAdapter(Context context, List<RateView> models) {
			// The resource id is 0 because getView builds each row view itself.
			super(context, 0, models);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their layout, so the size and padding are set only when a new
			// RateItemView is created.
			if (convertView == null) {
				convertView = new RateItemView(getActivity());
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 48)));
				convertView.setPadding(getResources().getDimensionPixelSize(R.dimen.list_padding_left), 0, getResources().getDimensionPixelSize(R.dimen.list_padding_right), 0);
			}

			// All five fields are set on every call, because a recycled view still shows the
			// previous row's values.
			RateView item = getItem(position);
			((RateItemView) convertView).setName(item.mName);
			((RateItemView) convertView).setBrand(item.mBrand);
			((RateItemView) convertView).setPrice(PaintBallApp.getCurrencyFormatted(item.mPrice));
			((RateItemView) convertView).setInStock(String.valueOf(item.mInStock));
			((RateItemView) convertView).setSales(String.valueOf(item.mSales));

			return convertView;
		}
	}
}
