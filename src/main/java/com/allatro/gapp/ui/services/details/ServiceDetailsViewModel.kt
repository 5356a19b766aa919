/*
 * Sealed base type for the view states the service details screen renders.
 */
package com.allatro.gapp.ui.services.details

sealed class ServiceDetailsViewModel
