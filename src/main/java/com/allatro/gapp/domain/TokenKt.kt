package com.allatro.gapp.domain

import com.allatro.api.v1.auth.TokenResponse
import org.threeten.bp.Clock

/**
 * Функция, определяющая наличие рефреш токена.
 */
fun Token?.hasRefreshToken(): Boolean =
    !this?.refreshToken.isNullOrBlank()

/**
 * Маппер для сопоставления ответа от API с внутренним представлением [Token].
 *
 * @param clock поставщик времени на стороне клиента
 */
internal fun TokenResponse.getToken(clock: Clock): Token =
    Token(
        accessToken = accessToken,
        refreshToken = refreshToken,
        expiresAt = clock.millis() + expiresIn * 1000
    )

/**
 * Функция для валидации токена на стороне клиента по времени.
 */
internal fun Token?.isValid(clock: Clock): Boolean =
    this != null && this.expiresAt - clock.millis() > 0L
