package com.meltavel.ebike.sdk;

public final class R {
    private R() {
        // Do nothing here
    }
}
