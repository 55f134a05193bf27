/*
 * Lets a screen tell its host activity which screen id is showing.
 */
package ch.sunrise.idchecker.interfaces;

public interface SelectFragment {

    void selectedFrag(int mSelectedFrag);
}
