/*
 * Connects an ActiveAttackGameFragment to the views of its layout. The constructor looks up each
 * view by id in the given root and stores it in a field of the fragment. For clickable views it
 * also attaches a debouncing listener that forwards the click to a fragment method. The binding
 * keeps its own reference to every view that got a listener, so unbind can detach those listeners
 * and clear the fragment's view fields. The constructor needs a root that already contains every
 * listed id, and unbind may be called only once, because a second call throws.
 */
package ru.fendavex.paintball.game;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.widgets.UpdatedTeamView;

public class ActiveAttackGameFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields and handlers this binding fills. Unbind sets it to null, and that
     * is how a repeated unbind is detected.
     */
    private ActiveAttackGameFragment target;

    /**
     * Each ...ClickView field holds a view that received a listener, kept so unbind can remove
     * that listener. For jump1, jump2, jump3, goggles and switchRole this is the only reference,
     * since the fragment gets no field for them.
     */
    private View base1ClickView;

    private View base2ClickView;

    private View brakeTimeClickView;

    private View startClickView;

    private View stopClickView;

    private View switchSideClickView;

    private View approveClickView;

    private View jump1ClickView;

    private View jump2ClickView;

    private View jump3ClickView;

    private View gogglesClickView;

    private View switchRoleClickView;

    /**
     * Every lookup is required. Utils.findRequiredView throws if the id is absent from source, and
     * the quoted text names the field or method that needed it in that error. castView and
     * findRequiredViewAsType also fail when the view is not of the stated class.
     */
    public ActiveAttackGameFragment_ViewBinding(final ActiveAttackGameFragment target, View source) {
        this.target = target;

        // Temporary reused for each view that is both stored and clickable, held before it is cast
        // so the same instance also gets the listener.
        View view;
        // Both team views must be UpdatedTeamView instances. A view of another class under the
        // same id fails here instead of at first use.
        target.teamView1 = Utils.findRequiredViewAsType(source, R.id.teamView1, "field 'teamView1'", UpdatedTeamView.class);
        target.teamView2 = Utils.findRequiredViewAsType(source, R.id.teamView2, "field 'teamView2'", UpdatedTeamView.class);
        view = Utils.findRequiredView(source, R.id.base1, "field 'base1Button' and method 'base1ButtonClick'");
        target.base1Button = Utils.castView(view, R.id.base1, "field 'base1Button'", Button.class);
        base1ClickView = view;
        // DebouncingOnClickListener suppresses clicks that follow in quick succession, so a fast
        // double tap on base1 reaches base1ButtonClick once. Each listener captures the final
        // target parameter.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.base1ButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.base2, "field 'base2Button' and method 'base2ButtonClick'");
        target.base2Button = Utils.castView(view, R.id.base2, "field 'base2Button'", Button.class);
        base2ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.base2ButtonClick();
            }
        });
        target.team1TimerView = Utils.findRequiredViewAsType(source, R.id.team1Timer, "field 'team1TimerView'", TextView.class);
        target.team2TimerView = Utils.findRequiredViewAsType(source, R.id.team2Timer, "field 'team2TimerView'", TextView.class);
        target.gameTimeView = Utils.findRequiredViewAsType(source, R.id.gameTimeTimer, "field 'gameTimeView'", TextView.class);
        // The brake-time display is clickable but is cast to TextView, not Button, so it must be a
        // TextView in the layout.
        view = Utils.findRequiredView(source, R.id.brakeTimeTimer, "field 'brakeTimeView' and method 'onBrakeTimeClick'");
        target.brakeTimeView = Utils.castView(view, R.id.brakeTimeTimer, "field 'brakeTimeView'", TextView.class);
        brakeTimeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBrakeTimeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.startButton, "field 'startButton' and method 'startButtonClick'");
        target.startButton = Utils.castView(view, R.id.startButton, "field 'startButton'", Button.class);
        startClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.stopButton, "field 'stopButton' and method 'stopButtonClick'");
        target.stopButton = Utils.castView(view, R.id.stopButton, "field 'stopButton'", Button.class);
        stopClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.stopButtonClick();
            }
        });
        // switchSideLabel, team1Attack, team2Attack and jumpContainer are stored as plain View
        // with no type check, so any view class with these ids is accepted.
        target.switchSideLabel = Utils.findRequiredView(source, R.id.switchSideLabel, "field 'switchSideLabel'");
        view = Utils.findRequiredView(source, R.id.switchSide, "field 'switchSideButton' and method 'onSwitchSideClick'");
        target.switchSideButton = Utils.castView(view, R.id.switchSide, "field 'switchSideButton'", Button.class);
        switchSideClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchSideClick();
            }
        });
        target.team1Attack = Utils.findRequiredView(source, R.id.team1Attack, "field 'team1Attack'");
        target.team2Attack = Utils.findRequiredView(source, R.id.team2Attack, "field 'team2Attack'");
        // Only bound here; nothing in this binding writes its text.
        target.serverUrlView = Utils.findRequiredViewAsType(source, R.id.serverUrl, "field 'serverUrlView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.approve, "field 'approveButton' and method 'approveButtonClick'");
        target.approveButton = Utils.castView(view, R.id.approve, "field 'approveButton'", Button.class);
        approveClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.approveButtonClick();
            }
        });
        // Both team containers must be LinearLayout, since the fields are typed that way.
        target.teamContainer1 = Utils.findRequiredViewAsType(source, R.id.teamContainer1, "field 'teamContainer1'", LinearLayout.class);
        target.teamContainer2 = Utils.findRequiredViewAsType(source, R.id.teamContainer2, "field 'teamContainer2'", LinearLayout.class);
        target.jumpContainer = Utils.findRequiredView(source, R.id.jumpContainer, "field 'jumpContainer'");
        // From here on, views are looked up only to attach listeners, and the fragment receives no
        // field for them.
        view = Utils.findRequiredView(source, R.id.jump1, "method 'onJump1Click'");
        jump1ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onJump1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.jump2, "method 'onJump2Click'");
        jump2ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onJump2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.jump3, "method 'onJump3Click'");
        jump3ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onJump3Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.gogglesButton, "method 'onGogglesClick'");
        gogglesClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGogglesClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.switchRole, "method 'onSwitchRoleClick'");
        switchRoleClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchRoleClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copies target to a local and clears the field before doing any work. The null check then
        // turns every later call into an IllegalStateException, while this call can still reach
        // the fragment.
        ActiveAttackGameFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the fragment's references lets the views be collected once the layout is gone.
        // Fragment code that touches these fields after unbind sees null.
        target.teamView1 = null;
        target.teamView2 = null;
        target.base1Button = null;
        target.base2Button = null;
        target.team1TimerView = null;
        target.team2TimerView = null;
        target.gameTimeView = null;
        target.brakeTimeView = null;
        target.startButton = null;
        target.stopButton = null;
        target.switchSideLabel = null;
        target.switchSideButton = null;
        target.team1Attack = null;
        target.team2Attack = null;
        target.serverUrlView = null;
        target.approveButton = null;
        target.teamContainer1 = null;
        target.teamContainer2 = null;
        target.jumpContainer = null;

        // Listeners are removed before the references are dropped. Each listener holds the
        // fragment, so a view that outlives the binding would otherwise keep the fragment alive
        // and could still call its handlers. Every ...ClickView was set in the constructor, so
        // none is null on the single permitted call.
        base1ClickView.setOnClickListener(null);
        base1ClickView = null;
        base2ClickView.setOnClickListener(null);
        base2ClickView = null;
        brakeTimeClickView.setOnClickListener(null);
        brakeTimeClickView = null;
        startClickView.setOnClickListener(null);
        startClickView = null;
        stopClickView.setOnClickListener(null);
        stopClickView = null;
        switchSideClickView.setOnClickListener(null);
        switchSideClickView = null;
        approveClickView.setOnClickListener(null);
        approveClickView = null;
        jump1ClickView.setOnClickListener(null);
        jump1ClickView = null;
        jump2ClickView.setOnClickListener(null);
        jump2ClickView = null;
        jump3ClickView.setOnClickListener(null);
        jump3ClickView = null;
        gogglesClickView.setOnClickListener(null);
        gogglesClickView = null;
        // switchRole is the last listener set in the constructor and the last removed here. A new
        // clickable view needs a matching field, listener and removal in both places.
        switchRoleClickView.setOnClickListener(null);
        switchRoleClickView = null;
    }
}
