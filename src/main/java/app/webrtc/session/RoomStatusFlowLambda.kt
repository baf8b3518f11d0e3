package app.webrtc.session

import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.common.exceptions.SocketResponseException
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * The room's next-step payloads decoded as [T]; the null that marks the room's end is not passed
 * on (the flow ends then when cancelOnRoomClosed is set).
 */
class RoomStatusFlowLambda(
    val apiClient: ApiClient,
    private val cancelOnRoomClosed: Boolean,
    private val emitSameStepOnReconnect: Boolean
) {
    fun steps(): Flow<String?> = apiClient.nextStep(emitSameStepOnReconnect, cancelOnRoomClosed)

    inline operator fun <reified T> invoke(): Flow<T> = steps().mapNotNull { json ->
        json?.let {
            try {
                apiClient.gson.fromJson<T>(it, object : TypeToken<T>() {}.type)
            } catch (e: Exception) {
                throw FaceKomException(SocketResponseException(e))
            }
        }
    }
}
