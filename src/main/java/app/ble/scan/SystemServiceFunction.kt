/*
 * Wraps a Context as a one-argument Kotlin function reference that gets a system service by name
 * and may return null. Its name and signature come from sussuu calls with fixed arguments, and the
 * owner reported is Context.
 */
package app.ble.scan

import android.content.Context
import kotlin.jvm.internal.FunctionReference

class SystemServiceFunction(context: Context) : FunctionReference(1, context), (String) -> Any? {
    override fun invoke(p1: String): Any? {
        return (receiver as Context).getSystemService(p1)
    }
    override val name: String get() {
        return sussuu.b0410ААА04100410А("", '\u00f7', '\u009b', '\u0002')
    }
    override fun getOwner(): kotlin.reflect.KDeclarationContainer {
        return Context::class
    }
    override fun getSignature(): String {
        return sussuu.b0410041004100410А0410А("", '\u00c1', '\u0002')
    }
}
