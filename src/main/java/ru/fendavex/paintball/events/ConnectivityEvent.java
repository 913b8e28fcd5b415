/*
 * Carries one online flag; Lombok generates its constructor and accessors.
 */
package ru.fendavex.paintball.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ConnectivityEvent {
    private boolean online;
}
