/*
 * Wires BTReceiverDialog's six Button fields to views found in the given source view and routes
 * each one's click to the matching handler; unbind reverses both steps. The constructor keeps each
 * clickable view in a field of its own so that unbind can later detach that view's listener after
 * the target's fields are cleared.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class BTReceiverDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which uses a null value to detect that the bindings were already released.
   */
  private BTReceiverDialog target;

  /**
   * Kept only so unbind can remove this view's click listener; the other view fields below serve
   * the same purpose for their buttons.
   */
  private View view2131361947;

  private View view2131362396;

  private View view2131362383;

  private View view2131362384;

  private View view2131362385;

  private View view2131362386;

  public BTReceiverDialog_ViewBinding(BTReceiverDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, and
    // castView checks that the view is a Button before it goes into the target field.
    view = Utils.findRequiredView(source, R.id.connectButton, "field 'connectButton' and method 'showConnectDialog'");
    target.connectButton = Utils.castView(view, R.id.connectButton, "field 'connectButton'", Button.class);
    view2131361947 = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap does
    // not open the device picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showConnectDialog();
      }
    });
    // The same find, cast, store and listen sequence repeats for the remote control and the four
    // push buttons.
    view = Utils.findRequiredView(source, R.id.remoteControlButton, "field 'remoteControlButton' and method 'onRemoteControlButton'");
    target.remoteControlButton = Utils.castView(view, R.id.remoteControlButton, "field 'remoteControlButton'", Button.class);
    view2131362396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoteControlButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.pushButton1, "field 'pushButton1' and method 'onButton1Pair'");
    target.pushButton1 = Utils.castView(view, R.id.pushButton1, "field 'pushButton1'", Button.class);
    view2131362383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton1Pair();
      }
    });
    view = Utils.findRequiredView(source, R.id.pushButton2, "field 'pushButton2' and method 'onButton2Pair'");
    target.pushButton2 = Utils.castView(view, R.id.pushButton2, "field 'pushButton2'", Button.class);
    view2131362384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton2Pair();
      }
    });
    view = Utils.findRequiredView(source, R.id.pushButton3, "field 'pushButton3' and method 'onButton3Pair'");
    target.pushButton3 = Utils.castView(view, R.id.pushButton3, "field 'pushButton3'", Button.class);
    view2131362385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton3Pair();
      }
    });
    view = Utils.findRequiredView(source, R.id.pushButton4, "field 'pushButton4' and method 'onButton4Pair'");
    target.pushButton4 = Utils.castView(view, R.id.pushButton4, "field 'pushButton4'", Button.class);
    view2131362386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton4Pair();
      }
    });
  }

  @Override
  public void unbind() {
    BTReceiverDialog target = this.target;
    // A second unbind call fails here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectButton = null;
    target.remoteControlButton = null;
    target.pushButton1 = null;
    target.pushButton2 = null;
    target.pushButton3 = null;
    target.pushButton4 = null;

    // Removing the listeners drops the anonymous classes that hold target, so these views no
    // longer keep the dialog reachable.
    view2131361947.setOnClickListener(null);
    view2131361947 = null;
    view2131362396.setOnClickListener(null);
    view2131362396 = null;
    view2131362383.setOnClickListener(null);
    view2131362383 = null;
    view2131362384.setOnClickListener(null);
    view2131362384 = null;
    view2131362385.setOnClickListener(null);
    view2131362385 = null;
    view2131362386.setOnClickListener(null);
    view2131362386 = null;
  }
}
