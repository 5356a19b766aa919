/*
 * Runs work on an AsyncTask background thread, then reports on the main thread. If work threw,
 * onError gets the throwable; otherwise onSuccess gets the result.
 */
package app.ble.scan

import android.os.AsyncTask

class BackgroundTask<T>(
    @JvmField val work: () -> T?,
    @JvmField val onSuccess: (result: T) -> Unit,
    @JvmField val onError: (throwable: Throwable) -> Unit
) : AsyncTask<Void, Void, T?>() {

    private var error: Throwable? = null

    override fun doInBackground(vararg params: Void?): T? {
        var result: T? = null
        try {
            result = work()
        } catch (e: Throwable) {
            error = e
        }
        return result
    }

    override fun onPostExecute(result: T?) {
        val failure = error
        if (failure == null) {
            // A null from work with no error still reaches onSuccess through this unchecked cast.
            @Suppress("UNCHECKED_CAST")
            onSuccess(result as T)
        } else {
            onError(failure)
        }
    }
}
