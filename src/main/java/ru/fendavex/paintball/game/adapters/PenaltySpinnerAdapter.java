/*
 * Fills a spinner with the three penalty types, minor, major and gross, always in that order,
 * using the platform's stock spinner layouts.
 */
package ru.fendavex.paintball.game.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import ru.fendavex.paintball.game.Penalty;

public class PenaltySpinnerAdapter extends ArrayAdapter<Penalty.Type> {
    public PenaltySpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item, new Penalty.Type[]{
                Penalty.Type.MINOR,
                Penalty.Type.MAJOR,
                Penalty.Type.GROSS
        });
        // Without this call the open list would reuse the compact closed-item layout passed to the
        // constructor.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
