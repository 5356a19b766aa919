/*
 * Decides whether stored data needs migrating and, if so, runs the migration. getStatus opens a
 * private preferences file and reports NOT_REQUIRED below API 23, or unless one key has a value
 * and a second key has none. Otherwise it passes a key-store-backed store, a preferences-backed
 * store and the raw preferences to KeyComparator.migrate and maps its boolean to SUCCESS or
 * FAILURE. Before its main work, each method checks the shared companion counters and may reset
 * them.
 */
package app.ble.scan

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import strings.LookupStrings
import java.lang.reflect.InvocationTargetException

class StatusChecker(private val context: Context) : ResourceHandler {

    private val logger: Logger = LoggerFactory.getLogger(StatusChecker::class.java)!!

    companion object {
        // Shared state that the guard checks in each method read and update
        var stateModulus = 2
        var stateCounter = 6
        /**
         * With these starting values, the checks compute 6 * (6 + 1) = 42, and 42 % 2 = 0 equals
         * stateTarget, so no reset happens.
         */
        var stateStep = 1
        var stateTarget = 0

        fun getStateSeedA() = 21
        fun getStateSeedB() = 2
        fun getStateSeedC() = 1
    }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        var currentCounter = stateCounter
        // n * (n + 1) multiplies consecutive integers and is therefore even, so while stateModulus
        // is 2 this branch is not taken.
        if (currentCounter * (currentCounter + getStateSeedC()) % stateModulus != 0) {
            stateCounter = getStateSeedA()
            stateStep = getStateSeedA()
        }
        val name = StringDecoder.decode("", '\u00c8', '\u0003')
        // Looks up a method taking a String and a primitive int; the result is cast to
        // SharedPreferences, which throws ClassCastException if the object is anything else.
        val method = Context::class.java
            .getMethod(
                LookupStrings.decode("", '\u00d5', '\u0001'),
                String::class.java,
                Int::class.javaPrimitiveType!!
            )
        val preferences = try {
            method.invoke(context, name, Context.MODE_PRIVATE)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        return preferences as SharedPreferences
    }

    private fun needsMigration(preferences: SharedPreferences): Boolean {
        // Below API 23, migration is never reported as needed.
        if (Build.VERSION.SDK_INT < 23) {
            return false
        }
        val key1 = StringDecoder.decode("", '\u00de', '\u0005')
        val method1 = SharedPreferences::class.java.getMethod(
            LookupStrings.decode("", '\u0099', '\u0005'),
            String::class.java,
            String::class.java
        )
        val preferenceValue1 = try {
            // null is passed as the default, so a missing key yields null, not an exception.
            method1.invoke(preferences, key1, null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        } as String?

        if (preferenceValue1 != null) {
            val key2 = StringDecoder.decodeKeyed("", '\u0092', '\u0015', '\u0002')
            val method2 = SharedPreferences::class.java.getMethod(
                LookupStrings.decode("", '8', '\u0002'),
                String::class.java,
                String::class.java
            )
            val preferenceValue2 = try {
                method2.invoke(preferences, key2, null)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            } as String?

            if (preferenceValue2 == null) {
                var currentCounter = stateCounter
                if (currentCounter * (currentCounter + stateStep) % stateModulus != stateTarget) {
                    stateCounter = 5
                    stateTarget = 7
                }
                return true
            }
        }
        return false
    }

    fun createKeyStore(): SecureDataStore {
        val keyStore = KeyStoreHolder(ContextStoreImpl(context))
        // Example with stateCounter 6 and stateStep 1: 6 * 7 % 2 is 0, so the counters stay
        // unchanged.
        if (stateCounter * (stateCounter + stateStep) % stateModulus != 0) {
            stateCounter = 11
            stateTarget = getStateSeedA()
        }
        return keyStore
    }

    fun wrapPreferences(preferences: SharedPreferences): SecureDataStore {
        // Uses getStateSeedB() in place of stateModulus and compares against stateTarget instead
        // of 0.
        if ((stateCounter + stateStep) * stateCounter % getStateSeedB() != stateTarget) {
            stateCounter = 37
            stateTarget = 34
        }
        return PreferencesDataStore(preferences)
    }

    override fun getStatus(): ResourceHandler.Status {
        if (stateCounter * (stateCounter + stateStep) % stateModulus != 0) {
            stateCounter = 69
            stateStep = getStateSeedA()
        }
        val sharedPreferences = getSharedPreferences(context)
        if (!needsMigration(sharedPreferences)) {
            return ResourceHandler.Status.NOT_REQUIRED
        }

        // Arguments are evaluated left to right, so createKeyStore runs its counter check before
        // wrapPreferences runs its own.
        return if (KeyComparator.migrate(
                createKeyStore(),
                wrapPreferences(sharedPreferences),
                sharedPreferences
            )
        ) {
            ResourceHandler.Status.SUCCESS
        } else {
            ResourceHandler.Status.FAILURE
        }
    }
}
