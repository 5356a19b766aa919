/*
 * Exposes one Controller's peripheralState as a mutable property reference, with Controller as its
 * owner. set accepts only a non-null BleComponent; other values fail the cast.
 */
package app.ble.scan

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class PeripheralStateProperty(receiver: Controller) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as Controller).peripheralState

    override val name: String
        get() = EncodedStrings.decode("", '3', '\u0002')

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Controller::class.java)

    override fun getSignature(): String = EncodedStrings.decode("", ' ', '\u0001')

    override fun set(value: Any?) {
        (receiver as Controller).peripheralState = value as BleComponent
    }
}
