/*
 * AsyncTask whose doInBackground runs the stored callback on the background thread, always
 * returning null as its result.
 */
package app.ble.scan

import android.os.AsyncTask

class CallbackTask(val callback: () -> Unit) : AsyncTask<Void?, Void?, Void?>() {

    fun runCallback(vararg params: Void?
    ): Void? {
        this.callback()
        return null
    }

    override fun doInBackground(vararg params: Void?): Void? {
        return this.runCallback(*params)
    }
}
