package app.ble.scan

internal class TimedLease(private val clock: Clock = MonotonicClock()) {
  private var token: Any? = null

  private var expiresAt = 0L

  private var acquiredAt = 0L

  /** Fails when the lease is still held longer than the allowed window after it was acquired. */
  private fun checkWindow(now: Long) {
    val leaseWindow = 20_000L
    if (now >= expiresAt && now > acquiredAt + leaseWindow) {
      error(StringCipher.decode("", '\u0087', '7', '\u0002') + now + StringCipher.decode("", '\u00bb', '\u00fa', '\u0001') + acquiredAt + StringCipher.decode("", '5', 'z', '\u0003') + expiresAt + StringCipher.decode("", '\u00ff', ':', '\u0001') + token)
    }
  }

  @Synchronized
  fun tryAcquire(token: Any): Boolean {
    val now = clock.now()
    return if (this.token == null && now >= expiresAt) {
      this.token = token
      this.acquiredAt = now
      true
    } else {
      checkWindow(now)
      false
    }
  }

  /** Release if [token] matches. Will keep it in "locked but open" state for [durationMs] before allowing re-acquire. */
  @JvmOverloads
  @Synchronized
  fun release(token: Any, durationMs: Long = 0): Boolean {
    return if (this.token === token) {
      this.expiresAt = clock.now() + durationMs
      this.token = null
      true
    }
    else false
  }

  fun isHeldBy(token: Any) = this.token === token
}
