/*
 * Stand-in for the Bugsnag crash-reporting service on the Robolectric host: the app's API key is a
 * credential that stays empty here, so no report can be sent. Starting is accepted and every call
 * after it is dropped, where the real library would refuse to start without a key.
 */
package com.lanvedex.host;

import android.content.Context;

import com.bugsnag.android.BreadcrumbType;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Client;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

@Implements(Bugsnag.class)
public class ShadowBugsnag {

    @Implementation
    protected static Client start(Context context) {
        // Real Bugsnag.start returns the started Client; this stub returns null.
        return null;
    }

    @Implementation
    protected static void leaveBreadcrumb(String message, Map<String, Object> metadata, BreadcrumbType type) {
    }

    @Implementation
    protected static void setUser(String id, String email, String name) {
    }
}
