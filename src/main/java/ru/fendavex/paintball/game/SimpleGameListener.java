/*
 * Implements all twenty GameListener callbacks with empty bodies. A caller can subclass it and
 * override only the events it cares about instead of writing every method.
 */
package ru.fendavex.paintball.game;

import java.util.List;

public class SimpleGameListener implements IGameController.GameListener {
  /**
   * Argument order is state then period here and the reverse in onPeriodChange below.
   */
  @Override
  public void onStateChange(IGameController.State state, IGameController.Period period) {

  }

  @Override
  public void onPeriodChange(IGameController.Period period, IGameController.State state) {

  }

  @Override
  public void onRoundEnd(int round, int time, int scoreA, int scoreB) {

  }

  @Override
  public void onOverTime() {

  }

  @Override
  public void onPenaltyASetChanged(List<Penalty> list) {

  }

  @Override
  public void onPenaltyBSetChanged(List<Penalty> list) {

  }

  @Override
  public void onScoreChange() {

  }

  @Override
  public void onTagsChanged() {

  }

  @Override
  public void onSideSwitched(boolean switched) {

  }

  @Override
  public void onRoleSwitched(boolean main) {

  }

  @Override
  public void onTeamReady(boolean bothReady) {

  }

  @Override
  public void onInnerStateChanged() {

  }

  /**
   * Click callbacks are empty as well, so nothing happens for these events unless a subclass
   * overrides them.
   */
  @Override
  public void onStartClick() {

  }

  @Override
  public void onReverseClick() {

  }

  @Override
  public void onApproveClick() {

  }

  @Override
  public void onTimeoutAClick() {

  }

  @Override
  public void onTimeoutBClick() {

  }

  @Override
  public void onNoPointsClick() {

  }

  @Override
  public void onFieldAClick() {

  }

  @Override
  public void onFieldBClick() {

  }
}
