/*
 * Lombok data holder pairing a numeric id and name with a logo string.
 */
package ru.fendavex.paintball.rest.models;

import lombok.Data;

@Data
public class TeamLogoModel {
    int id;
    String name;
    String logo;
}
