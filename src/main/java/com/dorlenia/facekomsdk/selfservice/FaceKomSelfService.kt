package com.dorlenia.facekomsdk.selfservice

import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.selfservice.controllers.SelfServiceController
import com.dorlenia.facekomsdk.selfservice.models.ConnectionState
import com.dorlenia.facekomsdk.selfservice.models.Customer
import com.dorlenia.facekomsdk.selfservice.models.RegisterResponse
import com.dorlenia.facekomsdk.selfservice.models.RoomClosedResponse
import com.dorlenia.facekomsdk.selfservice.models.RoomInfo
import com.dorlenia.facekomsdk.selfservice.models.Step
import com.dorlenia.facekomsdk.selfservice.models.StepProgress
import kotlinx.coroutines.flow.Flow

/**
 * Interface to communicate with the server. Provides access to all callable methods.
 */
interface FaceKomSelfService {

    /**
     * Sends the customer, whose idType must be one of the document types configured for the room.
     * The returned token is what startRoom expects. RegisterResponse defaults token to an empty
     * string, so check it before starting a room.
     */
    suspend fun register(customer: Customer): RegisterResponse

    /**
     * Starts a connection with the token received after [register].
     */
    suspend fun startRoom(token: String, data: Any?): RoomInfo

    /**
     * Request the current step to detect the current state of the session.
     */
    @Throws(FaceKomException::class)
    suspend fun requestCurrentStep(): Step

    /**
     * Call this method to get a flow of step events.
     */
    @Throws(FaceKomException::class)
    suspend fun listenForStepEvents(
        abortRoomOnCancel: Boolean,
        cancelOnRoomClosed: Boolean,
        emitSameStepOnReconnect: Boolean,
    ): Flow<Step>

    /**
     * Inits a custom endpoint call
     */
    suspend fun callCustomEndpoint(endpoint: String, input: Any?): Any?

    /**
     * Sends a preformatted log to the server to help debug errors.
     */
    fun sendLog(message: String)

    /**
     * In case of edit or rework validation, skip current step execution and pass to the next step
     */
    suspend fun skipStep()

    /**
     * Abort room and close connection
     */
    suspend fun abortRoom()

    /**
     * Get current connection state
     */
    val connectionState: ConnectionState

    /**
     * Flow counterpart of getConnectionState. Collect it to react to DISCONNECTED, CONNECTED and
     * RECONNECTING instead of polling. The function is not suspend, so the flow can be created
     * outside a coroutine, but collecting it still needs one.
     */
    fun listenForConnectionStateChange(): Flow<ConnectionState>

    /**
     * Disconnect from the server
     */
    suspend fun disconnect()

    /**
     * Init and connect to the server.
     */
    suspend fun init()

    /**
     * Returns true if init has been called before.
     */
    val isInitialized: Boolean

    /**
     * True if the connection to the server is active.
     */
    val isConnected: Boolean

    /**
     * Returns the response received when the room was closed, if any.
     */
    fun getRoomClosedResponse(): RoomClosedResponse?

    /**
     * Listen from errors from the server
     */
    fun listenForErrors(): Flow<Exception>

    /**
     * Listen for server step progress
     */
    suspend fun listenForStepProgress(): Flow<StepProgress>

    /**
     * Compute seconds before room expiration
     */
    suspend fun getRemainingSeconds(): Int

    /**
     * Return the current step
     */
    fun getCurrentStep(): Step

    /**
     * Return a SelfServiceController dependant from the current Controller
     */
    fun <T : SelfServiceController> getController(controllerClass: Class<T>, step: Step): T
}
