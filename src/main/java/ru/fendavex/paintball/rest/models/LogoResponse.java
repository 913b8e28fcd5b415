/*
 * Wraps a single logo string; Lombok's @Data supplies accessors and equality.
 */
package ru.fendavex.paintball.rest.models;

import lombok.Data;

@Data
public class LogoResponse {
    String logo;
}
