// Stand-in for the ad SDK's banner view, which no reachable registry serves: an empty view that
// the layout can hold and that loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /**
     * Ignores attrs, from which the SDK's AdView reads its ad size and ad unit ID.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
