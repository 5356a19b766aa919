package com.allatro.mobilesdk.digitalkey.assaabloy.internal.helper

/** Layout of a reader's status payload, named by its first byte. */
enum class ReaderResultDataFormat(private val value: Int) {
    Unknown(0), Standard(1);

    companion object {
        @JvmStatic
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Unknown
    }
}

/** Why a reader unlocked, by the code in its status payload. */
data class DetailedUnlockReason(val code: Int?) {
    companion object {
        @JvmField
        val NotApplicable = DetailedUnlockReason(null)

        @JvmStatic
        fun fromInt(code: Int) = DetailedUnlockReason(code)
    }
}

/** Why a reader did not unlock, by the code in its status payload. */
data class DetailedDidNotUnlockReason(val code: Int?) {
    companion object {
        @JvmField
        val NotApplicable = DetailedDidNotUnlockReason(null)

        @JvmStatic
        fun fromInt(code: Int) = DetailedDidNotUnlockReason(code)
    }
}
