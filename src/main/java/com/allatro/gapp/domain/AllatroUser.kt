package com.allatro.gapp.domain

import org.threeten.bp.Instant

/** The signed-in guest. */
data class AllatroUser(
    val id: String?,
    val lastLogin: Instant? = null,
    val email: String? = null,
    val title: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val phone: String? = null,
    val isPhoneVerified: Boolean? = null,
    val createdAt: Instant? = null,
    val modifiedAt: Instant? = null
)
