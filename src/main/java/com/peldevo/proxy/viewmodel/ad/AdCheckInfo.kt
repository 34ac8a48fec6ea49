package com.peldevo.proxy.viewmodel.ad

/**
 * Result of AdViewModel's config check; both fields are mutable.
 */
data class AdCheckInfo(
    var adid: String,
    var isLimit: Boolean
)
