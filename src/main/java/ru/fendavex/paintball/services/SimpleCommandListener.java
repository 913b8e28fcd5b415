/*
 * Gives empty bodies for the connection, assignment, timeout, battery and error callbacks of
 * PCReceiver.CommandListener, so a subclass overrides only the events it handles.
 */
package ru.fendavex.paintball.services;

import ru.fendavex.paintball.hardware.PCReceiver;

/**
 * Being abstract, the class must be subclassed, and any CommandListener method without a body here
 * is left for that subclass to implement.
 */
public abstract class SimpleCommandListener implements PCReceiver.CommandListener {

    @Override
    public void onConnectionListUpdate() {

    }

    @Override
    public void onSBAssigned(String sb) {

    }

    @Override
    public void onRCAssigned(String rc) {

    }

    @Override
    public void onButton1Assigned(String btn) {

    }

    @Override
    public void onButton2Assigned(String btn) {

    }

    @Override
    public void onButton3Assigned(String btn) {

    }

    @Override
    public void onButton4Assigned(String btn) {

    }

    @Override
    public void onButton5Assigned(String btn) {

    }

    @Override
    public void onWaitingTimeout() {

    }

    @Override
    public void onBattery(String left) {

    }

    @Override
    public void onError() {

    }
}
