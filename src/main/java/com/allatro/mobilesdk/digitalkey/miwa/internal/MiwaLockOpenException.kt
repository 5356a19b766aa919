package com.allatro.mobilesdk.digitalkey.miwa.internal

/** A MIWA lock refused or failed the unlock with [errorCode] (the ALV2 service's result). */
internal class MiwaLockOpenException(val errorCode: Int) : Exception("MIWA lock opening error $errorCode")
