package com.vivo.unionsdk;

/**
 * Carries the service connection's state (see ServiceManager) to whoever asks for it.
 */
public class StateNotifier {

    private static final StateNotifier INSTANCE = new StateNotifier();

    /**
     * volatile so a state set on one thread is seen by getState on another; 1 before any
     * notifyState.
     */
    private volatile int state = 1;

    public static StateNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyState(int state) {
        this.state = state;
        Logger.info("StateNotifier", "service state " + state);
    }

    public int getState() {
        return state;
    }
}
