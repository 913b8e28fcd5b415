/*
 * Binds a ClassicGameHistoryDialog.ItemViewHolder to the views of one list row. The constructor
 * finds each required view by id under source, casts it to TextView and stores it in the holder's
 * field. Five of those views also get a DebouncingOnClickListener that forwards to the matching
 * holder click method. Those five views are kept in this object's fields so that unbind can detach
 * their listeners. unbind may run only once after construction, because a second call throws
 * IllegalStateException.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class ClassicGameHistoryDialog$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, and that is how a repeated unbind is detected.
   */
  private ClassicGameHistoryDialog.ItemViewHolder target;

  /**
   * Each of these five fields holds a row view that got a click listener, kept only so unbind can
   * remove that listener.
   */
  private View view2131362371;

  private View view2131362372;

  private View view2131362335;

  private View view2131362336;

  private View view2131362413;

  @UiThread
  public ClassicGameHistoryDialog$ItemViewHolder_ViewBinding(
      final ClassicGameHistoryDialog.ItemViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent under source, and the description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.penalty1, "field 'mPenalty1View' and method 'onPenalty1Click'");
    target.mPenalty1View = Utils.castView(view, R.id.penalty1, "field 'mPenalty1View'", TextView.class);
    view2131362335 = view;
    // The debouncing listener suppresses rapid repeat clicks, so one tap opens one dialog on the
    // holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPenalty1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.penalty2, "field 'mPenalty2View' and method 'onPenalty2Click'");
    target.mPenalty2View = Utils.castView(view, R.id.penalty2, "field 'mPenalty2View'", TextView.class);
    view2131362336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPenalty2Click();
      }
    });
    // The flag point, time and round text views that need no listener are bound directly by type
    // and are not kept in a field here.
    target.mFlagPoints1View = Utils.findRequiredViewAsType(source, R.id.flagPoint1, "field 'mFlagPoints1View'", TextView.class);
    view = Utils.findRequiredView(source, R.id.points1, "field 'mPoints1View' and method 'onPoints1Click'");
    target.mPoints1View = Utils.castView(view, R.id.points1, "field 'mPoints1View'", TextView.class);
    view2131362371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPoints1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.points2, "field 'mPoints2View' and method 'onPoints2Click'");
    target.mPoints2View = Utils.castView(view, R.id.points2, "field 'mPoints2View'", TextView.class);
    view2131362372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPoints2Click();
      }
    });
    target.mFlagPoints2View = Utils.findRequiredViewAsType(source, R.id.flagPoint2, "field 'mFlagPoints2View'", TextView.class);
    target.mTimeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTimeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.round, "field 'mRoundView' and method 'onRoundClick'");
    target.mRoundView = Utils.castView(view, R.id.round, "field 'mRoundView'", TextView.class);
    view2131362413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRoundClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassicGameHistoryDialog.ItemViewHolder target = this.target;
    // A second unbind finds target already null and fails here instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields drops its references to the row views.
    target.mPenalty1View = null;
    target.mPenalty2View = null;
    target.mFlagPoints1View = null;
    target.mPoints1View = null;
    target.mPoints2View = null;
    target.mFlagPoints2View = null;
    target.mTimeView = null;
    target.mRoundView = null;

    // Each listener is cleared before its view reference is dropped, so the views stop calling
    // into a holder that is no longer bound.
    view2131362335.setOnClickListener(null);
    view2131362335 = null;
    view2131362336.setOnClickListener(null);
    view2131362336 = null;
    view2131362371.setOnClickListener(null);
    view2131362371 = null;
    view2131362372.setOnClickListener(null);
    view2131362372 = null;
    view2131362413.setOnClickListener(null);
    view2131362413 = null;
  }
}
