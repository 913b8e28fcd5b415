/*
 * Shows a form dialog that creates a goods item or edits a stored one, then saves the result
 * through GoodsDao. A factory method stores either an item id or a type in the fragment arguments.
 * onCreate turns the id into a loaded Goods or keeps the type, onCreateDialog builds the form
 * through getView, and saveGoods validates and saves on OK. Whether mGoods is non-null picks the
 * edit path throughout: the title, the prefilled fields, and whether saveGoods updates that object
 * or builds a new one from the spinner.
 */
package ru.fendavex.paintball.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ru.fendavex.paintball.AdapterViewUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.dao.GoodsDao;
import ru.fendavex.paintball.database.models.Goods;
import ru.fendavex.paintball.database.models.GoodsType;

public class GoodsDialog extends DialogFragment {

    private static final String TAG = GoodsDialog.class.getSimpleName();
    /**
     * Argument keys; a dialog built by either factory carries only one of them, and onCreate
     * checks the item key first.
     */
    public static final String ARG_GOODS_ITEM = "arg_goods_item";
    public static final String ARG_GOODS_TYPE = "arg_goods_type";

    /**
     * Set from the type argument, or -1 when the arguments lack it; getView skips preselecting the
     * spinner for -1.
     */
    private int mType;
    /**
     * Item being edited, loaded in onCreate; null means a new item, and saveGoods then stores the
     * newly built item here.
     */
    private Goods mGoods;

    private Spinner mTypeSpinner;
    private EditText mItemNameEdit;
    private EditText mItemBrandEdit;
    private EditText mItemPriceEdit;
    private EditText mItemStockEdit;

    /**
     * Builds a dialog for a new item whose spinner starts at the given type.
     */
    public static GoodsDialog getInstanceType(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_GOODS_TYPE, type);
        GoodsDialog dialog = new GoodsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Builds a dialog that loads and edits the stored item with this id.
     */
    public static GoodsDialog getInstanceItem(long id) {
        Bundle args = new Bundle();
        args.putLong(ARG_GOODS_ITEM, id);
        GoodsDialog dialog = new GoodsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            if (getArguments().containsKey(ARG_GOODS_ITEM)) {
                // Fetched when the fragment is created, so the form shows the item's stored
                // values.
                mGoods = GoodsDao.getInstance().getItem(getArguments().getLong(ARG_GOODS_ITEM));
            } else {
                mType = getArguments().getInt(ARG_GOODS_TYPE, -1);
            }
        }
    }

    /**
     * Inflates the form, fills the spinner with every goods type, and prefills it from mType and
     * mGoods. It must run after onCreate, which sets both.
     */
    public View getView(LayoutInflater inflater, Bundle savedInstanceState) {
        // No parent is passed because the AlertDialog hosts the view.
        View view = inflater.inflate(R.layout.dialog_goods, null);
        mTypeSpinner = (Spinner) view.findViewById(R.id.type_spinner);
        BaseModelAdapter<GoodsType> adapter = new BaseModelAdapter<>(getActivity(), android.R.layout.simple_spinner_item, GoodsType.getList(getActivity()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(adapter);

        mItemNameEdit = (EditText) view.findViewById(R.id.item_name);
        mItemBrandEdit = (EditText) view.findViewById(R.id.item_brend);
        mItemPriceEdit = (EditText) view.findViewById(R.id.item_price);
        mItemStockEdit = (EditText) view.findViewById(R.id.item_in_stock);

        if(mType != -1) {
            // AdapterViewUtils maps the type value to the spinner position that holds it.
            mTypeSpinner.setSelection(AdapterViewUtils.getItemPosition(mTypeSpinner, mType));
        }

        if(mGoods != null) {
            mItemNameEdit.setText(mGoods.getName());
            mItemBrandEdit.setText(mGoods.getBrand());
            // String.valueOf shows a price of 12.5f as "12.5", which Float.valueOf in saveGoods
            // reads back to the same value.
            mItemPriceEdit.setText(String.valueOf(mGoods.getPrice()));
            mItemStockEdit.setText(String.valueOf(mGoods.getInStock()));
        }

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The builder adds OK with a null listener. The title shows the new-item or edit string
        // depending on whether mGoods was loaded.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.DialogFragmentStyle)
                .setView(getView(getActivity().getLayoutInflater(), savedInstanceState))
                .setTitle(mGoods == null ? R.string.new_item : R.string.edit_item)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GoodsDialog.this.dismiss();
                    }
                }).create();
        // The positive button is rebound so the dialog stays open when validation fails
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The positive button is fetched once the dialog is showing, and its handler
                // closes the dialog only when saveGoods returns true.
                Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (saveGoods()) {
                            GoodsDialog.this.dismiss();
                        }
                    }
                });
            }
        });
        // Touches outside the window do not cancel the form, so it closes through Cancel or a
        // successful save.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns false and flags the first empty or unparsable field, checked in the order name, brand, price,
     * stock. Returns true only after the item is saved.
     */
    private boolean saveGoods() {
        String name, brand;
        float price;
        int stock;

        if(mItemNameEdit.getText().toString().trim().isEmpty()) {
            mItemNameEdit.setError(getString(R.string.error));
            return false;
        }
        if(mItemBrandEdit.getText().toString().trim().isEmpty()) {
            mItemBrandEdit.setError(getString(R.string.error));
            return false;
        }
        // Price and stock are not trimmed here: whitespace-only text passes this check, then trims
        // to "" below, fails parsing and flags the same field.
        if(mItemPriceEdit.getText().toString().isEmpty()) {
            mItemPriceEdit.setError(getString(R.string.error));
            return false;
        }
        if(mItemStockEdit.getText().toString().isEmpty()) {
            mItemStockEdit.setError(getString(R.string.error));
            return false;
        }
        name = mItemNameEdit.getText().toString().trim();
        brand = mItemBrandEdit.getText().toString().trim();
        try {
            // Float.valueOf accepts "12.5" or "1e3"; "abc" throws and flags the price field.
            price = Float.valueOf(mItemPriceEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            mItemPriceEdit.setError(getString(R.string.error));
            return false;
        }
        try {
            // Integer.valueOf rejects decimals, so a stock of "2.5" flags the stock field.
            stock = Integer.valueOf(mItemStockEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            mItemStockEdit.setError(getString(R.string.error));
            return false;
        }

        // Editing changes the loaded object in place; the type spinner is not read on this path.
        if(mGoods != null) {
            mGoods.setName(name);
            mGoods.setBrand(brand);
            mGoods.setPrice(price);
            mGoods.setInStock(stock);

        } else {
            // The spinner's selected item id, as returned by BaseModelAdapter, is used as the type
            // ordinal for the new item.
            int typeOrdinal = (int) mTypeSpinner.getSelectedItemId();
            mGoods = new Goods(name, brand, price, stock, typeOrdinal);
        }
        // Both paths end here, so new and edited items are saved by the same call.
        GoodsDao.getInstance().save(mGoods, null);
        return true;
    }
}
