package ru.fendavex.paintball;

import android.content.Context;

public class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * Density-independent pixels to pixels, rounded: 48 dp is 96 px at density 2.0.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
