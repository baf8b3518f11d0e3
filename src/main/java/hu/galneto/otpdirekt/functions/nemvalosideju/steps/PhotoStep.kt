/*
 * Runs one camera step of a self-service identification flow: it shows a live camera preview,
 * grabs a frame, uploads it as a JPEG and lets the user accept or retake it. onViewCreated first
 * fills the texts, silhouette and camera choice from the current step type, then waits for the
 * camera, initialises video and starts recording. Taking a photo reads the current frame, stops
 * the video and runs processDonePhoto in a job that retry cancels. The upload result is kept in
 * lastPhotoResponse for the accept button, and onStop stops the video.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.steps

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.obbevex.otpdirekt.R
import com.dorlenia.facekomsdk.selfservice.controllers.PhotoVideoController
import com.dorlenia.facekomsdk.selfservice.models.IdType
import com.dorlenia.facekomsdk.selfservice.models.UploadPhotoResponse

import hu.galneto.otpdirekt.functions.nemvalosideju.models.DataModel
import hu.galneto.otpdirekt.functions.nemvalosideju.models.IdTypeData
import hu.galneto.otpdirekt.functions.nemvalosideju.models.StepType
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceControllerFragment
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.getToStepType
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.gone
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.invisible
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.onClick
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.visible
import hu.galneto.otpdirekt.functions.nemvalosideju.widgets.ProgressWrapper
import hu.galneto.otpdirekt.functions.nemvalosideju.widgets.onClickWithProgress

import android.widget.ImageView
import android.widget.TextView
import org.webrtc.SurfaceViewRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import java.io.ByteArrayOutputStream

import kotlin.io.use

class PhotoStep :
    SelfServiceControllerFragment<PhotoVideoController>(PhotoVideoController::class, R.layout.step_camera) {

    /**
     * Set only when an upload reports submitEnabled; while null the accept button sends nothing,
     * and retry clears it.
     */
    private var lastPhotoResponse: UploadPhotoResponse? = null
    /**
     * The coroutine running processDonePhoto, kept so retry can cancel it; it nulls itself once
     * processing finishes.
     */
    private var processJob: Job? = null
    /**
     * Chosen by the step type and reused both for the first camera start and for every retry.
     */
    private var frontCamera: Boolean = false
    /** The title that the step type set, shown again with the upload result. */
    private var stepTitle: CharSequence = ""

    /**
     * Wires the three buttons, then configures the view for the current step type, then starts the
     * camera in the background.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        onClick(view.buttonTake) {
            view.buttonTake.invisible()

            // The frame is read before the video is stopped. If no frame is available, the button
            // comes back for another try.
            val currentFrame = controller.getCurrentFrame() ?: return@onClick view.buttonTake.visible()
            // Video stops only after the frame is taken, so the preview freezes on the
            // photographed image.
            controller.stopVideo()
            // The job is remembered so a retry can cancel an upload still in progress.
            processJob = launch {
                processDonePhoto(currentFrame)
                processJob = null
            }
        }

        onClickWithProgress(view.buttonAccept as ProgressWrapper) {
            // Accept sends the attachment id from the last successful upload; without one the
            // click does nothing.
            lastPhotoResponse?.let {
                controller.acceptPhoto(it.attachmentId)
            }
        }

        onClick(view.buttonRetry) {
            // Waits for the processing coroutine to finish cancelling before the camera restarts
            // and the result view is reset.
            processJob?.cancelAndJoin()
            processJob = null
            // Same init-then-record order as the first start, with the camera side picked for this
            // step.
            controller.initVideo(requireContext(), view.localVideoView, frontCamera, true)
            controller.startRecording()
            view.buttonTake.visible()
            view.layoutResult.gone()
            lastPhotoResponse = null
            view.imageResult.setImageDrawable(null)
        }

        // Only the four camera step types are valid here; any other type throws, so this fragment
        // must not be shown for them.
        when (selfService.getCurrentStep().type.getToStepType()) {
            StepType.IdFront -> {
                val idType = (selfServiceActivity.selectedDataModel.data as IdTypeData).idType
                // Document types are compared by name; anything not named like Passport counts as
                // an ID card.
                if (idType.name != IdType.Passport.name) {
                    view.textTitle.text = "Igazolványkép"
                    view.textResultTitle.text = "Igazolványkép"
                    view.textDesciption.text = "Készíts egy fotót a személyi igazolvány előlapjáról!\nKérjük tartsd úgy az okmányod, hogy ne lógjon ki az okmány széle!"
                    view.imageCardSilhouette.visible()
                    frontCamera = false
                    view.tryAgainCard.setImageResource(R.drawable.btn_retry_passport)
                    // Offers switching document type: the selection becomes Passport and a new
                    // token is requested.
                    view.tryAgainCard.setOnClickListener {
                        selfServiceActivity.selectedDataModel = DataModel(IdTypeData(IdType.Passport))
                        selfServiceActivity.getToken()
                    }

                } else {
                    view.textTitle.text = "Útlevél képe"
                    view.textResultTitle.text = "Útlevél képe"
                    view.textDesciption.text = " Készíts egy fotót az útleveledről!\nKérjük tartsd úgy az okmányod, hogy ne lógjon ki az okmány széle!"
                    view.imageCardSilhouette.visible()
                    frontCamera = false
                    view.tryAgainCard.setImageResource(R.drawable.btn_retry_id_card)
                    // From the passport screen the alternative offered is the ID card.
                    view.tryAgainCard.setOnClickListener {
                        selfServiceActivity.selectedDataModel = DataModel(IdTypeData(IdType.IdCard))
                        selfServiceActivity.getToken()
                    }
                }
            }
            StepType.IdBack -> {
                val idType = (selfServiceActivity.selectedDataModel.data as IdTypeData).idType
                // The back side uses the same ID-card versus passport split as the front,
                // including the switch-type button.
                if (idType.name != IdType.Passport.name) {
                    view.textTitle.text = "Igazolvány hátlap"
                    view.textResultTitle.text = "Igazolványkép"
                    view.textDesciption.text = "Készíts egy fotót a személyi igazolvány hátlapjáról!\nKérjük tartsd úgy az okmányod, hogy ne lógjon ki az okmány széle!"
                    view.tryAgainCard.setImageResource(R.drawable.btn_retry_passport)
                    view.tryAgainCard.setOnClickListener {
                        selfServiceActivity.selectedDataModel = DataModel(IdTypeData(IdType.Passport))
                        selfServiceActivity.getToken()
                    }
                    view.imageCardSilhouette.visible()
                    frontCamera = false
                } else {
                    view.textTitle.text = "Útlevél képe"
                    view.textDesciption.text = " Készíts egy fotót az útleveledről!\nKérjük tartsd úgy az okmányod, hogy ne lógjon ki az okmány széle!"
                    view.imageCardSilhouette.visible()
                    view.tryAgainCard.setImageResource(R.drawable.btn_retry_id_card)
                    view.tryAgainCard.setOnClickListener {
                        selfServiceActivity.selectedDataModel = DataModel(IdTypeData(IdType.IdCard))
                        selfServiceActivity.getToken()
                    }
                    frontCamera = false
                }
            }
            // The only branch using the front camera and the face silhouette; its description
            // comes from livenessCheckResolver.
            StepType.CustomerPortrait -> {
                view.textTitle.text = "Selfie fotó készítés"
                view.textResultTitle.text = ""
                view.textDesciption.text = selfServiceActivity.livenessCheckResolver()
                view.imageFaceSilhouette.visible()
                frontCamera = true
            }
            StepType.ProofOfAddress -> {
                view.textTitle.text = "Lakcímkártya képe"
                view.textResultTitle.text = "Lakcímkártya képe"
                view.textDesciption.text = "Készíts egy fotót a lakcímkártyád azon oldaláról, ahol a lakcímed található!\nKérjük tartsd úgy az okmányod, hogy ne lógjon ki az okmány széle!"
                view.imageCardSilhouette.visible()
                frontCamera = false
            }
            else -> throw IllegalStateException("Invalid CameraStep type: ${selfService.getCurrentStep().type}")
        }

        // Captured after the branch so the result view can restore the title this step type set.
        stepTitle = view.textTitle.text
        // The camera is started only after waitForCameraAvailability returns, then video is
        // initialised before recording starts.
        lifecycleScope.launchWhenCreated {
            controller.waitForCameraAvailability(requireContext(), frontCamera)
            controller.initVideo(requireContext(), view.localVideoView, frontCamera, true)
            controller.startRecording()
        }
    }

    /**
     * Shows the captured frame, uploads it as a JPEG off the main thread, then shows success with
     * accept enabled, or failure with the retry-by-other-document card. Needs the fragment's view
     * to still exist, since every step dereferences it with !!.
     */
    private suspend fun processDonePhoto(bitmap: Bitmap) {
        view!!.imageResult.setImageBitmap(bitmap)
        (view!!.buttonAccept as ProgressWrapper).setLoadingState()
        view!!.textTitle.visible()
        view!!.textResult.gone()
        view!!.layoutResult.visible()
        view!!.errorText.gone()
        // The other-document card is hidden while uploading and comes back only for a rejected
        // photo.
        view!!.tryAgainCard.gone()

        // Compression and upload run on the Default dispatcher so the main thread is not blocked.
        withContext(Dispatchers.Default) {
            try {
                val data = ByteArrayOutputStream().use {
                    // Quality 100 is the highest JPEG quality setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    it.toByteArray()
                }
                val response = controller.uploadPhoto(data)
                // UI updates go back to the main thread.
                withContext(Dispatchers.Main) {
                    // submitEnabled from the server decides the outcome; only then does accept
                    // become usable and the response get stored.
                    if (response.actions.submitEnabled) {
                        lastPhotoResponse = response
                        (view!!.buttonAccept as ProgressWrapper).setVisibleState()
                        view!!.textTitle.visible()
                        view!!.textTitle.text = stepTitle
                        view!!.textResult.text = "Sikeres fotó"
                        view!!.textResult.visible()
                    } else {
                        (view!!.buttonAccept as ProgressWrapper).setInvisibleState()
                        view!!.errorText.visible()
                        view!!.textTitle.visible()
                        view!!.tryAgainCard.visible()
                        view!!.textTitle.text = stepTitle
                        view!!.textResult.text = "Sikertelen fotó"
                        view!!.textResult.visible()
                    }
                }
            } catch (e: Exception) {
                // Any exception from compression, upload or the result UI lands here; the error
                // text is posted through lifecycleScope so it shows once the fragment is started.
                lifecycleScope.launchWhenStarted {
                    (view!!.buttonAccept as ProgressWrapper).setInvisibleState()
                    view!!.textResult.text = "Hiba történt a képfeldolgozás közpen!\nKérjük próbáljon meg új fényképet készíteni."
                    view!!.textResult.visible()
                }
            }
        }
    }

    /**
     * Stops the video whenever the fragment leaves the foreground; retry or a new view restarts
     * it.
     */
    override fun onStop() {
        super.onStop()
        // onStop runs on the main thread, so Main.immediate runs the block in place and onStop
        // returns only after stopVideo completes.
        runBlocking(Dispatchers.Main.immediate) {
            controller.stopVideo()
        }
    }
}

