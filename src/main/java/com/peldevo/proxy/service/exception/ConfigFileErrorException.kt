/*
 * Wraps the failure raised when the service config file cannot be written.
 */
package com.peldevo.proxy.service.exception

class ConfigFileErrorException(cause: Throwable) : Exception(cause)
