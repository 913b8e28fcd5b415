/*
 * ButterKnife binding for RateItemView. It resolves the five TextView children by id into the
 * row's fields when created and nulls them on unbind. RateItemView's init creates it through
 * ButterKnife.bind(this), so the row is both target and source.
 */
package ru.fendavex.paintball.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class RateItemView_ViewBinding implements Unbinder {
  private RateItemView target;

  public RateItemView_ViewBinding(RateItemView target) {
    this(target, target);
  }

  public RateItemView_ViewBinding(RateItemView target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and to be a TextView; otherwise it fails with a
    // message naming the field.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.name, "field 'tvName'", TextView.class);
    target.tvBrand = Utils.findRequiredViewAsType(source, R.id.brand, "field 'tvBrand'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'tvPrice'", TextView.class);
    target.tvInStock = Utils.findRequiredViewAsType(source, R.id.in_stock, "field 'tvInStock'", TextView.class);
    target.tvSales = Utils.findRequiredViewAsType(source, R.id.sales, "field 'tvSales'", TextView.class);
  }

  @Override
  public void unbind() {
    RateItemView target = this.target;
    // Clearing target first makes any later unbind call throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvBrand = null;
    target.tvPrice = null;
    target.tvInStock = null;
    target.tvSales = null;
  }
}
