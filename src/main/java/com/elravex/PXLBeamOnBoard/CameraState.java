/*
 * Holds one shared record of the camera's current and previous lifecycle state as int codes,
 * reached through getInstance, and logs every check and every set. Callers compare or replace the
 * state themselves; nothing here moves between states or checks that a transition makes sense.
 */
package com.elravex.PXLBeamOnBoard;

public class CameraState {

    public static final int STARTED = 0;
    public static final int STOPPED = 1;
    public static final int STARTING = 2;
    public static final int STOPPING = 3;

    /**
     * Starts STOPPED while lastState starts STARTED; both setters accept any int, and values
     * outside 0 to 3 print as NONE.
     */
    private int state = STOPPED;
    private int lastState = STARTED;

    private static final CameraState instance = new CameraState();

    public static CameraState getInstance() {
        return instance;
    }

    public boolean isCurrentState(int stateToCheck) {
        Logger2.log(this,"CHECK CAMERA STATE: " + this.camStateToString(stateToCheck));
        Logger2.log(this,"STATE IS: " + this.camStateToString(state));
        return state == stateToCheck;
    }

    public int getCurrentState() {
        return state;
    }

    public void setCurrentState(int state) {
        Logger2.log(this,"SET CAMERA STATE: " + this.camStateToString(state));
        this.state = state;
    }

    public int getLastState(){
        return lastState;
    }

    public void setLastState(int state){
        this.lastState = state;
    }

    public String camStateToString(int state){
        switch (state){
            case STARTED:
                return "STARTED";

            case STOPPED:
                return "STOPPED";

            case STARTING:
                return "STARTING";

            case STOPPING:
                return "STOPPING";

            default:
                return "NONE";
        }
    }
}
