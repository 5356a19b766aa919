/*
 * Builds a one-line debug description by mapping each saved app-install ID the repository emits
 * into a string that joins fixed build details with that ID and the environment's API base URL.
 */
package com.allatro.gapp.common.di.modules

import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.repo.AppInstallRepo
import com.allatro.gapp.util.DebugInfoFetcher
import rx.Observable

class DebugInfoFetcherImpl(private val appInstallRepo: AppInstallRepo,
        private val environmentConfig: EnvironmentConfig
) : DebugInfoFetcher {
    override fun buildAppInfoString(): Observable<String> {
        return appInstallRepo.getSavedAppInstallId().map { appInstallId ->
            "com.example.android.guestapp.sample 1.17.8-release (10170800) BuildType=release AppInstall=" + "${appInstallId} " + "apiEndpoint=${environmentConfig.baseUrl}"
        }
    }
}
