/*
 * Presents light and dark theme choices as radio buttons and persists the chosen theme's code
 * string. Binding reads the stored code with the LIGHT code as default, so light is checked when
 * nothing has been stored yet. It ticks the button whose code matches ignoring case, then listens
 * for changes and stores the DARK or LIGHT code.
 */
package ru.fendavex.paintball.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;

public class PreferenceTheme extends Preference {

    public PreferenceTheme(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreferenceTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Supplies the theme_light, theme_dark and theme ids used during binding.
        setWidgetLayoutResource(R.layout.preference_theme);
    }

    public PreferenceTheme(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // A stored string equal to neither code leaves both buttons unchecked.
        String theme = getPersistedString(PrefUtils.Theme.LIGHT.getCode());
        final RadioButton lightButton = holder.itemView.findViewById(R.id.theme_light);
        lightButton.setChecked(theme.equalsIgnoreCase(PrefUtils.Theme.LIGHT.getCode()));

        final RadioButton darkButton = holder.itemView.findViewById(R.id.theme_dark);
        darkButton.setChecked(theme.equalsIgnoreCase(PrefUtils.Theme.DARK.getCode()));

        // Making the row non-clickable leaves all input to the radio buttons.
        holder.itemView.setClickable(false);
        RadioGroup themeGroup = holder.itemView.findViewById(R.id.theme);
        themeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button back to its theme by reference; checking dark, for
                // example, persists Theme.DARK's code, which the next bind reads back to check
                // darkButton.
                RadioButton radioButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                if (radioButton == darkButton) {
                    persistString(PrefUtils.Theme.DARK.getCode());
                }

                if (radioButton == lightButton) {
                    persistString(PrefUtils.Theme.LIGHT.getCode());
                }
            }
        });
    }
}