// The views of step_camera the step uses (looked up by id).
private val View.buttonTake: View get() = findViewById(R.id.buttonTake)
/**
 * Cast to ProgressWrapper wherever its loading and visibility states are set.
 */
private val View.buttonAccept: View get() = findViewById(R.id.buttonAccept)
private val View.buttonRetry: View get() = findViewById(R.id.buttonRetry)
private val View.imageCardSilhouette: View get() = findViewById(R.id.imageCardSilhouette)
private val View.imageFaceSilhouette: View get() = findViewById(R.id.imageFaceSilhouette)
private val View.imageResult: ImageView get() = findViewById(R.id.imageResult)
private val View.layoutResult: View get() = findViewById(R.id.layoutResult)
/**
 * The WebRTC renderer that initVideo draws the camera preview into.
 */
private val View.localVideoView: SurfaceViewRenderer get() = findViewById(R.id.localVideoView)
private val View.textTitle: TextView get() = findViewById(R.id.textTitle)
private val View.textDesciption: TextView get() = findViewById(R.id.textDesciption)
private val View.textResultTitle: TextView get() = findViewById(R.id.textResultTitle)
private val View.textResult: TextView get() = findViewById(R.id.textResult)
private val View.errorText: View get() = findViewById(R.id.errorText)
/**
 * Typed as ImageView because its picture changes with the document type it offers.
 */
private val View.tryAgainCard: ImageView get() = findViewById(R.id.tryAgainCard)
