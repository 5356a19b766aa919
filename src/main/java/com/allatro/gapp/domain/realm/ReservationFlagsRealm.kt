package com.allatro.gapp.domain.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** Whether a check-out of the reservation is under way. */
open class CheckoutStateRealm(
    @PrimaryKey var reservationId: String = "",
    var isInProgress: Boolean = false
) : RealmObject()

/** Whether the guest has opened the reservation's digital key screen. */
open class UserOpenedKeyRealm(
    @PrimaryKey var reservationId: String = "",
    var isOpened: Boolean = false
) : RealmObject()
