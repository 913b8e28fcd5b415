/*
 * Connects a RentalDialog to the views in its inflated layout. The constructor looks up each
 * required view by id, stores the typed ones in the dialog's fields, and attaches click listeners
 * that forward to the dialog's handler methods. Each view that gets a listener is also kept in a
 * private field here so that unbind can later detach it. The constructor must run on the UI thread
 * once the layout exists. unbind may be called only once, and it clears both the dialog's view
 * fields and every listener set here.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class RentalDialog_ViewBinding implements Unbinder {
  /**
   * The dialog that receives the views and callbacks. unbind sets it to null, which is also how a
   * second unbind is detected.
   */
  private RentalDialog target;

  /**
   * Each View field below holds a view that got a listener in the constructor. It is kept only so
   * unbind can remove that listener.
   */
  private View view7f0a0078;

  private View view7f0a0079;

  private View view7f0a007a;

  private View view7f0a007b;

  private View view7f0a0169;

  private View view7f0a02ae;

  private View view7f0a006a;

  private View view7f0a0248;

  private View view7f0a02c6;

  private View view7f0a02c8;

  private View view7f0a0121;

  private View view7f0a0118;

  private View view7f0a01a8;

  private View view7f0a007c;

  private View view7f0a007d;

  @UiThread
  public RentalDialog_ViewBinding(final RentalDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_1, "field 'button1' and method 'onButton1Clicked'");
    target.button1 = Utils.castView(view, R.id.button_1, "field 'button1'", Button.class);
    view7f0a0078 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap reaches onButton1Clicked once. The anonymous listener keeps a reference to target, which
    // is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton1Clicked();
      }
    });
    // button_2 to button_4 repeat the button_1 pattern: lookup, cast to Button, keep for unbind,
    // then a listener calling the matching handler.
    view = Utils.findRequiredView(source, R.id.button_2, "field 'button2' and method 'onButton2Clicked'");
    target.button2 = Utils.castView(view, R.id.button_2, "field 'button2'", Button.class);
    view7f0a0079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton2Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_3, "field 'button3' and method 'onButton3Clicked'");
    target.button3 = Utils.castView(view, R.id.button_3, "field 'button3'", Button.class);
    view7f0a007a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton3Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_4, "field 'button4' and method 'onButton4Clicked'");
    target.button4 = Utils.castView(view, R.id.button_4, "field 'button4'", Button.class);
    view7f0a007b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton4Clicked();
      }
    });
    // These eight text views only display values and get no click listener. They therefore have no
    // View field here, and unbind only nulls them on the dialog. findRequiredViewAsType does the
    // lookup and the type check in one call.
    target.languageView = Utils.findRequiredViewAsType(source, R.id.languageValue, "field 'languageView'", TextView.class);
    target.soundtrackView = Utils.findRequiredViewAsType(source, R.id.soundtackValue, "field 'soundtrackView'", TextView.class);
    target.preSoundtrackView = Utils.findRequiredViewAsType(source, R.id.preSoundtackValue, "field 'preSoundtrackView'", TextView.class);
    target.step1SoundtrackView = Utils.findRequiredViewAsType(source, R.id.step1SoundtackValue, "field 'step1SoundtrackView'", TextView.class);
    target.step2SoundtrackView = Utils.findRequiredViewAsType(source, R.id.step2SoundtackValue, "field 'step2SoundtrackView'", TextView.class);
    target.modeView = Utils.findRequiredViewAsType(source, R.id.modeValue, "field 'modeView'", TextView.class);
    target.gameWinView = Utils.findRequiredViewAsType(source, R.id.gameWinValue, "field 'gameWinView'", TextView.class);
    target.gameLoseView = Utils.findRequiredViewAsType(source, R.id.gameLoseValue, "field 'gameLoseView'", TextView.class);
    // From here on only listeners are attached. The containers and the remaining buttons are not
    // stored on the dialog, so each is found without a cast and is referenced only by the field
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.languageContainer, "method 'onLanguageClicked'");
    view7f0a0169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.soundtrackContainer, "method 'onSoundtrackClicked'");
    view7f0a02ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSoundtrackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancelClicked'");
    view7f0a006a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.preSoundtrackContainer, "method 'onPreSoundtrackClicked'");
    view7f0a0248 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreSoundtrackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.step1SoundtrackContainer, "method 'onStep1SoundtrackClicked'");
    view7f0a02c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStep1SoundtrackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.step2SoundtrackContainer, "method 'onStep2SoundtrackClicked'");
    view7f0a02c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStep2SoundtrackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.gameWinContainer, "method 'onGameWinClicked'");
    view7f0a0121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGameWinClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.gameLoseContainer, "method 'onGameLoseClicked'");
    view7f0a0118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGameLoseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.modeContainer, "method 'onModeClicked'");
    view7f0a01a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModeClicked();
      }
    });
    // button_auto and button_stop have listeners but, unlike button_1 to button_4, no field on the
    // dialog.
    view = Utils.findRequiredView(source, R.id.button_auto, "method 'onAutoClicked'");
    view7f0a007c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_stop, "method 'onStopClicked'");
    view7f0a007d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The dialog is copied to a local before this.target is nulled. The clearing below still has
    // it, while a second call finds null and throws.
    RentalDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the dialog's view fields stops it from holding on to a view tree that is being torn
    // down.
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;
    target.languageView = null;
    target.soundtrackView = null;
    target.preSoundtrackView = null;
    target.step1SoundtrackView = null;
    target.step2SoundtrackView = null;
    target.modeView = null;
    target.gameWinView = null;
    target.gameLoseView = null;

    // Each listener must be removed because it still points at target through the captured
    // constructor parameter; nulling this.target alone would leave the views referencing the
    // dialog. The constructor set all fifteen View fields, so none is null here on the first call.
    view7f0a0078.setOnClickListener(null);
    view7f0a0078 = null;
    view7f0a0079.setOnClickListener(null);
    view7f0a0079 = null;
    view7f0a007a.setOnClickListener(null);
    view7f0a007a = null;
    view7f0a007b.setOnClickListener(null);
    view7f0a007b = null;
    view7f0a0169.setOnClickListener(null);
    view7f0a0169 = null;
    view7f0a02ae.setOnClickListener(null);
    view7f0a02ae = null;
    view7f0a006a.setOnClickListener(null);
    view7f0a006a = null;
    view7f0a0248.setOnClickListener(null);
    view7f0a0248 = null;
    view7f0a02c6.setOnClickListener(null);
    view7f0a02c6 = null;
    view7f0a02c8.setOnClickListener(null);
    view7f0a02c8 = null;
    view7f0a0121.setOnClickListener(null);
    view7f0a0121 = null;
    view7f0a0118.setOnClickListener(null);
    view7f0a0118 = null;
    view7f0a01a8.setOnClickListener(null);
    view7f0a01a8 = null;
    view7f0a007c.setOnClickListener(null);
    view7f0a007c = null;
    view7f0a007d.setOnClickListener(null);
    view7f0a007d = null;
  }
}
