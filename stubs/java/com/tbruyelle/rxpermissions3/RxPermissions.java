/*
 * Stand-in, not the real RxPermissions (com.tbruyelle.rxpermissions3, not served by the registry).
 * The app only constructs it; it requests nothing.
 */
package com.tbruyelle.rxpermissions3;

import androidx.fragment.app.FragmentActivity;

public class RxPermissions {
    /**
     * The activity is ignored here; the real RxPermissions uses it to attach its own permission
     * fragment.
     */
    public RxPermissions(FragmentActivity activity) {
    }
}
