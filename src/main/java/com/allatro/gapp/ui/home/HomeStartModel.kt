package com.allatro.gapp.ui.home

import android.os.Parcel
import android.os.Parcelable

/** Start argument of the main screen ("start_model"): the name of the [HomeTab] to open. */
data class HomeStartModel(val tabName: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(tabName)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<HomeStartModel> {
        override fun createFromParcel(source: Parcel) = HomeStartModel(source.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<HomeStartModel>(size)
    }
}
