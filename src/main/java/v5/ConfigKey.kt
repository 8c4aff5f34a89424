package v5

import java.security.interfaces.ECPublicKey

/** The config key's public half and its security level ("software", "tee" or "strongbox"). */
class ConfigKey(@JvmField val publicKey: ECPublicKey, @JvmField val securityLevel: String)
