/*
 * Checkout failure error whose message includes the reservation id.
 */
package com.allatro.gapp.repo

class CheckOutFail(reservationId: String) : Throwable("Checkout error with reservation id $reservationId")
