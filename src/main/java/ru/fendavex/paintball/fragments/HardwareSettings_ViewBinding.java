/*
 * Links HardwareSettings to its layout. The constructor looks up each required view in source,
 * casts it into the matching fragment field, and, for clickable views, installs a
 * DebouncingOnClickListener that calls the fragment's handler. Each clickable view is also kept in
 * a private field of this class so that unbind can detach its listener later. unbind works only
 * once: it nulls the fragment's view fields and this object's target, and a second call throws
 * IllegalStateException.
 */
package ru.fendavex.paintball.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.ui.HardwareItemView;

public class HardwareSettings_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the bindings as already released.
   */
  private HardwareSettings target;

  /**
   * Each View field here keeps one clickable view so unbind can remove its listener.
   */
  private View view2131361947;

  private View view2131362396;

  private View view2131362383;

  private View view2131362384;

  private View view2131362385;

  private View view2131362386;

  private View view2131362387;

  private View view2131361903;

  private View view2131362319;

  /**
   * Must run on the UI thread. findRequiredView fails when an id is absent from source, so the
   * layout has to contain every id listed here.
   */
  @UiThread
  public HardwareSettings_ViewBinding(final HardwareSettings target, View source) {
    this.target = target;

    View view;
    // The description names the field and method and is used in the error reported when the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.connectButton, "field 'connectButton' and method 'showConnectDialog'");
    target.connectButton = Utils.castView(view, R.id.connectButton, "field 'connectButton'", Button.class);
    view2131361947 = view;
    // The debouncing listener drops clicks that come in quick succession, so a rapid double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showConnectDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.remoteControlButton, "field 'remoteControlButton' and method 'pairRemoteControl'");
    target.remoteControlButton = Utils.castView(view, R.id.remoteControlButton, "field 'remoteControlButton'", HardwareItemView.class);
    view2131362396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pairRemoteControl();
      }
    });
    view = Utils.findRequiredView(source, R.id.pushButton1, "field 'pushButton1' and method 'pairButton1'");
    target.pushButton1 = Utils.castView(view, R.id.pushButton1, "field 'pushButton1'", HardwareItemView.class);
    view2131362383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pairButton1();
      }
    });
    view = Utils.findRequiredView(source, R.id.pushButton2, "field 'pushButton2' and method 'pairButton2'");
    target.pushButton2 = Utils.castView(view, R.id.pushButton2, "field 'pushButton2'", HardwareItemView.class);
    view2131362384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pairButton2();
      }
    });
    view = Utils.findRequiredView(source, R.id.pushButton3, "field 'pushButton3' and method 'pairButton3'");
    target.pushButton3 = Utils.castView(view, R.id.pushButton3, "field 'pushButton3'", HardwareItemView.class);
    view2131362385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pairButton3();
      }
    });
    view = Utils.findRequiredView(source, R.id.pushButton4, "field 'pushButton4' and method 'pairButton4'");
    target.pushButton4 = Utils.castView(view, R.id.pushButton4, "field 'pushButton4'", HardwareItemView.class);
    view2131362386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pairButton4();
      }
    });
    view = Utils.findRequiredView(source, R.id.pushButton5, "field 'pushButton5' and method 'pairButton5'");
    target.pushButton5 = Utils.castView(view, R.id.pushButton5, "field 'pushButton5'", HardwareItemView.class);
    view2131362387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pairButton5();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScoreBoard, "field 'scoreBoardButton' and method 'pairScoreBoard'");
    target.scoreBoardButton = Utils.castView(view, R.id.btnScoreBoard, "field 'scoreBoardButton'", HardwareItemView.class);
    view2131361903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pairScoreBoard();
      }
    });
    // deviceList has no click binding, so no View field keeps it; its rows set their own listeners
    // in the fragment's adapter.
    target.deviceList = Utils.findRequiredViewAsType(source, R.id.deviceList, "field 'deviceList'", ListView.class);
    // This view is bound only to a method, so no fragment field is assigned for it.
    view = Utils.findRequiredView(source, R.id.openBluetooth, "method 'openBluetoothSettings'");
    view2131362319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openBluetoothSettings();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HardwareSettings target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields stops it from holding on to views that are gone.
    target.connectButton = null;
    target.remoteControlButton = null;
    target.pushButton1 = null;
    target.pushButton2 = null;
    target.pushButton3 = null;
    target.pushButton4 = null;
    target.pushButton5 = null;
    target.scoreBoardButton = null;
    target.deviceList = null;

    // Clearing the listeners removes the views' references to the fragment through the anonymous
    // listeners.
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
    view2131362387.setOnClickListener(null);
    view2131362387 = null;
    view2131361903.setOnClickListener(null);
    view2131361903 = null;
    view2131362319.setOnClickListener(null);
    view2131362319 = null;
  }
}
