/*
 * Sealed root type, so a when over its subclasses needs no else branch.
 */
package com.allatro.mobilesdk.digitalkey.internal.model

sealed class SdkInternalAppInstall
