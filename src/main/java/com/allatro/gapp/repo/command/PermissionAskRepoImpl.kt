package com.allatro.gapp.repo.command

/** Remembers, for the life of the app process, that location permission was asked at startup. */
class PermissionAskRepoImpl : PermissionAskRepo {
    @Volatile private var asked = false

    override fun isLocationPermissionOnStartAsked(): Boolean = asked

    override fun setLocationPermissionOnStartAsked() {
        asked = true
    }
}
