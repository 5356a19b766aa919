// Stand-in for the obfuscator's string-hiding runtime that the ASSA ABLOY code (app.ble.scan) calls.
// The hidden strings are not decoded: every call returns the string it is given.
package app.ble.scan

object StringDecoder {
    @JvmStatic fun decode(s: String, vararg key: Char) = s
    @JvmStatic fun decodeExtended(s: String, vararg key: Char) = s
    @JvmStatic fun decodeKeyed(s: String, vararg key: Char) = s
    @JvmStatic fun decodeNarrow(s: String, vararg key: Char) = s
    @JvmStatic fun decodeOneKey(s: String, vararg key: Char) = s
    @JvmStatic fun decodeSecond(s: String, vararg key: Char) = s
    @JvmStatic fun decodeShort(s: String, vararg key: Char) = s
    @JvmStatic fun decodeThreeKeys(s: String, vararg key: Char) = s
    @JvmStatic fun decodeTwoKeys(s: String, vararg key: Char) = s
    @JvmStatic fun decodeWide(s: String, vararg key: Char) = s
    @JvmStatic fun decodeWithOffset(s: String, vararg key: Char) = s
}

object StringCipher {
    @JvmStatic fun decode(s: String, vararg key: Char) = s
    @JvmStatic fun decodeExtended(s: String, vararg key: Char) = s
    @JvmStatic fun decodeShifted(s: String, vararg key: Char) = s
}

object EncodedStrings {
    @JvmStatic fun decode(s: String, vararg key: Char) = s
    @JvmStatic fun unmask(s: String, vararg key: Char) = s
}

object sussuu {
    @JvmStatic fun b0410041004100410А0410А(s: String, vararg key: Char) = s
    @JvmStatic fun b0410ААА04100410А(s: String, vararg key: Char) = s
}
