package com.allatro.mobilesdk.digitalkey.miwa.internal.model

/** A MIWA room key as the backend hands it out: three Base64 parts for the ALV2 key store. */
internal class MiwaKeyMaterial(val keyPart1: String, val keyPart2: String, val keyPart3: String)
