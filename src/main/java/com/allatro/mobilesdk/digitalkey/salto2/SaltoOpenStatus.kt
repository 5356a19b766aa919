package com.allatro.mobilesdk.digitalkey.salto2

/** What a Salto lock answered to an opening: its authorisation result code, if any. */
internal data class SaltoOpenStatus(val authResult: Int?)
