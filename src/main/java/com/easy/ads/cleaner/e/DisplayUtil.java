/*
 * Screen density values read once from system resources when the class loads, plus a dp-to-pixel
 * conversion that rounds to the nearest pixel.
 */
package com.easy.ads.cleaner.e;

import android.content.res.Resources;

public final class DisplayUtil {
	// Density
    public static float density = Resources.getSystem().getDisplayMetrics().density;
    // DPI
    public static int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    // scaled density,used for TextView
    public static float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
    
    public static int dp2px(int dp){
        // Adding 0.5 before truncating rounds, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }
}
