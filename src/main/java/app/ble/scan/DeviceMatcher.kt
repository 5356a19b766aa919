/*
 * Reports whether the running device matches any predicate in a configurable set, each given the
 * device's lowercased manufacturer, model and product. The default set holds one predicate that
 * checks only the manufacturer and product. The values are read from the platform build fields
 * once, when the companion is initialised.
 */
package app.ble.scan

import android.os.Build
import kotlin.jvm.JvmOverloads
import org.slf4j.LoggerFactory

class DeviceMatcher @JvmOverloads constructor(
    val predicates: Set<(String, String, String) -> Boolean> = setOf<(String, String, String) -> Boolean>({ manufacturer, model, product ->
        manufacturer == StringDecoder.decode("", '\u00d9', '\u0001') && product == StringDecoder.decodeKeyed(
            "",
            '\u00ef',
            '"',
            '\u0001'
        )
    })
) {
    private val LOG = LoggerFactory.getLogger(DeviceMatcher::class.java)!!

    // Returns MATCHED as soon as one predicate accepts the values and NOT_MATCHED otherwise, so an
    // empty set always gives NOT_MATCHED.
    fun checkDevice(): ConnectionOptions2.Flags {
        return if (predicates.any { it(manufacturer, model, product) }) {
            arrayOf(manufacturer, model, product)
            ConnectionOptions2.Flags.MATCHED
        } else {
            arrayOf(manufacturer, model, product)
            ConnectionOptions2.Flags.NOT_MATCHED
        }
    }

    companion object {

        private var defaultValue = ""

        /**
         * This block must stay above the three properties below, because companion initialisers
         * run in order and those properties read defaultValue as their fallback. The second
         * assignment replaces the first.
         */
        init {
            defaultValue = StringDecoder.decodeKeyed(defaultValue, '\u00b5', '\u008c', '\u0002')
            defaultValue = StringDecoder.decode("", '\u00e0', '\u0002')
        }

        /**
         * A null build field falls back to defaultValue instead of failing on the lowercase call.
         */
        private val manufacturer = if (Build.MANUFACTURER != null) Build.MANUFACTURER.toLowerCase() else defaultValue
        private val product = if (Build.PRODUCT != null) Build.PRODUCT.toLowerCase() else defaultValue
        private val model = if (Build.MODEL != null) Build.MODEL.toLowerCase() else defaultValue
    }
}
