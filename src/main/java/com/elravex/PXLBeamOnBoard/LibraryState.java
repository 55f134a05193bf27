/*
 * Tracks the library's lifecycle and its active operation as a single int state in one shared
 * instance, and remembers the state it replaced. Callers change the state through setCurrentState,
 * which logs the change and moves the old value into previousState. They test it with
 * isCurrentState, and libStateToString turns the codes into names for log lines.
 */
package com.elravex.PXLBeamOnBoard;

public class LibraryState {
  public final static int SHUTDOWN = 0;
  public final static int INITIALIZED = 1;
  public final static int INITIALIZING = 2;
  public final static int SHUTTING_DOWN = 3;
  public final static int BARCODE_SCANNING_STARTED = 4;
  public final static int ID_SCANNING_STARTED = 5;
  public final static int DOCUMENT_SCANNING_STARTED = 6;
  public final static int FACE_CAPTURING_STARTED = 7;
  public final static int PDF_SIGNING_STARTED = 8;
  public final static int SETTING_FINAL_ID_DATA = 9;
  public final static int SETTING_FINAL_DOC_DATA = 10;
  public final static int INITIALIZING_GL_VIEW = 11;
  private static String TAG = "LibraryState";
  
  /**
   * Shared instance returned by getInstance, so every caller that goes through it sees the same
   * current and previous state.
   */
  private static final LibraryState INSTANCE = new LibraryState();
  private int currentState;
  private int previousState;
  
  public LibraryState() {
    currentState = SHUTDOWN;
    previousState = SHUTDOWN;
  }
  
  public static LibraryState getInstance(){
    return INSTANCE;
  }
  
  public int getCurrentState() {
    return currentState;
  }
  
  public void setCurrentState(int currentState) {
    Logger2.log(this, "SET LIBRARY STATE: "+libStateToString(currentState));
    // The outgoing state is saved before it is overwritten, so after setting INITIALIZING and then
    // INITIALIZED, getPreviousState returns INITIALIZING (2).
    previousState = getCurrentState();
    this.currentState = currentState;
  }
  
  public boolean isCurrentState(int state) {
    // The log line names the state being asked about, not the current one.
    Logger2.log(this, "CHECKING CURRENT STATE: "+libStateToString(state));
    return currentState == state;
  }
  
  public int getPreviousState() {
    return previousState;
  }

  public void setPreviousState(int previousState) {
    this.previousState = previousState;
  }
  
  /**
   * Maps each state constant to its name for logging; any code outside 0 to 11 yields "NONE".
   */
  public String libStateToString(int state) {
    switch (state) {
      case SHUTDOWN:
        return "SHUTDOWN";
      case INITIALIZING:
        return "INITIALIZING";
      case INITIALIZING_GL_VIEW:
        return "INITIALIZING_GL_VIEW";
      case SHUTTING_DOWN:
        return "SHUTTING_DOWN";
      case INITIALIZED:
        return "INITIALIZED";
      case BARCODE_SCANNING_STARTED:
        return "BARCODE_SCANNING_STARTED";
      case ID_SCANNING_STARTED:
        return "ID_SCANNING_STARTED";
      case DOCUMENT_SCANNING_STARTED:
        return "DOCUMENT_SCANNING_STARTED";
      case FACE_CAPTURING_STARTED:
        return "FACE_CAPTURING_STARTED";
      case PDF_SIGNING_STARTED:
        return "PDF_SIGNING_STARTED";
      case SETTING_FINAL_ID_DATA:
        return "SETTING_FINAL_ID_DATA";
      case SETTING_FINAL_DOC_DATA:
        return "SETTING_FINAL_DOC_DATA";
      default:
        return "NONE";
    }
  }

}
