package com.allatro.mobilesdk.digitalkey.internal

enum class AllatroLockType { SALTO, ASSA_ABLOY, DORMAKABA, KILT, MIWA, IXVOBEX }
