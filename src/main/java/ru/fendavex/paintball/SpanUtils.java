/*
 * Declares an empty class whose private constructor blocks any instantiation.
 */
package ru.fendavex.paintball;

public class SpanUtils {

    private SpanUtils() {
    }
}
