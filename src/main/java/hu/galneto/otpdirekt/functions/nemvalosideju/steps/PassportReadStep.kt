/*
 * Drives an NFC passport read from a fragment. While resumed, it routes tag intents from the host
 * activity back to that same activity, and processNewNfcTag hands each tag to the controller's
 * readEmrtd flow. Each emitted PassportReadState moves a five-step progress bar, and the shared
 * done flag stops a later tag from starting a new read once DONE is seen. A failed read swaps the
 * progress views for error and retry controls, then rethrows into catchError. DelayTask is a
 * separate timed progress animator that runs on an AsyncTask.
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

import com.obbevex.otpdirekt.R
import com.dorlenia.facekomsdk.selfservice.controllers.NfcController
import com.dorlenia.facekomsdk.selfservice.models.PassportReadState

import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceControllerFragment
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.catchError
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.collectOnUI
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.gone
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.toast
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.visible

class PassportReadStep : SelfServiceControllerFragment<NfcController>(
        NfcController::class,
        R.layout.fragment_nrt_passport_read_progress) {

    /**
     * Null when the device has no NFC adapter, so each NFC call below checks it first.
     */
    private var nfcAdapter: NfcAdapter? = null
    lateinit var progressBar: ProgressBar
    /**
     * Set from the latest read state; once it is true, later tags are ignored.
     */
    private var done = false

    override fun onAttach(context: Context) {
        super.onAttach(context)

        nfcAdapter = NfcAdapter.getDefaultAdapter(context)
        // This only warns the user; the fragment still loads, and enableDispatch skips dispatch
        // setup when the adapter is missing or off.
        if (nfcAdapter == null || nfcAdapter!!.isEnabled.not()) {
            toast("NFC nem elérhető!")
        }
    }

    override fun onViewCreated() {
        progressBar = requireView().findViewById(R.id.progressBar)
        lifecycleScope.launchWhenCreated {
            requireView().findViewById<TextView>(R.id.textInfoLoading).text =
                Html.fromHtml("Az adatok töltése folyamatban, kérjük ne mozgasd a telefont. <br> " +
                        "<b>A beolvasás 3-5 másodpercig tart.</b>")
        }
    }

    override fun onResume() {
        super.onResume()
        enableDispatch()
    }

    /**
     * Called on every resume, so dispatch is set up again each time the screen returns; with null
     * filters and tech lists, any discovered tag goes to this activity ahead of other apps.
     */
    private fun enableDispatch() {
        if (nfcAdapter == null) return
        if (nfcAdapter!!.isEnabled) {
            // SINGLE_TOP makes the tag intent reach the running activity instance instead of
            // stacking a new one.
            val intent = Intent(selfServiceActivity, selfServiceActivity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            val pendingIntent = PendingIntent.getActivity(selfServiceActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            nfcAdapter!!.enableForegroundDispatch(selfServiceActivity, pendingIntent, null, null)
        }
    }

    override fun onPause() {
        // Dispatch must be turned off before the activity finishes pausing, so this call comes
        // before super.onPause.
        nfcAdapter?.disableForegroundDispatch(selfServiceActivity)
        super.onPause()
    }

    fun processNewNfcTag(tag: Tag?) {
        // Waits until the fragment is at least STARTED, so the view lookups in the read have a
        // view.
        lifecycleScope.launchWhenStarted {
            processNewNfcTagAsync(tag)
        }
    }

    private suspend fun processNewNfcTagAsync(tag: Tag?) {
        requireView().findViewById<TextView>(R.id.textInfoLoading).visible()
        // The loading text is shown even for a tag that arrives after a finished read; only the
        // rest of the setup is skipped.
        if(done) return
        requireView().findViewById<Button>(R.id.buttonRetry).isEnabled = false
        requireView().findViewById<Button>(R.id.buttonRetry).gone()
        requireView().findViewById<LinearLayout>(R.id.errorLayout).gone()
        requireView().findViewById<LinearLayout>(R.id.errorLayout).isEnabled = false
        // The bar uses a fixed scale of 5 that matches the state mapping below, and it starts at
        // 1, the value for INIT.
        progressBar.apply {
            visible()
            isIndeterminate = false
            progress = 1
            max = 5
        }

        catchError {
            try {
                controller.readEmrtd(tag).collectOnUI {
                    // For example, PERSONAL gives 3 of 5; any state not listed, such as UPLOADING
                    // or DONE, fills the bar to 5.
                    progressBar.progress = when(it) {
                        PassportReadState.INIT -> 1
                        PassportReadState.ACCESS -> 2
                        PassportReadState.PERSONAL -> 3
                        PassportReadState.PHOTO -> 4
                        else -> 5
                    }
                    if(it == PassportReadState.UPLOADING) progressBar.gone()
                    // Reassigned on every emission, so it stays true only while the latest state
                    // is DONE.
                    done = it == PassportReadState.DONE
                }
            } catch (e: Exception) {
                // Show the failure and retry controls, then pass the error on
                lifecycleScope.launchWhenStarted {
                    requireView().findViewById<Button>(R.id.buttonAgain).isEnabled = true
                    requireView().findViewById<Button>(R.id.buttonAgain).animate().alpha(1f).start()
                    progressBar.gone()
                    requireView().findViewById<LinearLayout>(R.id.errorLayout).visible()
                    requireView().findViewById<LinearLayout>(R.id.errorLayout).isEnabled = true
                    requireView().findViewById<TextView>(R.id.tvInfoHoldCard).text = "Az adatok feltöltése nem sikerült"
                    requireView().findViewById<TextView>(R.id.textInfoLoading).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.progressLayout).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.progressBarLayout).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.btnTryPassport).visible()
                    requireView().findViewById<Button>(R.id.buttonRetry).isEnabled = true
                    requireView().findViewById<Button>(R.id.buttonRetry).visible()
                }
                // Rethrown so catchError sees the failure; the UI block above is launched
                // separately and runs once the fragment is started.
                throw e
            }

        }
    }


    /**
     * Fills a progress bar over about five seconds, off the main thread; it does not set the bar's
     * max.
     */
    class DelayTask(var mContext: Context, var progressBar : ProgressBar) : AsyncTask<Void, Int, String>() {

        var count = 0


        override fun onPreExecute() {
            progressBar.visibility = View.VISIBLE

        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            // The value must be non-null, which holds because doInBackground only publishes ints.
            progressBar.progress = values[0]!!
        }

        override fun doInBackground(vararg params: Void): String {

            // One tick per second: after 3 seconds count is 3 and 60 is published, ending at 100
            // after 5 seconds.
            while (count < 5) {
                SystemClock.sleep(1000)
                count++
                publishProgress(count * 20)
            }

            return "Complete"
        }


        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)

            // Disables the bar after the run, while its progress and visibility stay as last set.
            progressBar.isEnabled = false

        }


    }


}
