/*
 * Holds one roster entry: name, picture, check-in flag and jersey number, with Lombok accessors.
 */
package ru.fendavex.paintball.rest.models;

import lombok.Data;

@Data
public class RosterModel {

    private String firstName;

    private String lastName;

    private String picture;

    private boolean checkedIn;

    private String jerseyNumber;
}
