/*
 * Java callers can pass a lambda for it, since it has a single method.
 */
package com.zm.common.utils

/**
 * Asked by DialogPool before it shows a queued dialog at the head; false holds it back and retries.
 */
interface DialogChecker {
    fun check(): Boolean
}
