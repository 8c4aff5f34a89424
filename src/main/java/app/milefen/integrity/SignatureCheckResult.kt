package app.milefen.integrity

/** The app's signing-certificate digest (hex, "" when unknown) and whether it is the expected one. */
class SignatureCheckResult(@JvmField val signingIdentity: String, @JvmField val signatureValid: Boolean)
