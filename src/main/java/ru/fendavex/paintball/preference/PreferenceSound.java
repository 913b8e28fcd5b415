/*
 * Offers a choice between male and female sounds as two radio buttons and keeps the selection as
 * the persisted string "male" or "female". On bind it reads the stored folder name, defaulting to
 * the sound folder string resource, and checks the button that matches it case-insensitively. It
 * then installs a listener that stores the literal for whichever button the user checks.
 */
package ru.fendavex.paintball.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import ru.fendavex.paintball.R;

public class PreferenceSound extends Preference {

    public PreferenceSound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreferenceSound(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This widget layout must supply the sound_male, sound_female and sound ids that
        // onBindViewHolder looks up.
        setWidgetLayoutResource(R.layout.preference_sound);
    }

    public PreferenceSound(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final String defaultSoundFolder = getContext().getResources()
                .getString(R.string.pref_sound_folder_default);

        String sound = getPersistedString(defaultSoundFolder);
        final RadioButton maleButton = holder.itemView.findViewById(R.id.sound_male);
        // The comparison ignores case, so a stored "Male" still checks this button, while the
        // listener always writes lowercase.
        maleButton.setChecked(sound.equalsIgnoreCase("male"));

        final RadioButton femaleButton = holder.itemView.findViewById(R.id.sound_female);
        femaleButton.setChecked(sound.equalsIgnoreCase("female"));

        holder.itemView.setClickable(false);
        RadioGroup soundGroup = holder.itemView.findViewById(R.id.sound);
        // The listener is attached after the initial checks, so those calls cannot reach it and
        // only later changes are stored.
        soundGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Identifies the chosen button by reference against the two captured above; a
                // checked view that matches neither writes nothing.
                RadioButton radioButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                if (radioButton == femaleButton) {
                    persistString("female");
                }

                if (radioButton == maleButton) {
                    persistString("male");
                }
            }
        });
    }


}
