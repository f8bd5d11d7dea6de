/*
 * Converts dp values to pixels and reads dimension resources as pixel sizes.
 */
package com.ixletro.util;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
