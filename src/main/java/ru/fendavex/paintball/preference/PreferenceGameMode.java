/*
 * Shows a settings row whose widget is a group of five radio buttons, one per game mode, and keeps
 * the chosen mode as a persisted string. On each bind it reads the stored code, falling back to
 * the default string resource, and checks the button whose mode code matches it ignoring case. It
 * then attaches a listener that writes the code of whichever button becomes checked. The value is
 * read and written only through the Preference persistence methods, so its key and storage come
 * from how the preference is declared.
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

public class PreferenceGameMode extends Preference {

    public PreferenceGameMode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreferenceGameMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onBindViewHolder looks up the five buttons and the game_mode group by id inside this
        // widget layout, so those ids must exist there.
        setWidgetLayoutResource(R.layout.preference_game_mode);
    }

    public PreferenceGameMode(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final String defaultGameMode = getContext().getResources()
                .getString(R.string.pref_game_mode_default);

        // A stored code that matches none of the five modes leaves every button unchecked.
        String mode = getPersistedString(defaultGameMode);
        final RadioButton xballButton = holder.itemView.findViewById(R.id.game_xball);
        xballButton.setChecked(mode.equalsIgnoreCase(PrefUtils.Mode.Xball.getCode()));

        final RadioButton flagButton = holder.itemView.findViewById(R.id.game_flag);
        flagButton.setChecked(mode.equalsIgnoreCase(PrefUtils.Mode.Flag.getCode()));

        final RadioButton trialButton = holder.itemView.findViewById(R.id.game_timetrial);
        trialButton.setChecked(mode.equalsIgnoreCase(PrefUtils.Mode.Timetrial.getCode()));

        final RadioButton classicButton = holder.itemView.findViewById(R.id.game_classic);
        classicButton.setChecked(mode.equalsIgnoreCase(PrefUtils.Mode.Classic.getCode()));

        final RadioButton attackButton = holder.itemView.findViewById(R.id.game_attack);
        attackButton.setChecked(mode.equalsIgnoreCase(PrefUtils.Mode.Attack.getCode()));

        // The row itself is made non-clickable so taps go to the radio buttons rather than to the
        // preference's own click handling.
        holder.itemView.setClickable(false);
        RadioGroup soundGroup = holder.itemView.findViewById(R.id.game_mode);
        // The listener is attached only after the initial setChecked calls, so restoring the saved
        // mode cannot reach this listener.
        soundGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked button and compares it by reference with the five captured
                // above; checking the flag button, for example, stores Mode.Flag's code. If
                // nothing is checked, the lookup of NO_ID yields null, no branch matches and
                // nothing is stored.
                RadioButton radioButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                if (radioButton == xballButton) {
                    persistString(PrefUtils.Mode.Xball.getCode());
                }
                if (radioButton == flagButton) {
                    persistString(PrefUtils.Mode.Flag.getCode());
                }
                if (radioButton == trialButton) {
                    persistString(PrefUtils.Mode.Timetrial.getCode());
                }
                if (radioButton == classicButton) {
                    persistString(PrefUtils.Mode.Classic.getCode());
                }
                if (radioButton == attackButton) {
                    persistString(PrefUtils.Mode.Attack.getCode());
                }
            }
        });
    }
}
