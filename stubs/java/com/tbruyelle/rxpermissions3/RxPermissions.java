/*
 * Stand-in, not the real RxPermissions (com.tbruyelle.rxpermissions3, not served by the registry).
 * The app only constructs it; it keeps the activity it was made for and requests nothing.
 */
package com.tbruyelle.rxpermissions3;

import androidx.fragment.app.FragmentActivity;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }
}
