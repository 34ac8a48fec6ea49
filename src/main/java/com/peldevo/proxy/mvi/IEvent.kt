/*
 * Marker type for one-off outputs sent through sendEvent.
 */
package com.peldevo.proxy.mvi

interface IEvent
