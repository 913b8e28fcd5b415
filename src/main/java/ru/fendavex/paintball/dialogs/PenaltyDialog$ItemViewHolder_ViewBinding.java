/*
 * Connects a PenaltyDialog.ItemViewHolder to the views of one penalty row and routes their events
 * to the holder's handler methods. The constructor looks up the spinner, the two edit fields and
 * the remove button by id. It stores the first three in the holder's fields and attaches a
 * listener to each view. unbind reverses every step, detaching the listeners and clearing the
 * holder's fields, and may be called only once.
 */
package ru.fendavex.paintball.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class PenaltyDialog$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder receiving views and events; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private PenaltyDialog.ItemViewHolder target;

  /**
   * Views and watchers are kept so unbind can detach exactly the listeners added here.
   */
  private View penaltyListView;

  private TextWatcher commentWatcher;

  private View commentView;

  private TextWatcher timeWatcher;

  private View timeView;

  private View removeView;

  @UiThread
  public PenaltyDialog$ItemViewHolder_ViewBinding(final PenaltyDialog.ItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the row layout lacks this id; the description string names the
    // field and method for that error.
    view = Utils.findRequiredView(source, R.id.penaltyList, "field 'mPenaltyList' and method 'onTypeSelected'");
    target.mPenaltyList = Utils.castView(view, R.id.penaltyList, "field 'mPenaltyList'", Spinner.class);
    penaltyListView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is forwarded, and onTypeSelected maps it to a Penalty type; clearing
        // the selection does nothing.
        target.onTypeSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.comment, "field 'mCommentView' and method 'onCommentChanged'");
    target.mCommentView = Utils.castView(view, R.id.comment, "field 'mCommentView'", EditText.class);
    commentView = view;
    commentWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The text is cast to Editable for onCommentChanged. The watcher fires on every change,
        // including setText calls made from setHistoryEntity.
        target.onCommentChanged(Utils.castParam(p0, "onTextChanged", 0, "onCommentChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(commentWatcher);
    view = Utils.findRequiredView(source, R.id.time, "field 'mTimeView' and method 'onTimeChanged'");
    target.mTimeView = Utils.castView(view, R.id.time, "field 'mTimeView'", EditText.class);
    timeView = view;
    timeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTimeChanged(Utils.castParam(p0, "onTextChanged", 0, "onTimeChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(timeWatcher);
    // The remove button is only wired to a method and is not stored in the holder.
    view = Utils.findRequiredView(source, R.id.remove, "method 'onRemoveClick'");
    removeView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap does not
    // trigger onRemoveClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveClick();
      }
    });
  }

  @Override
  public void unbind() {
    PenaltyDialog.ItemViewHolder target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPenaltyList = null;
    target.mCommentView = null;
    target.mTimeView = null;

    ((AdapterView<?>) penaltyListView).setOnItemSelectedListener(null);
    penaltyListView = null;
    ((TextView) commentView).removeTextChangedListener(commentWatcher);
    commentWatcher = null;
    commentView = null;
    ((TextView) timeView).removeTextChangedListener(timeWatcher);
    timeWatcher = null;
    timeView = null;
    removeView.setOnClickListener(null);
    removeView = null;
  }
}
