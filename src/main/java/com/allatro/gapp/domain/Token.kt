package com.allatro.gapp.domain

/**
 * The OAuth tokens of the signed-in guest; [expiresAt] is the moment (epoch millis) the access
 * token stops being valid.
 */
data class Token(val accessToken: String, val refreshToken: String?, val expiresAt: Long)
