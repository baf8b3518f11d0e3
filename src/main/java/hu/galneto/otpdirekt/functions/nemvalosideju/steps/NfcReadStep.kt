/*
 * Drives the NFC chip-reading step of a self-service flow. When the fragment attaches, it looks up
 * the device's NFC adapter. While the fragment is resumed, foreground dispatch sends scanned tags
 * back to the hosting activity, which is expected to pass each tag to processNewNfcTag. Each read
 * streams PassportReadState values from the controller into a progress bar. A failed read switches
 * the screen to an error layout with retry and passport buttons. The retry buttons also start
 * DelayTask, which fills a progress bar in five one-second steps.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.steps

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.AsyncTask
import android.os.SystemClock
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.dorlenia.facekomsdk.selfservice.controllers.NfcController
import com.dorlenia.facekomsdk.selfservice.models.PassportReadState

import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceControllerFragment
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.catchError
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.collectOnUI
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.gone
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.onClick
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.toast
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.visible

class NfcReadStep :
    SelfServiceControllerFragment<NfcController>(controllerClass = NfcController::class, layoutId = com.obbevex.otpdirekt.R.layout.fragment_nrt_nfc_card_read_progress) {
    /**
     * Null when the device has no NFC hardware; every use goes through a safe call.
     */
    private var nfcAdapter: NfcAdapter? = null
    /**
     * Set to true only while the last collected read state is DONE; once true, later tags are
     * ignored.
     */
    private var done = false
    override fun onAttach(context: Context) {
        super.onAttach(context)
        nfcAdapter = NfcAdapter.getDefaultAdapter(context)

        // The `!= true` check covers both a missing adapter (null) and NFC that is turned off, and
        // shows the same toast for each.
        if (nfcAdapter?.isEnabled != true) {
            toast("NFC nem elérhető!")
        }
    }


    /**
     * Binds progressBar before any tag can arrive, because processNewNfcTagAsync uses it without
     * checking.
     */
    override fun onViewCreated() {
        progressBar = requireView().findViewById(com.obbevex.otpdirekt.R.id.progressBar) as ProgressBar
        lifecycleScope.launchWhenCreated {

            requireView().findViewById<TextView>(com.obbevex.otpdirekt.R.id.textInfoLoading).text =
                Html.fromHtml("Az adatok töltése folyamatban, kérjük ne mozgasd a telefont. <br> <b>A beolvasás 3-5 másodpercig tart.</b>")

            // A tap starts the timed fill and then calls nfcRead. If that throws, the error layout
            // and retry button are shown, the bar is hidden, and the exception is rethrown to
            // catchError.
            onClick(requireView().findViewById<Button>(com.obbevex.otpdirekt.R.id.buttonRetry)) {
                DelayTask(context!!, progressBar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                catchError {
                    try {
                        nfcRead()
                    } catch (e: Exception) {
                        requireView().findViewById<LinearLayout>(com.obbevex.otpdirekt.R.id.errorLayout)
                            .visible()
                        requireView().findViewById<LinearLayout>(com.obbevex.otpdirekt.R.id.errorLayout).isEnabled =
                            true
                        requireView().findViewById<Button>(com.obbevex.otpdirekt.R.id.buttonRetry).isEnabled =
                            true
                        requireView().findViewById<Button>(com.obbevex.otpdirekt.R.id.buttonRetry).animate()
                            .alpha(1F).start();

                        progressBar.isIndeterminate = false
                        progressBar.gone()
                        throw e
                    }
                }
            }
        }
    }

    /**
     * Registers a new retry handler through onClick. Taps on that handler disable the button,
     * start DelayTask and ask the activity to open the NFC read step again. Failures get the same
     * error-layout handling as in onViewCreated.
     */
    fun nfcRead() {

        progressBar = requireView().findViewById(com.obbevex.otpdirekt.R.id.progressBar) as ProgressBar
        lifecycleScope.launchWhenCreated {

            requireView().findViewById<TextView>(com.obbevex.otpdirekt.R.id.textInfoLoading).text =
                Html.fromHtml("Az adatok töltése folyamatban, kérjük ne mozgasd a telefont. <br> <b>A beolvasás 5-10 másodpercig is tarthat.</b>")

            onClick(requireView().findViewById<Button>(com.obbevex.otpdirekt.R.id.buttonRetry)) {
                requireView().findViewById<Button>(com.obbevex.otpdirekt.R.id.buttonRetry).isEnabled =
                    false


                DelayTask(context!!, progressBar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                catchError {
                    try {
                        selfServiceActivity.goToNfcReadStep()
                    } catch (e: Exception) {
                        requireView().findViewById<LinearLayout>(com.obbevex.otpdirekt.R.id.errorLayout)
                            .visible()
                        requireView().findViewById<LinearLayout>(com.obbevex.otpdirekt.R.id.errorLayout).isEnabled =
                            true
                        requireView().findViewById<Button>(com.obbevex.otpdirekt.R.id.buttonRetry).isEnabled =
                            true
                        requireView().findViewById<Button>(com.obbevex.otpdirekt.R.id.buttonRetry).animate()
                            .alpha(1F).start();

                        progressBar.isIndeterminate = false
                        progressBar.gone()
                        throw e
                    }
                }
            }
        }
    }

    /**
     * Must be assigned in onViewCreated or nfcRead before processNewNfcTagAsync or DelayTask uses
     * it.
     */
    lateinit var progressBar: ProgressBar
    override fun onResume() {
        super.onResume()

        enableDispatch()
    }

    /**
     * The PendingIntent targets the hosting activity's own class with FLAG_ACTIVITY_SINGLE_TOP, so
     * a scanned tag is delivered to the running instance. The null filters and tech lists send
     * every tag type to it.
     */
    private fun enableDispatch() {
        nfcAdapter?.let { nfcAdapter ->
            if (nfcAdapter.isEnabled) {
                val intent = PendingIntent.getActivity(
                    selfServiceActivity,
                    0,
                    Intent(selfServiceActivity, selfServiceActivity.javaClass)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                nfcAdapter.enableForegroundDispatch(selfServiceActivity, intent, null, null)
            }
        }
    }

    override fun onPause() {
        // Disabled before super.onPause because Android allows foreground dispatch only while the
        // activity is resumed.
        nfcAdapter?.disableForegroundDispatch(selfServiceActivity)
        super.onPause()
    }

    fun processNewNfcTag(tag: Tag?) {
        // launchWhenStarted holds the read until the fragment is at least STARTED, so the view
        // lookups below do not run in the background.
        lifecycleScope.launchWhenStarted {
            processNewNfcTagAsync(tag)
        }
    }

    private suspend fun processNewNfcTagAsync(tag: Tag?) {



        requireView().findViewById<TextView>(com.obbevex.otpdirekt.R.id.textInfoLoading).visible()
        requireView().findViewById<TextView>(com.obbevex.otpdirekt.R.id.textInfoLoading).visibility =
            View.VISIBLE

        // The loading text is shown even when a finished read makes this return early.
        if (done) return

        requireView().findViewById<Button>(com.obbevex.otpdirekt.R.id.buttonRetry).isEnabled = false
        requireView().findViewById<Button>(com.obbevex.otpdirekt.R.id.buttonRetry).animate().alpha(0F)
            .start();
        requireView().findViewById<ProgressBar>(com.obbevex.otpdirekt.R.id.progressBarIndetermiante).isIndeterminate =
            true
        requireView().findViewById<ProgressBar>(com.obbevex.otpdirekt.R.id.progressBarIndetermiante)
            .visible()
        progressBar.visible()

        // The bar is reset for each tag. It has five steps that match the mapping below, and it
        // starts at 1.
        progressBar.isIndeterminate = false
        progressBar.progress = 1
        progressBar.max = 5

        catchError {
            try {
                // Example: the states INIT, ACCESS, PERSONAL and PHOTO set progress to 1, 2, 3 and
                // 4. Any other state, such as UPLOADING or DONE, sets it to 5.
                controller.readEmrtd(tag).collectOnUI { state ->
                    progressBar.progress = when (state) {
                        PassportReadState.INIT -> 1
                        PassportReadState.ACCESS -> 2
                        PassportReadState.PERSONAL -> 3
                        PassportReadState.PHOTO -> 4
                        else -> 5
                    }

                    // On UPLOADING the bar is replaced by the done text, so the bar is not seen to
                    // reach 5.
                    if (state == PassportReadState.UPLOADING) {
                        requireView().findViewById<TextView>(com.obbevex.otpdirekt.R.id.textDone)
                            .visible()
                        progressBar.gone()

                    }

                    done = state == PassportReadState.DONE
                }
            } catch (e: Exception) {
                // The UI work runs in a new coroutine that waits for STARTED. The rethrow right
                // after it passes the exception on to catchError without waiting.
                lifecycleScope.launchWhenStarted {
                    requireView().findViewById<Button>(com.obbevex.otpdirekt.R.id.buttonRetry).isEnabled =
                        true
                    requireView().findViewById<Button>(com.obbevex.otpdirekt.R.id.buttonRetry).animate()
                        .alpha(1F).start();

                    DelayTask(context!!, progressBar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    progressBar.gone()
                    requireView().findViewById<ProgressBar>(com.obbevex.otpdirekt.R.id.progressBarIndetermiante).isIndeterminate =
                        false
                    requireView().findViewById<ProgressBar>(com.obbevex.otpdirekt.R.id.progressBarIndetermiante)
                        .gone()
                    requireView().findViewById<LinearLayout>(com.obbevex.otpdirekt.R.id.errorLayout)
                        .visible()
                    requireView().findViewById<LinearLayout>(com.obbevex.otpdirekt.R.id.errorLayout).isEnabled =
                        true
                    requireView().findViewById<TextView>(com.obbevex.otpdirekt.R.id.tvInfoHoldCard).text =
                        "Az adatok feltöltése nem sikerült"

                    requireView().findViewById<TextView>(com.obbevex.otpdirekt.R.id.textInfoLoading).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(com.obbevex.otpdirekt.R.id.progressLayout).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(com.obbevex.otpdirekt.R.id.progressBarLayout).visibility =
                        View.GONE

                    requireView().findViewById<ImageView>(com.obbevex.otpdirekt.R.id.btnTryPassport)
                        .visible()
                    requireView().findViewById<Button>(com.obbevex.otpdirekt.R.id.buttonRetry).visible()

                    // setOnClickListener replaces any handler set earlier, so after a failure
                    // retry only navigates back to the NFC step.
                    requireView().findViewById<Button>(com.obbevex.otpdirekt.R.id.buttonRetry)
                        .setOnClickListener { selfServiceActivity.goToNfcReadStep() }
                    requireView().findViewById<ImageView>(com.obbevex.otpdirekt.R.id.btnTryPassport)
                        .setOnClickListener { selfServiceActivity.goToPassportPage() }

                }
                throw e
            }
        }
    }

    /**
     * Runs on AsyncTask's thread pool, so it does not wait behind other serially executed
     * AsyncTasks. Each instance can run once.
     */
    class DelayTask(
        var mContext: Context, var progressBar: ProgressBar
    ) :
        AsyncTask<Void?, Int?, String?>() {
        var count = 0
        override fun onPreExecute() {
            // Runs on the UI thread before doInBackground, so the bar is visible before the first
            // update.
            progressBar.visibility = View.VISIBLE
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            // Runs on the UI thread. ProgressBar clamps values above its max, so with max 5 every
            // published value shows as full.
            progressBar.setProgress(values[0]!!)
        }

        override fun doInBackground(vararg params: Void?): String {
            // Five iterations of about one second each publish 20, 40, 60, 80 and 100, so the task
            // takes about five seconds.
            while (count < 5) {
                SystemClock.sleep(1000)
                count++
                publishProgress(count * 20)
            }
            return "Complete"
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // Disables the bar but leaves it visible.
            progressBar.isEnabled = false
        }

    }
}
