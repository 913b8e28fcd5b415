/*
 * Connects TournamentDialog's fields and handlers to the views of its layout. The constructor
 * looks up each required view by id, casts it where a field needs a type and assigns it into the
 * dialog. It also attaches listeners that call the annotated methods: a text watcher for the
 * filter field, an item-selected listener for the date spinner and click listeners for the four
 * buttons. The views carrying listeners are kept so unbind can detach them, and unbind clears
 * every field the constructor set.
 */
package ru.fendavex.paintball.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import ru.fendavex.paintball.R;

public class TournamentDialog_ViewBinding implements Unbinder {
  private TournamentDialog target;

  /**
   * Kept only so unbind can remove the same watcher and listeners from the same views.
   */
  private View etFieldFilterView;
  private TextWatcher etFieldFilterTextWatcher;
  private View spinnerDateView;
  private View btnStartView;
  private View btnRefreshView;
  private View btnChooseView;
  private View btnCancelView;

  public TournamentDialog_ViewBinding(final TournamentDialog target, View source) {
    this.target = target;

    View view;
    target.lvGameList = Utils.findRequiredViewAsType(source, R.id.lvGameList, "field 'lvGameList'", ListView.class);
    target.tvEmptyList = Utils.findRequiredViewAsType(source, R.id.tvEmptyList, "field 'tvEmptyList'", TextView.class);
    target.etTournamentId = Utils.findRequiredViewAsType(source, R.id.etTournamentId, "field 'etTournamentId'", EditText.class);
    // findRequiredView fails if the layout lacks the id, with a message naming the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.etFieldFilter, "field 'etFieldFilter' and method 'onFilterTextChanged'");
    target.etFieldFilter = Utils.castView(view, R.id.etFieldFilter, "field 'etFieldFilter'", EditText.class);
    etFieldFilterView = view;
    // Only onTextChanged forwards, so filtering runs on each text change; castParam converts the
    // CharSequence to the Editable the handler expects.
    etFieldFilterTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onFilterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "onFilterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etFieldFilterTextWatcher);
    view = Utils.findRequiredView(source, R.id.spinnerDate, "field 'mSpinnerDate' and method 'onDateSelected'");
    target.mSpinnerDate = Utils.castView(view, R.id.spinnerDate, "field 'mSpinnerDate'", Spinner.class);
    spinnerDateView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onDateSelected();
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.pbTournamentLoadProgress = Utils.findRequiredView(source, R.id.pbTournamentLoadProgress, "field 'pbTournamentLoadProgress'");
    view = Utils.findRequiredView(source, R.id.btnStart, "field 'startBtn' and method 'onStartClick'");
    target.startBtn = Utils.castView(view, R.id.btnStart, "field 'startBtn'", MaterialButton.class);
    btnStartView = view;
    // The buttons use ButterKnife's debouncing click listener, which ignores rapid repeat clicks
    // before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    // The refresh, choose and cancel buttons are looked up only for their click handlers; the
    // dialog has no fields for them.
    view = Utils.findRequiredView(source, R.id.btnRefresh, "method 'onRefreshClicked'");
    btnRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChoose, "method 'onChooseClick'");
    btnChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancelClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    TournamentDialog target = this.target;
    // target is nulled first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog's view fields are cleared so it holds no views after unbinding.
    target.lvGameList = null;
    target.tvEmptyList = null;
    target.etTournamentId = null;
    target.etFieldFilter = null;
    target.mSpinnerDate = null;
    target.pbTournamentLoadProgress = null;
    target.startBtn = null;

    ((TextView) etFieldFilterView).removeTextChangedListener(etFieldFilterTextWatcher);
    etFieldFilterTextWatcher = null;
    etFieldFilterView = null;
    ((AdapterView<?>) spinnerDateView).setOnItemSelectedListener(null);
    spinnerDateView = null;
    btnStartView.setOnClickListener(null);
    btnStartView = null;
    btnRefreshView.setOnClickListener(null);
    btnRefreshView = null;
    btnChooseView.setOnClickListener(null);
    btnChooseView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
