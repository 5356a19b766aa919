/*
 * Runs a block off the calling thread as an AsyncTask with success and error callbacks. runAsync
 * passes the shared thread pool executor to executeAsync, which builds the task with
 * createAsyncTask and starts it.
 */
package app.ble.scan

import android.os.AsyncTask
import java.util.concurrent.Executor

/**
 * BackgroundTask takes the callbacks in success-then-error order, the reverse of these parameters.
 */
fun <T> createAsyncTask(
    async: () -> T,
    onError: (Throwable) -> Unit,
    onSuccess: (T) -> Unit
): AsyncTask<Void, Void, T?> = BackgroundTask<T>(async, onSuccess, onError)

fun <T> executeAsync(executor: Executor, block: () -> T,
                     onError: (Throwable) -> Unit,
                     onSuccess: (T) -> Unit
): AsyncTask<Void, Void, T?> = createAsyncTask(block, onError, onSuccess).executeOnExecutor(executor)

fun <T> runAsync(block: () -> T,
                 onError: (Throwable) -> Unit,
                 onSuccess: (T) -> Unit
): AsyncTask<Void, Void, T?> =
    executeAsync(AsyncTask.THREAD_POOL_EXECUTOR, block, onError, onSuccess)
