/*
 * Binds the row views of a GameHistoryDialog.ItemViewHolder and releases them again. The
 * constructor looks up each required view in the given row view, casts it to TextView and stores
 * it in the holder's fields. Five of those views also get click listeners that forward to the
 * holder's penalty, flag and round handlers. Those five views are kept in fields here so that
 * unbind can detach their listeners, and unbind may run only once per instance.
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

public class GameHistoryDialog$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private GameHistoryDialog.ItemViewHolder target;

  /**
   * Row view bound to R.id.penalty1, kept only so unbind can remove its click listener; the next
   * four fields do the same for penalty2, flagPoint1, flagPoint2 and round.
   */
  private View view2131362335;

  private View view2131362336;

  private View view2131362058;

  private View view2131362059;

  private View view2131362413;

  /**
   * Each findRequiredView call throws when the id is missing from source, naming the field and
   * method from its description string, so a row layout that lacks any of these ten ids cannot be
   * bound. Clicks go through DebouncingOnClickListener, which drops further clicks that arrive
   * before the first one has been handled.
   */
  @UiThread
  public GameHistoryDialog$ItemViewHolder_ViewBinding(GameHistoryDialog.ItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.penalty1, "field 'mPenalty1View' and method 'onPenalty1Click'");
    target.mPenalty1View = Utils.castView(view, R.id.penalty1, "field 'mPenalty1View'", TextView.class);
    view2131362335 = view;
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
    view = Utils.findRequiredView(source, R.id.flagPoint1, "field 'mFlagPoints1View' and method 'onFlag1Click'");
    target.mFlagPoints1View = Utils.castView(view, R.id.flagPoint1, "field 'mFlagPoints1View'", TextView.class);
    view2131362058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlag1Click();
      }
    });
    target.mPoints1View = Utils.findRequiredViewAsType(source, R.id.points1, "field 'mPoints1View'", TextView.class);
    target.mPoints2View = Utils.findRequiredViewAsType(source, R.id.points2, "field 'mPoints2View'", TextView.class);
    view = Utils.findRequiredView(source, R.id.flagPoint2, "field 'mFlagPoints2View' and method 'onFlag2Click'");
    target.mFlagPoints2View = Utils.castView(view, R.id.flagPoint2, "field 'mFlagPoints2View'", TextView.class);
    view2131362059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlag2Click();
      }
    });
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
    target.mCorrection1View = Utils.findRequiredViewAsType(source, R.id.correction1, "field 'mCorrection1View'", TextView.class);
    target.mCorrection2View = Utils.findRequiredViewAsType(source, R.id.correction2, "field 'mCorrection2View'", TextView.class);
  }

  /**
   * Throws IllegalStateException on a second call. It clears the target reference first, then
   * nulls all ten holder fields, then detaches and forgets the five clickable views.
   */
  @Override
  @CallSuper
  public void unbind() {
    GameHistoryDialog.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPenalty1View = null;
    target.mPenalty2View = null;
    target.mFlagPoints1View = null;
    target.mPoints1View = null;
    target.mPoints2View = null;
    target.mFlagPoints2View = null;
    target.mTimeView = null;
    target.mRoundView = null;
    target.mCorrection1View = null;
    target.mCorrection2View = null;

    view2131362335.setOnClickListener(null);
    view2131362335 = null;
    view2131362336.setOnClickListener(null);
    view2131362336 = null;
    view2131362058.setOnClickListener(null);
    view2131362058 = null;
    view2131362059.setOnClickListener(null);
    view2131362059 = null;
    view2131362413.setOnClickListener(null);
    view2131362413 = null;
  }
}
