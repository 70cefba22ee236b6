/*
 * Stand-in, not the real com.cp.sdk network callback (the maker's SDK is not served): the members the
 * app calls. The request classes that use it do the HTTP themselves and call it on the main thread.
 */
package com.cp.sdk.common.network;

public abstract class HttpResponse {
    /** The response body, on the main thread. */
    public abstract void onResponseStreamInUI(byte[] data);

    /** A transport failure or an HTTP error status (code, message), on the main thread. */
    public void onExctionInUI(int code, String message) {
    }
}
