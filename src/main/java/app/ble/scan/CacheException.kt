/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package app.ble.scan

class CacheException(message: String) : RuntimeException(message)
