/*
 * Marker type for the inputs a BaseViewModel handles.
 */
package com.peldevo.proxy.mvi

interface IAction
