// Stand-in for the obfuscator's string-hiding runtime that the ASSA ABLOY code (app.ble.scan) calls.
// The hidden strings are not decoded: every call returns the string it is given.
package gggggg

object vggggg {
    @JvmStatic fun b0442т04420442044204420442(s: String, vararg key: Char) = s
}
