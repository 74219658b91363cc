// Stand-in for the Google Mobile Ads SDK, which is not served here: only the members this app calls. It serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Both arguments are ignored here, while the SDK's initialize starts the library.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
