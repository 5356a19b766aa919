/*
 * Carries the user message the rate dialog should be shown for.
 */
package com.allatro.gapp.ui.messages

import com.allatro.api.v1.cacao.UserMessage

data class ShowRateDialog(val message: UserMessage) : MessagesViewModel()
