/*
 * Builds thread pools whose threads carry readable names, and exposes the CPU core count for
 * sizing them.
 */
package com.tormelin.ereader.core.util

import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ThreadUtil {
    val CPU_CORE_NUM: Int = Runtime.getRuntime().availableProcessors()

    /** A pool whose threads are named "name-N". */
    fun newCustomExecutor(
        name: String, coreSize: Int, maxSize: Int, keepAlive: Long, unit: TimeUnit, allowCoreThreadTimeOut: Boolean,
        queue: BlockingQueue<Runnable>, rejectedHandler: RejectedExecutionHandler?
    ): ExecutorService {
        // Each executor has its own counter, so its threads are named "name-1", "name-2" and so
        // on.
        val count = AtomicInteger()
        val executor = ThreadPoolExecutor(coreSize, maxSize, keepAlive, unit, queue) { r ->
            Thread(r, "$name-${count.incrementAndGet()}")
        }
        executor.allowCoreThreadTimeOut(allowCoreThreadTimeOut)
        // With a null handler, the executor keeps ThreadPoolExecutor's default, which throws on
        // rejection.
        rejectedHandler?.let { executor.rejectedExecutionHandler = it }
        return executor
    }
}
