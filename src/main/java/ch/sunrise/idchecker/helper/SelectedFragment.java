/*
 * Remembers the id of the screen QrScanRootActivity last switched to, so callbacks from the capture
 * library can tell which screen is showing. -1 means no screen has been chosen yet.
 */
package ch.sunrise.idchecker.helper;

public class SelectedFragment {

    private static SelectedFragment instance;

    private int fragmentId = -1;

    private SelectedFragment() {
    }

    public static synchronized SelectedFragment getInstance() {
        if (instance == null) {
            instance = new SelectedFragment();
        }
        return instance;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }
}
