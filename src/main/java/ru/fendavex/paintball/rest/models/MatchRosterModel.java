/*
 * Models the rosters of a match for Gson, with up to four team slots read from the keys TeamA to
 * TeamD. Each roster holds its limits, a lock flag and a list of players.
 */
package ru.fendavex.paintball.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class MatchRosterModel {
    @Expose
    @SerializedName("TeamA")
    private TeamRoster teamA;
    @Expose
    @SerializedName("TeamB")
    private TeamRoster teamB;
    @Expose
    @SerializedName("TeamC")
    private TeamRoster teamC;
    @Expose
    @SerializedName("TeamD")
    private TeamRoster teamD;

    @Data
    public class TeamRoster {
        private String name;
        private int maxPlayersInGameRoster;
        private int maxPitCrewInGameRoster;
        private boolean locked;
        List<Player> participants;
    }

    @Data
    public static class Player {
        private String id;
        /**
         * Reading accepts either cardNumber or uid as the JSON key, but writing always uses
         * cardNumber.
         */
        @SerializedName(value = "cardNumber", alternate = {"uid"})
        private String cardNumber;
        private String role;
        private String name;
        private String surname;
        private String image;
        private String country;
        @SerializedName("teamName")
        private String team;
        /**
         * Filled from the JSON key isCoach; Lombok's getter is isCoach().
         */
        @SerializedName("isCoach")
        private boolean coach;

        @Override
        public String toString() {
            // An id of 7 with name Ann and surname Lee prints (7)Ann Lee; a null part prints as
            // null.
            return "(" + id + ")" + name + " " + surname;
        }

        // A player without a role counts as pit crew.
        public boolean isPitCrew() {
            // The match is exact and case-sensitive, so a role of "pit crew" does not count.
            return role == null || role.equals("Pit Crew");
        }
    }
}
