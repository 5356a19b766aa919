/*
 * Declares ServiceCommentsViewModel as a sealed class with an empty body.
 */
package com.allatro.gapp.ui.services.details.injection

sealed class ServiceCommentsViewModel
