/*
 * Stand-in for the maker's utility library (not to be had): dp to pixels.
 */
package com.hongbao.mclibrary.utils.display;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
