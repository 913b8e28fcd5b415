/*
 * Connects an UpdatedTeamView to the views inflated inside it. Each bound field is looked up by id
 * and type, and the name, edit, minus and plus views get debounced click listeners that forward to
 * the view's handler methods. The four view fields hold the clickable views only so that unbind
 * can remove their listeners. The view calls ButterKnife.bind in its constructor right after
 * inflation, which builds this binding before any setter uses the fields. unbind nulls every
 * field, and after that those views can no longer be reached through the target.
 */
package ru.fendavex.paintball.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class UpdatedTeamView_ViewBinding implements Unbinder {
  private UpdatedTeamView target;

  private View view2131362295;

  private View view2131362008;

  private View view2131362208;

  private View view2131362370;

  /**
   * With no separate source, the view itself is searched, because the team layout was inflated
   * straight into it.
   */
  public UpdatedTeamView_ViewBinding(UpdatedTeamView target) {
    this(target, target);
  }

  public UpdatedTeamView_ViewBinding(final UpdatedTeamView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.name, "field 'nameView' and method 'onNameClicked'");
    target.nameView = Utils.castView(view, R.id.name, "field 'nameView'", TextView.class);
    view2131362295 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has moved on, so a
    // quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClicked();
      }
    });
    // The score view is bound as a field only; its click listener is set in the view's own
    // constructor and unbind leaves it in place.
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreView'", TextView.class);
    target.penaltyTitleView = Utils.findRequiredViewAsType(source, R.id.scrollPenaltyTitle, "field 'penaltyTitleView'", TextView.class);
    target.roundPenaltyList = Utils.findRequiredViewAsType(source, R.id.roundPenaltyList, "field 'roundPenaltyList'", LinearLayout.class);
    target.lifePenaltyList = Utils.findRequiredViewAsType(source, R.id.lifePenaltyList, "field 'lifePenaltyList'", LinearLayout.class);
    target.timeoutAvailableView = Utils.findRequiredViewAsType(source, R.id.timeoutAvailable, "field 'timeoutAvailableView'", TextView.class);
    target.playersView = Utils.findRequiredViewAsType(source, R.id.players, "field 'playersView'", LinearLayout.class);
    target.scrollPenaltyList = Utils.findRequiredViewAsType(source, R.id.scrollPenaltyList, "field 'scrollPenaltyList'", ScrollView.class);
    target.scrollLifePenaltyList = Utils.findRequiredViewAsType(source, R.id.scrollLifePenaltyList, "field 'scrollLifePenaltyList'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.minusIcon, "field 'minusImageView' and method 'onMinusClicked'");
    target.minusImageView = Utils.castView(view, R.id.minusIcon, "field 'minusImageView'", AppCompatImageView.class);
    view2131362208 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMinusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.plusIcon, "field 'plusImageView' and method 'onPlusClicked'");
    target.plusImageView = Utils.castView(view, R.id.plusIcon, "field 'plusImageView'", AppCompatImageView.class);
    view2131362370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlusClicked();
      }
    });
    // The edit icon has no field, only a listener, and it shares onNameClicked with the name view.
    view = Utils.findRequiredView(source, R.id.editIcon, "method 'onNameClicked'");
    view2131362008 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UpdatedTeamView target = this.target;
    // Unbinding twice throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.scoreView = null;
    target.penaltyTitleView = null;
    target.roundPenaltyList = null;
    target.lifePenaltyList = null;
    target.timeoutAvailableView = null;
    target.playersView = null;
    target.scrollPenaltyList = null;
    target.scrollLifePenaltyList = null;
    target.minusImageView = null;
    target.plusImageView = null;

    // Clearing each stored view's listener removes the anonymous listeners that hold the target,
    // so the views stop calling into the unbound view.
    view2131362295.setOnClickListener(null);
    view2131362295 = null;
    view2131362208.setOnClickListener(null);
    view2131362208 = null;
    view2131362370.setOnClickListener(null);
    view2131362370 = null;
    view2131362008.setOnClickListener(null);
    view2131362008 = null;
  }
}
