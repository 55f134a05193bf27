/*
 * Defines what a card pager needs from its data source: the number of cards, a base elevation, and
 * the card view and card item at a given position.
 */
package ch.sunrise.idchecker.ui.adapter;

import androidx.cardview.widget.CardView;

public interface CardAdapter {
    int MAX_ELEVATION_FACTOR = 4;

    int getCount();

    float getBaseElevation();

    CardView getCardViewAt(int position);

    CardItem getCardItemAt(int position);

}
