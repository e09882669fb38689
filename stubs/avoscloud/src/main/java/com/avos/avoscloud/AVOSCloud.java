/*
 * A plain stand-in for the LeanCloud (AVOSCloud) SDK's AVOSCloud class, which is not served from
 * any registry, so that the project's code runs. Only the member the app calls is here; no cloud
 * service is rebuilt and nothing is sent anywhere.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

    /** Accepts the app id and key the application passes at start; there is no service to set up. */
    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}
