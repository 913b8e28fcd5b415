package ru.fendavex.paintball.fragments;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

/**
 * Fragment that is subscribed to the default EventBus from onStart to onStop, so the
 * onEventMainThread handlers of a subclass run while it is visible (its views exist then).
 * EventBus 2.x rejects a subscriber without onEvent* methods, so every subclass must declare one.
 */
public class BaseEventFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
