package com.allatro.gapp.domain

import android.content.Context
import android.content.Intent
import android.net.Uri

class MapNavigationManagerImpl(private val context: Context) : MapNavigationManager {
    /**
     * Функция запрос интента для открытия внешнего приложения с картами.
     *
     * @param lat широта
     * @param lon долгота
     * @param mode вариант перехода
     */
    override fun createNavigationIntent(lat: Double, lon: Double, mode: String): Intent {
        // For example, lat 55.75, lon 37.6, mode "d" gives daddr=55.75,37.6&dirflg=d.
        val uri = Uri.parse("http://maps.google.com/maps?daddr=$lat,$lon&dirflg=$mode&ttype=now")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setPackage("com.google.android.apps.maps")
        // Pinned to Google Maps when it resolves; otherwise any app handling the URL opens it.
        return if (intent.resolveActivity(context.packageManager) != null) {
            intent
        } else {
            Intent(Intent.ACTION_VIEW, uri)
        }
    }
}
