/*
 * Marker type for screen state published through sendState.
 */
package com.peldevo.proxy.mvi

interface IState
