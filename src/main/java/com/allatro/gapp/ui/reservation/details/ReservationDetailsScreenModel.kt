/*
 * Declares a sealed base class, with no members of its own, for reservation details screen models.
 */
package com.allatro.gapp.ui.reservation.details

sealed class ReservationDetailsScreenModel
