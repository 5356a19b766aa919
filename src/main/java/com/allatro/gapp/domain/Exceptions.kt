package com.allatro.gapp.domain

/** The server knows no such thing (HTTP 404), e.g. an unknown invitation code. */
class NotFoundException(message: String) : RuntimeException(message)

/** The server refused the request as it stands (e.g. HTTP 422: a last name is needed too). */
class NetworkException(message: String? = null) : RuntimeException(message)
