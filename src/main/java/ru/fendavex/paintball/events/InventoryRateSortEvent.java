/*
 * Carries one int sort code in a public, mutable field.
 */
package ru.fendavex.paintball.events;

public class InventoryRateSortEvent {

    public int sort;

    public InventoryRateSortEvent(int sort) {
        this.sort = sort;
    }
}
