/*
 * Root type for the states the service loading screen renders, such as MessageModel and
 * FinishModel.
 */
package com.allatro.gapp.ui.services

sealed class ServiceLoadingViewModel
