/*
 * Exception that carries an underlying failure as its cause.
 */
package com.peldevo.proxy.service.exception

class SendFDException(cause: Throwable) : Exception(cause)
