package com.allatro.gapp.util

import java.io.File

/** Unpacks a zip file into [folderPath]/[folderName] and returns that folder's path. */
interface Unzipper {
    fun unzip(file: File, folderName: String, folderPath: String): String
}
