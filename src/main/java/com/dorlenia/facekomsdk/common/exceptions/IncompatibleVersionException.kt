/*
 * Unchecked exception with a fixed message about version incompatibility.
 */
package com.dorlenia.facekomsdk.common.exceptions

class IncompatibleVersionException : RuntimeException("SDK or application version incompatible with server")
