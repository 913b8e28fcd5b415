/*
 * A Lombok @Data model on BaseModel recording one logged action with its date, game and break
 * times, round, overtime flag and both scores.
 */
package ru.fendavex.paintball.game;

import java.io.Serializable;

import lombok.Data;
import ru.fendavex.paintball.database.models.BaseModel;

@Data
public class GameLogEntity extends BaseModel implements Serializable {

    private long date;
    private long gameTime;
    private long breakTime;
    private int round;
    private boolean isOvertime;
    private int team1points;
    private int team2points;
    private String action;
}
