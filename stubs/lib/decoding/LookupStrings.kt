// Stand-in for the obfuscator's string-hiding runtime that the ASSA ABLOY code (app.ble.scan) calls.
// The hidden strings are not decoded: every call returns the string it is given.
package decoding

object LookupStrings {
    @JvmStatic fun decode(s: String, vararg key: Char) = s
    @JvmStatic fun decodeExtended(s: String, vararg key: Char) = s
    @JvmStatic fun decodeKeyed(s: String, vararg key: Char) = s
    @JvmStatic fun lookup(s: String, vararg key: Char) = s
    @JvmStatic fun resolve(s: String, vararg key: Char) = s
}
