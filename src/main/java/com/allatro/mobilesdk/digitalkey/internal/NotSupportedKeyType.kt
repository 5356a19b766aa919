/*
 * Exception naming a lock type as unsupported, with a hint to pass a matching key creator factory
 * at init.
 */
package com.allatro.mobilesdk.digitalkey.internal

class NotSupportedKeyType(allatroLockType: AllatroLockType) : IllegalStateException(
    "Key type `$allatroLockType` is not supported. " +
            "Please, pass a correspondent key creator factory at SDK init"
)
