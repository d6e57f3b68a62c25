/*
 * Builds coroutine scopes for background and main-thread work. generateCustomCoroutineScope wraps
 * a thread pool from ThreadUtil in a named dispatcher. ioCoroutineScope and mainCoroutineScope
 * pair a SupervisorJob with Dispatchers.IO or Dispatchers.Main.immediate, so one failing child
 * does not cancel its siblings. The two global scopes are created once, when the object is first
 * used.
 */
package com.tormelin.ereader.core.kt.coroutine

import com.tormelin.ereader.core.util.ThreadUtil
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

object CoroutineUtil {
    /** 构造一个自定义作用域，使用name作为CoroutineName， 可以直接使用，或者扩展出其他Scope */
    fun generateCustomCoroutineScope(
        name: String,
        corePoolSize: Int = ThreadUtil.CPU_CORE_NUM * 2,
        maximumPoolSize: Int = ThreadUtil.CPU_CORE_NUM * 10,
        keepAliveTime: Long = 10L,
        unit: TimeUnit = TimeUnit.SECONDS,
        allowCoreThreadTimeOut: Boolean = false,
        workQueue: BlockingQueue<Runnable> = LinkedBlockingDeque(ThreadUtil.CPU_CORE_NUM * 10),
        rejectedExecutionHandler: RejectedExecutionHandler? = null
    ): CoroutineScope {
        // With 4 cores, the defaults pass 8 core threads, a maximum of 40 threads and a 40-slot
        // queue.
        val executor = ThreadUtil.newCustomExecutor(
            name,
            corePoolSize,
            maximumPoolSize,
            keepAliveTime, unit,
            allowCoreThreadTimeOut,
            workQueue,
            rejectedExecutionHandler
        )
        // No Job is given here, so CoroutineScope adds a plain Job, and one failing child cancels
        // the whole scope.
        return CoroutineScope(CoroutineName(name) + executor.asCoroutineDispatcher())
    }

    val globalIOCoroutineScope: CoroutineScope = ioCoroutineScope("CDGlobalCoroutineIO")
    val globalMainCoroutineScope: CoroutineScope = mainCoroutineScope("CDGlobalCoroutineMain")

    fun ioCoroutineScope(name: String? = null) =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName(name ?: "CDCoroutineIO"))

    fun mainCoroutineScope(name: String? = null) =
        CoroutineScope(
            SupervisorJob() + Dispatchers.Main.immediate + CoroutineName(
                name ?: "CDCoroutineMain"
            )
        )
}
