/*
 * Holds a private key together with its certificate chain and has no behaviour.
 */
package app.passport.reader

import java.security.PrivateKey
import java.security.cert.Certificate

class PrivateKeyChain(
    val privateKey: PrivateKey,
    val chain: Array<Certificate>,
)
