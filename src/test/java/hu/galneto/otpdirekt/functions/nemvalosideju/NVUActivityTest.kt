package hu.galneto.otpdirekt.functions.nemvalosideju

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import app.nfc.emrtd.VideoFramer
import app.selfservice.server.SelfServiceServer
import com.obbevex.otpdirekt.R
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.ErrorPage
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.FinishedStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.IdentificationChooserStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.NfcReadStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.NrtResultPage
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.OpeningPageStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.PassportReadStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.PhotoStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.VideoStep
import hu.galneto.otpdirekt.server.device.PassportChip
import hu.galneto.otpdirekt.server.device.PassportChipIsoDep
import hu.galneto.otpdirekt.functions.nemvalosideju.widgets.ProgressWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNfcAdapter

/**
 * The online account opening as the menu starts it (an intent for NVUActivity), against the
 * video-identification server replacement (its start sets the app's setting): camera allowed,
 * opening page, document choice, token, room steps, finish. The activity needs nothing of the
 * app's SBApplication, whose background work is left out (plain Application).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NVUActivityTest {
    private var server: SelfServiceServer? = null
    private var controller: ActivityController<NVUActivity>? = null
    private var refused: java.net.ServerSocket? = null

    companion object {
        val PORT = java.net.ServerSocket(0).use { it.localPort }
    }

    @Before
    fun device() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        com.dorlenia.facekomsdk.addCamera(app, "1", CameraCharacteristics.LENS_FACING_FRONT)
    }

    @After
    fun stop() {
        try {
            // the activity keeps its room connection open; closed so that later tests start clean
            controller?.get()?.let { a -> runCatching { a.selfService } }?.getOrNull()?.let { kotlinx.coroutines.runBlocking { it.disconnect() } }
            controller?.pause()?.stop()?.destroy()
        } finally {
            server?.stop()
            refused?.close()
        }
    }

    /**
     * One port for all tests here (the token client keeps the first address it is built with);
     * other programs on this machine may take it for a while, so binding is retried.
     */
    private fun <T> onAppPort(open: () -> T): T {
        val end = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                return open()
            } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }

    /** Starts NVUActivity with the intent MenuHandler.startNotRealTimeIdentification builds. */
    private fun start(): NVUActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        val c = Robolectric.buildActivity(NVUActivity::class.java, Intent(app, NVUActivity::class.java)).setup()
        controller = c
        return c.get()
    }

    private fun NVUActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

    /** Runs the main looper while the network and socket threads work, until [done] holds. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val what = { "$what (screen ${controller?.get()?.screen()}, server ${server?.events})" }
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out waiting for ${what()}", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun chooseIdCard(activity: NVUActivity) {
        waitFor("opening page") { activity.screen() is OpeningPageStep && activity.screen()!!.view != null }
        activity.screen()!!.requireView().findViewById<View>(R.id.buttonStart).performClick()
        waitFor("document choice") { activity.screen() is IdentificationChooserStep && activity.screen()!!.view != null }
        activity.screen()!!.requireView().findViewById<View>(R.id.buttonIdCard).performClick()
    }

    /** Takes the photo of the current photo step until the room accepts the upload; returns the step's view. */
    private fun takePhoto(activity: NVUActivity, previous: View?): View {
        waitFor("photo step") { activity.screen() is PhotoStep && activity.screen()!!.view != null && activity.screen()!!.view !== previous }
        val photo = activity.screen()!!.requireView()
        // the camera preview runs before the photo is taken
        waitFor("camera frame") { photo.findViewById<org.webrtc.SurfaceViewRenderer>(R.id.localVideoView).lastFrame != null }
        val uploads = server!!.uploads.size
        val take = photo.findViewById<View>(R.id.buttonTake)
        // tapped again when it comes back: the preview may show before the step can take a frame (a busy machine)
        waitFor("upload accepted") { if (take.visibility == View.VISIBLE) take.performClick()
            server!!.uploads.size > uploads && (photo.findViewById<View>(R.id.buttonAccept) as ProgressWrapper).button.isEnabled
            && photo.findViewById<android.widget.TextView>(R.id.textResult).text == "Sikeres fotó" }
        return photo
    }

    @Test
    fun portraitTakenUploadedAndAcceptedThenFinished() {
        val steps = listOf("customer-portrait", "id-front", "id-back", "proof-of-address")
        val srv = onAppPort { SelfServiceServer.start(PORT, steps) }
        server = srv
        val activity = start()
        chooseIdCard(activity)

        var photo = takePhoto(activity, null)
        // the first photo is taken again: the camera comes back, the new one is accepted
        photo.findViewById<View>(R.id.buttonRetry).performClick()
        waitFor("camera again") { photo.findViewById<View>(R.id.buttonTake).visibility == View.VISIBLE }
        photo = takePhoto(activity, null)
        (photo.findViewById<View>(R.id.buttonAccept) as ProgressWrapper).button.performClick()
        for (i in 1 until steps.size) {
            photo = takePhoto(activity, photo)
            (photo.findViewById<View>(R.id.buttonAccept) as ProgressWrapper).button.performClick()
        }

        waitFor("finish screen") { activity.screen() is FinishedStep }
        assertEquals(steps.size + 1, srv.uploads.size)
        // a JPEG of the camera frame
        assertEquals(0xFF.toByte(), srv.uploads[0][0])
        assertEquals(0xD8.toByte(), srv.uploads[0][1])
        // in this order (other programs on this machine may use the same port's server meanwhile)
        val order = (listOf("POST prepare", "start", "video:peer:offer", "photo:candidate", "photo:candidate", "photo:finalize")
            + List(steps.size - 1) { listOf("photo:candidate", "photo:finalize") }.flatten()).iterator()
        var next = order.next()
        for (event in srv.events.toList()) if (event == next && order.hasNext()) next = order.next()
        assertTrue("events ${srv.events}", !order.hasNext() && next == "photo:finalize")
        assertEquals(steps.size, srv.events.count { it == "photo:finalize" })
        assertTrue(activity.nvuToken.redirectURL!!.endsWith(srv.issuedToken()))
    }

    @Test
    fun hologramFilmedUntilTheRoomHasItsScreenshots() {
        val srv = onAppPort { SelfServiceServer.start(PORT, listOf("hologram")) }
        server = srv
        val activity = start()
        chooseIdCard(activity)

        waitFor("video step") { activity.screen() is VideoStep && activity.screen()!!.view != null }
        assertEquals("Hologram beolvasása", activity.screen()!!.requireView().findViewById<android.widget.TextView>(R.id.textTitle).text.toString())
        // the camera picture goes to the room as screenshots until the room moves on
        waitFor("finish screen") { activity.screen() is FinishedStep }
        assertTrue(srv.events.count { it == "hologram:screenshot" } >= 2)
        assertEquals(0xFF.toByte(), srv.uploads[0][0])
        assertEquals(0xD8.toByte(), srv.uploads[0][1])
    }

    @Test
    fun livenessCheckFilmedWhenTheHologramStepsStopRunsAfterItsCameraStarted() {
        val srv = onAppPort { SelfServiceServer.start(PORT, listOf("hologram", "liveness-check")) }
        server = srv
        // held, the hologram step's stop (which takes the lock) runs only after the liveness step's camera started
        kotlinx.coroutines.runBlocking { VideoFramer.mutex.lock() }
        val activity = start()
        val hologram: app.webrtc.session.WebRtcManager
        try {
            chooseIdCard(activity)
            waitFor("hologram camera") { VideoFramer.listener != null }
            hologram = VideoFramer.listener!!
            waitFor("liveness camera") { VideoFramer.listener.let { it != null && it !== hologram } }
        } finally {
            VideoFramer.mutex.unlock()
        }
        // the stop ends the hologram step's camera, not the liveness step's, whose screenshots reach the room
        waitFor("finish screen") { activity.screen() is FinishedStep }
        assertTrue(srv.events.count { it == "hologram:screenshot" } >= 4)
    }

    @Test
    @Config(shadows = [PassportChipIsoDep::class])
    fun documentChipOpenedWithTheRoomsKeyReadAndUploaded() {
        val srv = onAppPort { SelfServiceServer.start(PORT, listOf("emrtd")) }
        server = srv
        val chip = PassportChip(srv.document[0], srv.document[1], srv.document[2])
        PassportChipIsoDep.chip = chip
        val activity = start()
        chooseIdCard(activity)

        waitFor("chip step") { activity.screen() is NfcReadStep && activity.screen()!!.isResumed }
        val page = activity.screen()!!.requireView() // its text and button only, none of NRTNfcProgressFragment's views
        assertTrue(listOf(R.id.btnTryAgain, R.id.tvInfoStatus, R.id.pbNfcRead).none { page.findViewById<View>(it).isShown })
        // the document touches the phone: the system hands the tag to the running activity
        controller!!.newIntent(Intent(android.nfc.NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(android.nfc.NfcAdapter.EXTRA_TAG, PassportChip.tag()))
        waitFor("finish screen") { activity.screen() is FinishedStep }
        // the chip's files went to the room as the emrtd input
        val dg1 = android.util.Base64.encodeToString(chip.dg1, android.util.Base64.NO_WRAP)
        assertTrue("uploaded ${srv.inputs}", srv.inputs.any { it.contains("emrtd") && it.contains(dg1) })
    }

    @Test
    @Config(shadows = [PassportChipIsoDep::class])
    fun passportPageReadsTheChipAfterTheCardPagesWrongKey() {
        val srv = onAppPort { SelfServiceServer.start(PORT, listOf("emrtd")) }
        server = srv
        PassportChipIsoDep.chip = PassportChip("HU7654321", srv.document[1], srv.document[2])
        val activity = start()
        chooseIdCard(activity)
        waitFor("chip step") { activity.screen() is NfcReadStep && activity.screen()!!.isResumed }
        val tag = Intent(android.nfc.NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(android.nfc.NfcAdapter.EXTRA_TAG, PassportChip.tag())
        val failed = { activity.screen()!!.requireView().findViewById<android.widget.TextView>(R.id.tvInfoHoldCard).text == "Az adatok feltöltése nem sikerült" }
        controller!!.newIntent(tag)
        waitFor("the chip step's failure") { failed() }
        activity.screen()!!.requireView().findViewById<View>(R.id.btnTryPassport).performClick()
        waitFor("passport page") { activity.screen() is PassportReadStep && activity.screen()!!.isResumed }
        // a wrong key here fails as well; the right one is read and the room goes on
        controller!!.newIntent(tag)
        waitFor("the passport page's failure") { failed() }
        PassportChipIsoDep.chip = PassportChip(srv.document[0], srv.document[1], srv.document[2])
        controller!!.newIntent(tag)
        waitFor("finish screen") { activity.screen() is FinishedStep }
    }

    @Test
    fun stepTheAppCannotHandleShowsTheErrorPageLeadingToTheWebsite() {
        val srv = onAppPort { SelfServiceServer.start(PORT, listOf("client-gate")) }
        server = srv
        val activity = start()
        chooseIdCard(activity)

        waitFor("error page") { activity.screen() is ErrorPage && activity.screen()!!.view != null }
        activity.screen()!!.requireView().findViewById<View>(R.id.btnWebsite).performClick()
        assertTrue(activity.isFinishing)
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(activity.nvuToken.redirectURL, browser.dataString)
    }

    @Test
    fun tokenServiceUnreachableShowsTheResultPage() {
        // the token service drops every connection without an answer
        val refusing = onAppPort { java.net.ServerSocket(PORT, 50, java.net.InetAddress.getByName("127.0.0.1")) }
        refused = refusing
        System.setProperty("otpdirekt.selfservice.url", "http://127.0.0.1:$PORT") // as a server start would
        Thread { while (!refusing.isClosed) runCatching { refusing.accept().close() } }.apply { isDaemon = true }.start()
        val activity = start()
        chooseIdCard(activity)
        waitFor("result page") { activity.screen() is NrtResultPage }
        val args = activity.screen()!!.requireArguments()
        assertEquals("FAILED", args.getString("nrtResultType"))
        assertTrue(!activity.isNvuTokenSet())
    }

    @Test
    fun tokenServiceErrorAnswerShowsTheResultPage() {
        // the token service is up but answers that it cannot prepare a session now
        val busy = onAppPort { com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", PORT), 0) }
        busy.createContext("/apps/sao/prepare") { it.sendResponseHeaders(503, -1); it.close() }
        busy.start()
        try {
            System.setProperty("otpdirekt.selfservice.url", "http://127.0.0.1:$PORT") // as a server start would
            val activity = start()
            chooseIdCard(activity)
            waitFor("result page") { activity.screen() is NrtResultPage }
            assertEquals("FAILED", activity.screen()!!.requireArguments().getString("nrtResultType"))
            assertTrue(!activity.isNvuTokenSet())
        } finally {
            busy.stop(0)
        }
    }
}
