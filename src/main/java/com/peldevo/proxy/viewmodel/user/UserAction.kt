/*
 * Requests the user view model accepts: a settings refresh tagged with a source, or a settings
 * fetch.
 */
package com.peldevo.proxy.viewmodel.user

import com.peldevo.proxy.mvi.IAction

sealed class UserAction : IAction {
    data class RefreshSetting(val source: String) : UserAction()
    object GetProxySetting : UserAction()
}
