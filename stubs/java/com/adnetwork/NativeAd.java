package com.adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Plain stand-in for the ad network: a native ad is a labelled placeholder; nothing is fetched.
 */
public class NativeAd {

    public static View load(Context context) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.rgb(255, 236, 179));
        return ad;
    }
}
