/*
 * Sets up a camera step from the current self-service step type, then records video while the
 * fragment is started. onViewCreated fills the title, description and overlay for the step and
 * sets frontCamera. onStart reads frontCamera when it launches the coroutine that waits for the
 * camera, binds the renderer and starts recording. onStop cancels that coroutine and stops the
 * video, so onViewCreated must run before onStart.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.steps

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.obbevex.otpdirekt.R
import com.dorlenia.facekomsdk.selfservice.controllers.VideoController
import hu.galneto.otpdirekt.functions.nemvalosideju.models.StepType
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceControllerFragment
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.toStepType
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.toast
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.webrtc.SurfaceViewRenderer

class VideoStep : SelfServiceControllerFragment<VideoController>(VideoController::class, R.layout.step_video) {
    /**
     * Set only in onViewCreated: true for a liveness check, false for a hologram scan.
     */
    private var frontCamera: Boolean = false

    /**
     * Holds the recording coroutine so onStop can cancel it; it is null while the fragment is
     * stopped.
     */
    private var videoJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only LivenessCheck and Hologram are handled here, and any other type throws, so this
        // fragment is valid only for those two step types.
        when (selfService.getCurrentStep().type.toStepType) {
            StepType.LivenessCheck -> {
                requireView().findViewById<TextView>(R.id.textTitle).text = "Élőkép ellenőrzés"
                requireView().findViewById<TextView>(R.id.textDesciption).text =
                    selfServiceActivity.livenessCheckResolver()
                requireView().findViewById<ImageView>(R.id.imageFaceSilhouette).visible()
                frontCamera = true
            }
            StepType.Hologram -> {
                requireView().findViewById<TextView>(R.id.textTitle).text = "Hologram beolvasása"
                requireView().findViewById<TextView>(R.id.textDesciption).text = "Kérjük, mutasd a kamerába az igazolványt és mozgasd\n" +
                        "Tartsd úgy az okmányod, hogy ne lógjon ki az okmány széle!"
                requireView().findViewById<ImageView>(R.id.imageCardSilhouette).visible()
                requireView().findViewById<ImageView>(R.id.imageCardHologram).visible()
                frontCamera = false
            }
            else ->
                throw IllegalStateException("Invalid CameraStep type: ${selfService.getCurrentStep().type}")
        }

        // When the current step is flagged for retry, a toast is shown in addition to the normal
        // setup.
        if (selfService.getCurrentStep().retry) {
            toast("Sikertelen! Kérem próbálja újra")
        }
    }

    override fun onStart() {
        super.onStart()
        // The camera must be available before initVideo, and recording starts only after
        // initialisation. frontCamera was set in onViewCreated, so the chosen camera is used
        // throughout. Started on every start, as onStop stops it.
        videoJob = lifecycleScope.launchWhenStarted {
            controller.waitForCameraAvailability(requireContext(), frontCamera)
            controller.initVideo(requireContext(), requireView().findViewById<SurfaceViewRenderer>(R.id.localVideoView), frontCamera, true)
            controller.startRecording()
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancelling first keeps a pending camera wait or initialisation from going on to start
        // recording after the stop.
        videoJob?.cancel()
        videoJob = null
        // stopVideo runs in GlobalScope on the main thread instead of lifecycleScope, so it is not
        // cancelled when the fragment is destroyed right after onStop.
        GlobalScope.launch(Dispatchers.Main) {
            controller.stopVideo()
        }
    }
}
