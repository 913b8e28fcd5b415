/*
 * Lombok data holder for a tournament title and its logo string.
 */
package ru.fendavex.paintball.rest.models;

import lombok.Data;

@Data
public class TournamentInfoModel {

    private String title;

    private String logo;
}
