/*
 * Builds an AllatroUser from a user API response, copying the id and the nullable attribute
 * fields, and checks a user by its id.
 */
package com.allatro.gapp.domain

import com.allatro.api.v1.UserResponse

fun UserResponse.getUser(): AllatroUser =
    AllatroUser(
        id = data.id,
        lastLogin = data.attributes?.lastLogin,
        email = data.attributes?.email,
        title = data.attributes?.salutation,
        firstName = data.attributes?.firstName,
        lastName = data.attributes?.lastName,
        phone = data.attributes?.primaryPhone,
        isPhoneVerified = data.attributes?.isActive,
        createdAt = data.attributes?.createdAt,
        modifiedAt = data.attributes?.updatedAt
    )

/**
 * A null user, or one whose id is null, empty or only whitespace, is invalid.
 */
fun AllatroUser?.isValid(): Boolean =
    this != null && !id.isNullOrBlank()
