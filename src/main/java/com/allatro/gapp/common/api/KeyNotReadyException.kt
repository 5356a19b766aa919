package com.allatro.gapp.common.api

import java.io.IOException

/** The key server has not made the key yet (HTTP 202): ask again later. */
class KeyNotReadyException : IOException("Key is not ready yet")
