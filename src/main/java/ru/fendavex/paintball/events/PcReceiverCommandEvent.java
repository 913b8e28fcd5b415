/*
 * Pairs an int command code with its String array of data, which getData returns as stored rather
 * than copied.
 */
package ru.fendavex.paintball.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class PcReceiverCommandEvent {

    private int command;
    private String[] data;

    public int getCommand() {
        return command;
    }

    public String[] getData() {
        return data;
    }
}
