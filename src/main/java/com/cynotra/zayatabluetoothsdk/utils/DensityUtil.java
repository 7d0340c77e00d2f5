package com.cynotra.zayatabluetoothsdk.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Sizes text by the display's density.
 */
public class DensityUtil {

    private static final int SHORT_TIME_SIZE_DP = 24;

    /**
     * The time text (e.g. "08:30") as a SpannableString 24 dp high on this display.
     */
    public static SpannableString displayShortTimeWithSize(Context context, String time) {
        float density = context.getResources().getDisplayMetrics().density;
        SpannableString text = new SpannableString(time);
        // Adding 0.5 before the cast rounds to the nearest pixel. 24 dp at density 1.5 gives 36
        // px, and at 2.625 gives 63.
        text.setSpan(new AbsoluteSizeSpan((int) (SHORT_TIME_SIZE_DP * density + 0.5f)), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
