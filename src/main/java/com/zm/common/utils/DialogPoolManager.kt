/*
 * Keeps one DialogPool per string key: create returns the stored pool or makes and stores a new
 * one, and both destroy forms take the pool out of the map and call its destroy(); all map access
 * runs under one ReentrantLock.
 */
package com.zm.common.utils

import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

object DialogPoolManager {
    private val poolMap = HashMap<String, DialogPool>()
    private val lock = ReentrantLock()

    fun create(key: String) = lock.lock {
        poolMap[key] ?: DialogPool().apply {
            poolMap[key] = this
        }
    }

    fun destroy(dialogPool: DialogPool) {
        lock.lock {
            // Stops right after the removal, because continuing to iterate the HashMap after
            // remove would throw ConcurrentModificationException.
            for ((key, value) in poolMap) {
                if (value == dialogPool) {
                    destroyPool(dialogPool)
                    poolMap.remove(key)
                    break
                }
            }
        }
    }

    fun destroy(key: String) {
        lock.lock {
            poolMap.remove(key)?.let {
                destroyPool(it)
            }
        }
    }

    private fun destroyPool(dialogPool: DialogPool) {
        dialogPool.destroy()
    }

    private inline fun <R> Lock.lock(block: () -> R): R {
        lock()
        try {
            return block()
        } finally {
            unlock()
        }
    }
}
