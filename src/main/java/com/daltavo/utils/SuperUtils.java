/*
 * Loads bundled font files from the assets folder as Typeface objects, one static method per file;
 * the Context is used only to reach its assets.
 */
package com.daltavo.utils;

import android.content.Context;
import android.graphics.Typeface;

public class SuperUtils {
    public static Typeface setTypeFace(Context contex){
        return Typeface.createFromAsset(contex.getAssets(), "fonts/cera_pro_regular.ttf");
    }

    public static Typeface setMediumTypeFace(Context contex){
        return Typeface.createFromAsset(contex.getAssets(), "fonts/cera_pro_medium.ttf");
    }

    public static Typeface setBoldTypeFace(Context contex){
        return Typeface.createFromAsset(contex.getAssets(), "fonts/cera_pro_bold.ttf");
    }

    /**
     * Unlike the three methods above, this reads a separate font family.
     */
    public static Typeface setNumberFont(Context contex){
        return Typeface.createFromAsset(contex.getAssets(), "fonts/helvetica_neue_medium.ttf");
    }
}
