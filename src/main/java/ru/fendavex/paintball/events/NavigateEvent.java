/*
 * Names the ActivityMain drawer item to navigate to; Lombok generates the all-arguments
 * constructor and the remaining accessors.
 */
package ru.fendavex.paintball.events;

import lombok.AllArgsConstructor;
import lombok.Data;

import ru.fendavex.paintball.activities.ActivityMain;

@AllArgsConstructor
@Data
public class NavigateEvent {

    ActivityMain.DrawerItem item;

    public ActivityMain.DrawerItem getItem() {
        return item;
    }
}
