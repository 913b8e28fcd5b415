/*
 * Connects PenaltyEditDialog's fields to views in its inflated layout and routes the spinner's
 * item selection to onTypeSelected. The constructor looks up each view by id and fails if one is
 * missing or of the wrong type. unbind reverses that once: it clears the fields and detaches the
 * listener.
 */
package ru.fendavex.paintball.game;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class PenaltyEditDialog_ViewBinding implements Unbinder {
  private PenaltyEditDialog target;

  /**
   * Holds the spinner reference so that unbind can remove the listener from the same view.
   */
  private View view7f0a0227;

  @UiThread
  public PenaltyEditDialog_ViewBinding(PenaltyEditDialog target, View source) {
    this.target = target;

    View view;
    target.mMinuteEdit = Utils.findRequiredViewAsType(source, R.id.minuteEdit, "field 'mMinuteEdit'", EditText.class);
    target.mSecondsEdit = Utils.findRequiredViewAsType(source, R.id.secondsEdit, "field 'mSecondsEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.penaltyList, "field 'mPenaltyList' and method 'onTypeSelected'");
    target.mPenaltyList = Utils.castView(view, R.id.penaltyList, "field 'mPenaltyList'", Spinner.class);
    view7f0a0227 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onTypeSelected(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PenaltyEditDialog target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMinuteEdit = null;
    target.mSecondsEdit = null;
    target.mPenaltyList = null;

    ((AdapterView<?>) view7f0a0227).setOnItemSelectedListener(null);
    view7f0a0227 = null;
  }
}
