/*
 * Wraps one changed element of any type E, with a Lombok-made constructor and accessors.
 */
package ru.fendavex.paintball.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ModelChangedEvent<E> {

    private E element;

    public E getElement() {
        return element;
    }
}
