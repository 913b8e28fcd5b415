/*
 * Holds one int sort code in a public field that readers access directly.
 */
package ru.fendavex.paintball.events;

public class InventorySortEvent {

    public int sort;

    public InventorySortEvent(int sort) {
        this.sort = sort;
    }
}
