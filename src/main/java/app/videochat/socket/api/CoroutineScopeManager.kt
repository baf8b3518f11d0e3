package app.videochat.socket.api

import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import com.dorlenia.facekomsdk.videochat.manager.interfaces.IFaceKomManager
import kotlinx.coroutines.CoroutineScope

/**
 * Responsible for managing coroutine scopes and executing tasks asynchronously
 */
interface CoroutineScopeManager : IFaceKomManager {
    /**
     * [CoroutineScope] for default-dispatched tasks.
     */
    var defaultScope: CoroutineScope

    /**
     * [CoroutineScope] for unconfined tasks.
     */
    var unconfinedScope: CoroutineScope

    /**
     * [CoroutineScope] for tasks on the main thread.
     */
    var mainScope: CoroutineScope

    /**
     * [CoroutineScope] for I/O-bound tasks.
     */
    var ioScope: CoroutineScope

    /**
     * Executes a task asynchronously.
     *
     * @param token The token for the task
     * @param task The task to be executed
     * @param linkJsonString Link data as a JSON string
     */
    suspend fun fetchToken(token: String?, task: String?, linkJsonString: String?): FaceKomResult<String>

    /**
     * Cancels all coroutine scopes.
     */
    fun cancelScopes()
}
