/*
 * Connects a ScoreboardSettings instance to its inflated layout. The constructor looks up five
 * EditText fields and six buttons in the given root view and writes the fields straight into the
 * fragment. It gives each button a click listener that calls the matching fragment handler. unbind
 * reverses all of this and may run only once, after which the fragment holds no view references.
 */
package ru.fendavex.paintball.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class ScoreboardSettings_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the binding has already been
     * released.
     */
    private ScoreboardSettings target;

    /**
     * The button views are kept so that unbind can detach their listeners.
     */
    private View setDataView;
    private View syncTimerView;
    private View startGameView;
    private View stopGameView;
    private View startBreakView;
    private View stopBreakView;

    public ScoreboardSettings_ViewBinding(final ScoreboardSettings target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or if the view is not an EditText.
        // The quoted text names the field in that error.
        target.team1Text = Utils.findRequiredViewAsType(source, R.id.team1, "field 'team1Text'", EditText.class);
        target.team2Text = Utils.findRequiredViewAsType(source, R.id.team2, "field 'team2Text'", EditText.class);
        target.gameTimeText = Utils.findRequiredViewAsType(source, R.id.gameTime, "field 'gameTimeText'",	EditText.class);
        target.breakTimeText = Utils.findRequiredViewAsType(source, R.id.breakTime, "field 'breakTimeText'", EditText.class);
        target.messagesText = Utils.findRequiredViewAsType(source, R.id.messages, "field 'messagesText'", EditText.class);
        setDataView = Utils.findRequiredView(source, R.id.setData, "method 'onSetDataClick'");
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast
        // double tap reaches onSetDataClick only once.
        setDataView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSetDataClick();
            }
        });
        // The remaining buttons follow the same pattern, each forwarding to one no-argument
        // handler on the fragment.
        syncTimerView = Utils.findRequiredView(source, R.id.syncTimer, "method 'onSyncTimerClick'");
        syncTimerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSyncTimerClick();
            }
        });
        startGameView = Utils.findRequiredView(source, R.id.startGame, "method 'onStartGameClick'");
        startGameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onStartGameClick();
            }
        });
        stopGameView = Utils.findRequiredView(source, R.id.stopGame, "method 'onStopGameClick'");
        stopGameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onStopGameClick();
            }
        });
        startBreakView = Utils.findRequiredView(source, R.id.startBreak, "method 'onStartBreakClick'");
        startBreakView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onStartBreakClick();
            }
        });
        stopBreakView = Utils.findRequiredView(source, R.id.stopBreak, "method 'onStopBreakClick'");
        stopBreakView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onStopBreakClick();
            }
        });
    }

    @Override
    public void unbind() {
        ScoreboardSettings target = this.target;
        // A second call throws, since target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail fast, even if a step below throws.
        this.target = null;

        target.team1Text = null;
        target.team2Text = null;
        target.gameTimeText = null;
        target.breakTimeText = null;
        target.messagesText = null;

        // The anonymous listeners capture the fragment. Removing them before dropping the
        // references stops the button views from keeping the fragment reachable.
        setDataView.setOnClickListener(null);
        setDataView = null;
        syncTimerView.setOnClickListener(null);
        syncTimerView = null;
        startGameView.setOnClickListener(null);
        startGameView = null;
        stopGameView.setOnClickListener(null);
        stopGameView = null;
        startBreakView.setOnClickListener(null);
        startBreakView = null;
        stopBreakView.setOnClickListener(null);
        stopBreakView = null;
    }
}
