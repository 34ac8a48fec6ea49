/*
 * Marks when a settings refresh starts and when it finishes.
 */
package com.peldevo.proxy.viewmodel.user

import com.peldevo.proxy.mvi.IState

sealed class UserState : IState {
    object RefreshState : UserState()
    object RefreshFinishState : UserState()
}
