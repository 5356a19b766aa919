/*
 * Sealed root of the states that MessagesFragment's renderView draws.
 */
package com.allatro.gapp.ui.messages

sealed class MessagesViewModel
