/*
 * Holds a nullable session id and redirect URL; the error and finished steps open the URL only
 * when it is set.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.models

class NVUToken(var sessionID: String?, var redirectURL: String?) {
}
