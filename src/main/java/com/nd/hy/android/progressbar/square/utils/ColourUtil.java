/*
 * Supplies a list of Android's built-in holo colour resource ids, held in one static list shared
 * by every caller.
 */
package com.nd.hy.android.progressbar.square.utils;

import java.util.ArrayList;

public class ColourUtil {

    static ArrayList<Integer> colourArray = new ArrayList<Integer>();

    /**
     * Each call appends the ten ids again to the same static list and returns that list, so a
     * second call gives twenty entries with repeats.
     */
    public static ArrayList<Integer> getColourArray() {
        colourArray.add(android.R.color.holo_blue_bright);
        colourArray.add(android.R.color.holo_blue_dark);
        colourArray.add(android.R.color.holo_blue_light);

        colourArray.add(android.R.color.holo_green_dark);
        colourArray.add(android.R.color.holo_green_light);

        colourArray.add(android.R.color.holo_orange_dark);
        colourArray.add(android.R.color.holo_orange_light);

        colourArray.add(android.R.color.holo_purple);
        colourArray.add(android.R.color.holo_red_dark);
        colourArray.add(android.R.color.holo_red_light);

        return colourArray;
    }


}
