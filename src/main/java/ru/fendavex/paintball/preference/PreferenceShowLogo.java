/*
 * Lets the user pick how long the logo is shown and stores the choice as a persisted integer
 * number of seconds. Each bind rebuilds seven radio buttons from parallel arrays of values and
 * labels, then persists the value that matches whichever button the user checks.
 */
package ru.fendavex.paintball.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import ru.fendavex.paintball.R;

public class PreferenceShowLogo extends Preference {

    public PreferenceShowLogo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreferenceShowLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_show_logo);
    }

    public PreferenceShowLogo(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Defaults to 60 seconds, which checks the "1m" button; a stored number not in values
        // leaves all buttons unchecked.
        int logoShowTime = getPersistedInt(60);

        RadioGroup radioGroup = holder.itemView.findViewById(R.id.radioGroup);
        final int[] values = new int[]{0, 10, 30, 60, 120, 180, 300};
        String[] labels = new String[]{"Off", "10s", "30s", "1m", "2m", "3m", "5m"};
        // Button ids are the indexes into values
        radioGroup.removeAllViews();
        // The group is emptied just above so a rebind does not append another seven buttons; the
        // bound 7 must match the length of both arrays.
        for (int i = 0; i < 7; i++) {
            RadioButton newButton = new RadioButton(holder.itemView.getContext());
            newButton.setChecked(logoShowTime == values[i]);
            newButton.setText(labels[i]);
            newButton.setId(i);
            radioGroup.addView(newButton);
        }
        holder.itemView.setClickable(false);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // checkedId is the index set in the loop, so tapping "2m" gives id 4 and stores
                // values[4] = 120.
                persistInt(values[checkedId]);
            }
        });
    }
}
