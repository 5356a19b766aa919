package com.allatro.gapp.domain

/** Which door lock a room has, and so which key screen opens it. */
enum class DoorLockType {
    NONE, KILT, MULTIPLE_KILTS, ASSA_ABLOY, SALTO, IXVOBEX, DORMAKABA, MIWA
}
