/*
 * Sends input for one self-service step over the socket client and wraps every payload in
 * TypedInput with the step fixed at construction. Single values go to the setInput event and
 * batches go to setInputBatch. The SMS token request has no body, and all requests pass skipCache
 * = true. acceptConfirmation and sendInputFieldBatch decode the reply through a type token, while
 * the other methods ignore it. Each method logs through forwardLog and rethrows a FaceKomException
 * unchanged or wraps any other exception in one.
 */
package app.nfc.emrtd

import app.api.model.TermsAccepted
import app.api.model.TypedInput
import app.json.GsonProvider
import app.webrtc.session.ApiClient
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.common.exceptions.SocketResponseException
import com.dorlenia.facekomsdk.selfservice.controllers.InputController
import com.dorlenia.facekomsdk.selfservice.models.DataConfirmAcceptedResponse
import com.dorlenia.facekomsdk.selfservice.models.DataConfirmFieldInput
import com.dorlenia.facekomsdk.selfservice.models.SetInputBatchResponse

class SocketInputController(
    private val socket: ApiClient,
    private val step: String,
) : SocketControllerBase(socket), InputController {

    /**
     * Sends TermsAccepted for this step and returns the decoded reply; request, parse and logging
     * share one try, so each failure is logged once before leaving.
     */
    override suspend fun acceptConfirmation(): DataConfirmAcceptedResponse {
        try {
            val body = TypedInput(step, TermsAccepted())
            forwardLog("acceptConfirmation(${GsonProvider.gson.toJson(body)})")

            val data = socket.request("selfService:v2:setInput", skipCache = true, body = body)
            // A parse failure becomes SocketResponseException and then passes through the outer
            // handlers like any other error.
            val res = try {
                socket.parser.fromJson(
                    data,
                    DataConfirmAcceptedResponseToken().type
                ) as DataConfirmAcceptedResponse
            } catch (e: Exception) {
                throw SocketResponseException(e)
            }

            // The result is serialised again only for the log line, which is skipped when that
            // text is empty.
            val json = GsonProvider.gson.toJson(res)
            if (!json.isEmpty()) {
                forwardLog("acceptConfirmation() -> '$json'")
            }

            return res
        } catch (e: FaceKomException) {
            forwardLog("acceptConfirmation() -> EXCEPTION: ${e.message}")
            throw e
        } catch (e: Exception) {
            // Wrapping means every Exception leaving this method is a FaceKomException.
            val ue = FaceKomException(e)
            forwardLog("acceptConfirmation() -> EXCEPTION: ${ue.message}")
            throw ue
        }
    }

    /**
     * Asks the server to send an SMS token; the reply, if any, is discarded.
     */
    override suspend fun requestSMSToken() {
        try {
            forwardLog("requestSMSToken()")
            socket.request("selfService:v2:requestSmsToken", skipCache = true)
        } catch (e: FaceKomException) {
            forwardLog("requestSMSToken() -> EXCEPTION: ${e.message}")
            throw e
        } catch (e: Exception) {
            val ue = FaceKomException(e)
            forwardLog("requestSMSToken() -> EXCEPTION: ${ue.message}")
            throw ue
        }
    }

    /**
     * The body is built before the try, so an exception while building it leaves unlogged and
     * unwrapped; the log line also omits the payload, unlike the String overload.
     */
    override suspend fun sendFieldInput(key: String, value: Int) {
        val body = TypedInput(step, DataConfirmFieldInput(key, value))
        try {
            forwardLog("sendFieldInput()")
            socket.request("selfService:v2:setInput", skipCache = true, body = body)
        } catch (e: FaceKomException) {
            forwardLog("sendFieldInput() -> EXCEPTION: ${e.message}")
            throw e
        } catch (e: Exception) {
            val ue = FaceKomException(e)
            forwardLog("sendFieldInput() -> EXCEPTION: ${ue.message}")
            throw ue
        }
    }

    /**
     * Uses the same setInput event as the Int overload but logs the serialised body.
     */
    override suspend fun sendFieldInput(key: String, value: String) {
        try {
            val body = TypedInput(step, DataConfirmFieldInput(key, value))

            forwardLog("sendFieldInput(${GsonProvider.gson.toJson(body)})")

            socket.request("selfService:v2:setInput", skipCache = true, body = body)
        } catch (e: FaceKomException) {
            forwardLog("sendFieldInput() -> EXCEPTION: ${e.message}")
            throw e
        } catch (e: Exception) {
            val ue = FaceKomException(e)
            forwardLog("sendFieldInput() -> EXCEPTION: ${ue.message}")
            throw ue
        }
    }

    /**
     * Wraps any payload object with the step as is and ignores the reply.
     */
    override suspend fun sendInput(input: Any) {
        try {
            val body = TypedInput(step, input)

            forwardLog("sendInput(${GsonProvider.gson.toJson(body)})")

            socket.request("selfService:v2:setInput", skipCache = true, body = body)
        } catch (e: FaceKomException) {
            forwardLog("sendInput() -> EXCEPTION: ${e.message}")
            throw e
        } catch (e: Exception) {
            val ue = FaceKomException(e)
            forwardLog("sendInput() -> EXCEPTION: ${ue.message}")
            throw ue
        }
    }

    /**
     * Wraps each field separately with the same step and sends them as one list, so two fields
     * give two TypedInput entries sharing this step, and an empty input gives an empty list.
     */
    override suspend fun sendInputFieldBatch(values: List<DataConfirmFieldInput>): SetInputBatchResponse {
        try {
            val body: MutableList<TypedInput> = ArrayList<TypedInput>(values.size)
            for (input in values) {
                body.add(TypedInput(step, input))
            }
            forwardLog("sendInputFieldBatch(${GsonProvider.gson.toJson(body)})")

            val data = socket.request("selfService:v2:setInputBatch", skipCache = true, body = body)

            // As in acceptConfirmation, a decode failure surfaces as SocketResponseException and
            // then goes through the outer handlers.
            val res = try {
                socket.parser.fromJson(
                    data,
                    SetInputBatchResponseToken().type
                ) as SetInputBatchResponse
            } catch (e: Exception) {
                throw SocketResponseException(e)
            }

            val json = GsonProvider.gson.toJson(res)
            if (json.isNotEmpty()) {
                forwardLog("sendInputFieldBatch() -> '$json'")
            }

            return res
        } catch (e: FaceKomException) {
            forwardLog("sendInputFieldBatch() -> EXCEPTION: ${e.message}")
            throw e
        } catch (e: Exception) {
            val ue = FaceKomException(e)
            forwardLog("sendInputFieldBatch() -> EXCEPTION: ${ue.message}")
            throw ue
        }
    }
}
