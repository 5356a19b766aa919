/*
 * Sealed base of the view models the support screen renders.
 */
package com.allatro.gapp.ui.settings

sealed class SettingsModel()
