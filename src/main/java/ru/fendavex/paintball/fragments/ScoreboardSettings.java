/*
 * Screen that edits scoreboard settings and forwards button presses to the scoreboard it gets from
 * the host activity's PC receiver. onViewCreated binds the views and fetches the receiver and the
 * scoreboard, so every click handler depends on it having run first. onDestroyView detaches the
 * listener and clears the bindings. The text fields are read into a ScoreboardData only when Set
 * data or Sync timer is pressed. While the fragment is resumed, messages posted on the default
 * EventBus are appended to the log field.
 */
package ru.fendavex.paintball.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.math.NumberUtils;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.events.MessageEvent;
import ru.fendavex.paintball.hardware.PCReceiver;
import ru.fendavex.paintball.hardware.scoreboard.IScoreboard;
import ru.fendavex.paintball.hardware.scoreboard.ScoreboardData;

public class ScoreboardSettings extends Fragment implements PCReceiver.ConnectionListener {
    private static final String TAG = ScoreboardSettings.class.getSimpleName();
    private static final int REQUEST_ENABLE_BT = 100;

    @BindView(R.id.team1) EditText team1Text;
    @BindView(R.id.team2) EditText team2Text;
    @BindView(R.id.gameTime) EditText gameTimeText;
    @BindView(R.id.breakTime) EditText breakTimeText;
    @BindView(R.id.messages) EditText messagesText;

    private PCReceiver mPcReceiver;
    private IScoreboard scoreboard;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_scoreboard_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because it fills the EditText fields and click handlers that
        // createData and the event handler use. The returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // The cast requires the host to be ActivityMain; any other activity throws
        // ClassCastException here.
        mPcReceiver = ((ActivityMain)getActivity()).getPcReceiver();
        mPcReceiver.addConnectionListener(this);
        scoreboard = mPcReceiver.getScoreboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the receiver stored in onViewCreated, so the listener removed here is the same
        // instance that was added there.
        mPcReceiver.removeConnectionListener(this);
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only from onResume to onPause, so events stop before onDestroyView
        // clears the message field.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its onEventMainThread name and calls it on the main thread,
     * which is why it can touch the view directly.
     */
    public void onEventMainThread(MessageEvent evt) {
        Log.d(TAG, "onEventMainThread: " + evt.getMessage());
        messagesText.append(evt.getMessage());
    }

    @OnClick(R.id.setData)
    void onSetDataClick() {
        scoreboard.setData(createData());
    }

    @OnClick(R.id.syncTimer)
    void onSyncTimerClick() {
        scoreboard.syncTime(createData());
    }

    @OnClick(R.id.startGame)
    void onStartGameClick() {
        scoreboard.startGameTimer();
    }

    @OnClick(R.id.stopGame)
    void onStopGameClick() {
        scoreboard.stopGameTimer();
    }

    @OnClick(R.id.startBreak)
    void onStartBreakClick() {
        scoreboard.startBreakTimer();
    }

    @OnClick(R.id.stopBreak)
    void onStopBreakClick() {
        scoreboard.stopBreakTimer();
    }


    private void toast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onError(String message) {
        toast("Error: " + message);
    }

    private ScoreboardData createData() {
        // Non-numeric or empty input falls back to 0: "90" gives 90, while "" or "1:30" gives 0.
        int gameTime = NumberUtils.toInt(gameTimeText.getText().toString(), 0);
        int breakTime = NumberUtils.toInt(breakTimeText.getText().toString(), 0);
        String team1 = team1Text.getText().toString();
        String team2 = team2Text.getText().toString();

        // Scores are always sent as 0, so both setData and syncTime carry zeroed scores along with
        // the entered names and times.
        return ScoreboardData.builder()
                .team1(team1)
                .team2(team2)
                .gameTime(gameTime)
                .breakTime(breakTime)
                .score1(0)
                .score2(0)
                .build();
    }

}
