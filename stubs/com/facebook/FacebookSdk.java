package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK: there is no Facebook service to set up.
 */
public class FacebookSdk {

    /**
     * Empty, unlike Facebook's.
     */
    public static void sdkInitialize(Context context) {
    }
}
