/*
 * Exposes the storage cipher's key store as a no-argument function that fetches it on each call.
 */
package app.ble.scan

import java.security.KeyStore

object KeyStoreLoader : () -> KeyStore {

    override fun invoke(): KeyStore {
        return DataStorageCipher.obtainKeyStore()
    }

}
