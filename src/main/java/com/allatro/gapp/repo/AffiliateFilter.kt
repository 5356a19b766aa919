/*
 * Decides whether an affiliate is shown by comparing ids with all dashes removed. An empty
 * whitelist admits every id, and a blacklisted id is always excluded, even when it is whitelisted.
 */
package com.allatro.gapp.repo

import com.allatro.gapp.common.config.EnvironmentConfig

fun shouldShowAffiliate(
    affiliateIdWithDashes: String,
    environmentConfig: EnvironmentConfig
): Boolean {
    val affiliateId = affiliateIdWithDashes.dedashify()
    val whitelist = environmentConfig.affiliateWhitelist.map { it.dedashify() }
    val whitelisted = if (whitelist.isEmpty()) true else affiliateId in whitelist

    val blacklist = environmentConfig.affiliateBlacklist.map { it.dedashify() }
    val blacklisted = if (blacklist.isEmpty()) false else affiliateId in blacklist

    return whitelisted && !blacklisted
}

/**
 * For example, "ab-c" and "a-bc" both become "abc" and so count as the same id.
 */
private fun String.dedashify() = this.replace("-", "")
