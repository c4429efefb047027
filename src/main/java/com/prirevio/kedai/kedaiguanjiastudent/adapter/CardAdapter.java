package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.support.v7.widget.CardView;

/**
 * Gives access to the card views of a pager and their base elevation.
 */

public interface CardAdapter {

    /**
     * CardPagerAdapter sets max elevation to base elevation times this, e.g. base 2 gives 16.
     */
    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
