package com.dorlenia.facekomsdk.selfservice.controllers

import com.dorlenia.facekomsdk.selfservice.models.DataConfirmAcceptedResponse
import com.dorlenia.facekomsdk.selfservice.models.DataConfirmFieldInput
import com.dorlenia.facekomsdk.selfservice.models.SetInputBatchResponse

/**
 * Controller for input and data-confirm steps. The two sendFieldInput overloads differ only in
 * value type, String or Int.
 */
interface InputController : SelfServiceController {
    /**
     * Sends the input of step execution
     * @param input Can be any object serializable
     */
    suspend fun sendInput(input: Any)

    /**
     * Update a single field during the editing type execution
     */
    suspend fun sendFieldInput(key: String, value: String)

    /**
     * Update a single field during the editing type execution
     */
    suspend fun sendFieldInput(key: String, value: Int)

    /**
     * Update a list of fields during the editing type execution
     */
    suspend fun sendInputFieldBatch(values: List<DataConfirmFieldInput>): SetInputBatchResponse

    /**
     * During the editing type of step execution, this method requests a new sms token
     */
    suspend fun requestSMSToken()

    /**
     * The response defaults retryLeft to -1 and errorAtKeys to empty, so -1 means no count was
     * given, not zero tries.
     */
    suspend fun acceptConfirmation(): DataConfirmAcceptedResponse
}
