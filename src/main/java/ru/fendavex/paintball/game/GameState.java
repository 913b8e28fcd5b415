/*
 * Serializable snapshot of a match: both teams' names and mid names, scores, round, game and break
 * times, penalty lists and side switch. It is created only through its Lombok builder and read
 * through getters.
 */
package ru.fendavex.paintball.game;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@ToString
@SuperBuilder
public class GameState implements Serializable {
    private String teamA;
    private String teamB;
    private String teamAMid;
    private String teamBMid;
    private int scoreA;
    private int scoreB;
    private int round;
    private int gameTime;
    private int breakTime;
    private List<Penalty> penaltyA;
    private List<Penalty> penaltyB;
    private boolean sideSwitched;
}
