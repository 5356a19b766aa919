package com.allatro.gapp.ui.folio

import com.allatro.gapp.domain.ReservationWithFullInfo
import org.threeten.bp.LocalDate

/** The folio: the stay, its charges and their total. */
class MainModel(val reservation: ReservationWithFullInfo, val totalCharges: String, val charges: List<ChargeModel>) : FolioViewModel() {
    class ChargeModel(val date: LocalDate?, val name: String?, val amount: String)
}

class AcceptButtonModel(private val visible: Boolean) : FolioViewModel() {
    fun isVisible() = visible
}

/** The e-mail step of the check-out. */
sealed class FolioEmailEvent : FolioViewModel()

open class FolioEmailModel(val email: String?) : FolioEmailEvent()

object FolioEmailValidationErrorModel : FolioEmailEvent()

/** The folio went out and the guest is checked out; the e-mail step shows the address it went to. */
class FolioEmailSentEvent(email: String?) : FolioEmailModel(email)
