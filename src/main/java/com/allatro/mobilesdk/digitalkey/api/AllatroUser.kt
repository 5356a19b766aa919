package com.allatro.mobilesdk.digitalkey.api

/** The signed-in guest; app installs are registered under [id]. */
data class AllatroUser(val id: String, val firstName: String?, val lastName: String?, val email: String?)
