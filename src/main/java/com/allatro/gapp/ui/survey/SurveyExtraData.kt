package com.allatro.gapp.ui.survey

import android.os.Parcel
import android.os.Parcelable

/** The stay a rate-your-stay survey is about, handed to the survey as its custom variables. */
data class SurveyExtraData(val guestName: String,
                           val hotelName: String,
                           val reservationDates: String,
                           val reservationId: String,
                           val affiliateId: String,
                           val surveyTitle: String) : Parcelable {

    val customVariables: HashMap<String, String>
        get() = hashMapOf("guest_name" to guestName, "hotel_name" to hotelName, "reservation_dates" to reservationDates,
                "reservation_id" to reservationId, "affiliate_id" to affiliateId, "survey_title" to surveyTitle)

    override fun writeToParcel(dest: Parcel, flags: Int) =
            listOf(guestName, hotelName, reservationDates, reservationId, affiliateId, surveyTitle).forEach { dest.writeString(it) }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SurveyExtraData> {
        override fun createFromParcel(source: Parcel) = SurveyExtraData(source.readString()!!, source.readString()!!,
                source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<SurveyExtraData>(size)
    }
}
