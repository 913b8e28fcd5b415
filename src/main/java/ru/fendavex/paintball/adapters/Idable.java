package ru.fendavex.paintball.adapters;

/**
 * A list item with a database id; BaseModelAdapter uses it as the row id.
 */
public interface Idable {
    long getId();
}
