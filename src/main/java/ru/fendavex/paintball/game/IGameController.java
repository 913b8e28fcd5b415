/*
 * Declares the contract for a match controller: starting, stopping and ending play, and reading
 * the period, state, times, round, scores, team names and penalty lists. GameListener receives
 * state, period, round, overtime, penalty, score, side, role, readiness and click events.
 * TimerListener receives the changing game, break and penalty times, and AvailableListener reports
 * whether each action is allowed. Callers register game and timer listeners through their
 * add/remove pairs.
 */
package ru.fendavex.paintball.game;

import java.util.List;

public interface IGameController
{
    // Interfaces ------------------------------------------------------------------
    interface GameListener
    {
        /**
         * onStateChange takes state then period, while onPeriodChange takes period then state;
         * overrides must follow each signature's own order.
         */
        void onStateChange (State state, Period period);
        void onPeriodChange(Period period, State state);

        /**
         * Reports the round that ended together with a time and both scores in a single call.
         */
        void onRoundEnd(int round, int time, int scoreA, int scoreB);
        void onOverTime();

        void onPenaltyASetChanged(List<Penalty> list);
        void onPenaltyBSetChanged(List<Penalty> list);

        void onScoreChange();
        void onTagsChanged();
        void onSideSwitched(boolean switched);
        void onRoleSwitched(boolean main);

        void onTeamReady(boolean bothReady);
        void onInnerStateChanged();

        void onStartClick();
        void onReverseClick();
        void onApproveClick();
        void onTimeoutAClick();
        void onTimeoutBClick();
        void onNoPointsClick();
        void onFieldAClick();
        void onFieldBClick();

    }

    /**
     * Three break-time presets. As interface fields they are implicitly public static final, so
     * any caller or implementer can use them directly.
     */
    int BREAK_TIME_LARGE = 61;
    int BREAK_TIME_MEDIUM = 31;
    int BREAK_TIME_SMALL = 11;

    interface TimerListener
    {
        void onGameTimeChange(int gameTime);
        void onBrakeTimeChange(int breakTime);
        void onPenaltyTimeChangeA(List<Penalty> list);
        void onPenaltyTimeChangeB(List<Penalty> list);
    }

    interface AvailableListener
    {
        void onStartAvailable(boolean available);
        void onStopAvailable(boolean available);
        void onBaseAvailable(boolean available);
        void onTowelAvailable(boolean available);
        void onTimeoutAAvailable(boolean available);
        void onTimeoutBAvailable(boolean available);
        void onEndAvailable(boolean available);

        void onPenaltyAvailable(boolean available);
        void onPenaltyBoxAvailable(boolean available);
        void onSwitchSideAvailable(boolean available);
        void onReverseAvailable(boolean available);
        void onNoPointsAvailable(boolean available);
        void onApproveAvailable(boolean available);
    }

    //Enum ---------------------------------------------------------------------
    enum Period {GAME, BREAK}

    /**
     * The finer condition of play, reported together with Period in onStateChange and
     * onPeriodChange.
     */
    enum State {RUNNING, STOPPED, BASE1, BASE2, TOWEL1, TOWEL2, OVERTIME, END}

    // Methods ------------------------------------------------------------------
    boolean isEnable();

    void start(int delay);
    void stop();
    void end();

    void setCurrentBrakeTime(int brakeTime);

    boolean isForceEnd();
    boolean isStartAvailable();
    boolean isStopAvailable();
    boolean isFinished();
    boolean isOvertimeUsed();
    boolean isSideSwitched();

    int getCurrentRound();

    Period getPeriod();
    int getCurrentGameTime();
    int getCurrentBrakeTime();

    State getState();

    int getScoreA();
    int getScoreB();
    String getTeamAName();
    String getTeamBName();

    List<Penalty> getPenaltyAEntities();
    List<Penalty> getPenaltyBEntities();

    /**
     * Game listeners are kept apart from timer listeners; each kind has its own add/remove pair.
     */
    void addGameListener (GameListener gameListener);
    void removeGameListener (GameListener gameListener);

    void addTimerListener(TimerListener timerListener);
    void removeTimerListener(TimerListener timerListener);
}
