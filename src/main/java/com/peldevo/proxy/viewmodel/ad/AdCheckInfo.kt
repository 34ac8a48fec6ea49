package com.peldevo.proxy.viewmodel.ad

/**
 * Private top-level, so visible only within this file; both fields are mutable.
 */
private data class AdCheckInfo(
    var adid: String,
    var isLimit: Boolean
)
