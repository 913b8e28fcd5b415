/*
 * Wraps one message string; Lombok adds the constructor, setter, equals and hashCode.
 */
package ru.fendavex.paintball.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class MessageEvent {

    private String message;

    public String getMessage() {
        return message;
    }

}
