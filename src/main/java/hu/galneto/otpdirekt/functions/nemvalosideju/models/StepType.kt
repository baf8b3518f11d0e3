/*
 * Lists the kinds of steps in the identification flow. Each SerializedName gives the exact string
 * Gson reads or writes for that constant. Gson's enum handling turns an unrecognised string into
 * null rather than failing, so a new server step appears as a null step type.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.models

import com.google.gson.annotations.SerializedName

enum class StepType {
   @SerializedName("2-factor") TwoFactor,
   @SerializedName("consent-pep") ConsentPEP,
   @SerializedName("consent-ttny") ConsentTTNY,
   @SerializedName("customer-portrait") CustomerPortrait,
   @SerializedName("liveness-check") LivenessCheck,
   @SerializedName("id-front") IdFront,
   @SerializedName("hologram") Hologram,
   @SerializedName("id-back") IdBack,
   @SerializedName("emrtd") Emrtd,
   @SerializedName("proof-of-address") ProofOfAddress,
   @SerializedName("data-confirmation") DataConfirmation,
     @SerializedName("client-gate") ClientGate
}
