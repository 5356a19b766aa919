package com.allatro.gapp.util

import java.io.IOException

/** The system download manager could not fetch the file. */
class DownloadFailed : IOException("Download failed")
