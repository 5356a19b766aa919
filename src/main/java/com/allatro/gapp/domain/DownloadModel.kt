package com.allatro.gapp.domain

/**
 * One file download through the system download manager: from [url] into [directory]/[fileName];
 * [key] tells versions of the same url apart.
 */
data class DownloadModel(
    val url: String,
    val key: String,
    val fileName: String,
    val directory: String
) {
    var downloadId: Long = -1
    var status: Status = Status.PENDING
    var resultFilePath: String? = null

    enum class Status { PENDING, SUCCESS, FAILED }
}
