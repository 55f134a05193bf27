/*
 * Pairs two int resource ids for one card; the constructor takes the title first and the text
 * second, and the getters return them unchanged.
 */
package ch.sunrise.idchecker.ui.adapter;

public class CardItem {
    private int mTextResource;
    private int mTitleResource;

    public CardItem(int title, int text) {
        mTitleResource = title;
        mTextResource = text;
    }

    public int getText() {
        return mTextResource;
    }

    public int getTitle() {
        return mTitleResource;
    }
}
