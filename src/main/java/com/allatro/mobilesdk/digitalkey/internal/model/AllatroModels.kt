package com.allatro.mobilesdk.digitalkey.internal.model

/** This phone's registration with the backend ("app install") of the user [userId]. */
data class AllatroAppInstall(val userId: String, val appInstallId: String) : SdkInternalAppInstall()

/** No app install is registered yet. */
object NoAppInstall : SdkInternalAppInstall()

/** A digital key kept on this phone for a reservation. */
data class AllatroKey(val keyId: String, val reservationId: String)

/** A key just created in the backend; its material is fetched from [keyRetrievalUrl]. */
data class AllatroKeyCreationInfo(val keyId: String, val reservationId: String, val keyRetrievalUrl: String?)
