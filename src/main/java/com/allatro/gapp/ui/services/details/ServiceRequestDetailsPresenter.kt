package com.allatro.gapp.ui.services.details

import android.os.Parcel
import android.os.Parcelable
import com.allatro.api.v1.cacao.UserMessage
import com.allatro.api.v1.ticket.AffiliateService
import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable

/**
 * The details screen's presenter: the service request of [message] with its service, shown in the
 * edit form or with its comments.
 */
interface ServiceRequestDetailsPresenter {
    var message: UserMessage?
    var isAllowEditing: Boolean

    fun viewModels(): Observable<ServiceDetailsViewModel>

    fun navigationActions(): Observable<NavigationAction>

    /** Shows the request: [model] when the screen had it already, else loaded; with its comments when asked. */
    fun restore(model: MainModel?, commentsScreen: Boolean)

    fun showComments()

    fun editService()

    fun unsubscribe()
}

object LoadingModel : ServiceDetailsViewModel()

data class MessageModel(val message: Int) : ServiceDetailsViewModel()

/** The request's service (its form filled with the request's values) and what the screen offers. */
data class MainModel(val title: String?, val service: AffiliateService, val canShowComments: Boolean, val canEdit: Boolean)
    : ServiceDetailsViewModel(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeParcelable(service, flags)
        dest.writeInt(if (canShowComments) 1 else 0)
        dest.writeInt(if (canEdit) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MainModel> {
        override fun createFromParcel(source: Parcel) = MainModel(source.readString(),
                source.readParcelable(AffiliateService::class.java.classLoader)!!, source.readInt() == 1, source.readInt() == 1)

        override fun newArray(size: Int) = arrayOfNulls<MainModel>(size)
    }
}
