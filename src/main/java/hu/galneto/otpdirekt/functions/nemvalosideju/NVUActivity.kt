/*
 * Runs a step-by-step identification flow whose screens are fragments swapped into one container,
 * driven both by the activity's own navigation methods and by step events from a self-service SDK
 * session. Creation asks for camera permission and shows the opening step once it is granted.
 * getToken fetches a session token, afterToken builds the SDK instance from it, and init starts
 * the room and listens for its steps. goToStep maps each incoming step name to a fragment, and the
 * end of the event stream leads to a finished or error page. NFC tags from new intents go to
 * whichever reading fragment is shown.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenCreated

import com.obbevex.otpdirekt.R
import com.dorlenia.facekomsdk.FaceKomSdk
import com.dorlenia.facekomsdk.selfservice.FaceKomSelfService
import com.dorlenia.facekomsdk.selfservice.exceptions.SelfServiceException
import com.dorlenia.facekomsdk.selfservice.models.IdType
import com.dorlenia.facekomsdk.selfservice.models.RoomClosedReason

import hu.galneto.otpdirekt.communication.webservice.WSUtil
import hu.galneto.otpdirekt.functions.freud.SeonHelper
import hu.galneto.otpdirekt.functions.nemvalosideju.models.DataModel
import hu.galneto.otpdirekt.functions.nemvalosideju.models.IdTypeData
import hu.galneto.otpdirekt.functions.nemvalosideju.models.NVUToken
import hu.galneto.otpdirekt.functions.nemvalosideju.models.RegistrationData
import hu.galneto.otpdirekt.functions.nemvalosideju.models.StepType
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.ErrorPage
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.FinishedStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.HelperStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.IdentificationChooserStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.NfcNotSupportedStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.NfcReadStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.NfcSettingsStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.NrtResultPage
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.OpeningPageStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.PassportReadStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.PhotoStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.RedirectingStep
import hu.galneto.otpdirekt.functions.nemvalosideju.steps.VideoStep
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceFragment
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.catchError
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.encodeNVUToken
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.getToStepType
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.toMessage
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.toast
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.postcall.NvuTokenRepository
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.postcall.Token
import hu.galneto.otpdirekt.util.GUIUtil

import java.util.HashMap
import java.util.UUID

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The layout passed to the constructor is inflated during onCreate, so the toolbar, container and
 * loading layout looked up below come from it.
 */
class NVUActivity : AppCompatActivity(R.layout.activity_autoauth) {
    /**
     * Only ever cleared here, by the navigation methods that restart or leave the flow; nothing in
     * this class sets it.
     */
    private var registrationData: RegistrationData? = null
    /**
     * Created in afterToken; init, sendLog and livenessCheckResolver all need it, so they must not
     * run before a token has arrived.
     */
    lateinit var selfService: FaceKomSelfService
    /**
     * Passed with the permission request and matched again in onRequestPermissionsResult to
     * recognise the answer.
     */
    private var PERMISSION_REQUEST_CODE_CAMERA = 967
    var toolbar: Toolbar? = null
    /**
     * Set by getToken or getTokenOld just before afterToken; init reads its sessionID to open the
     * room.
     */
    lateinit var nvuToken : NVUToken
    lateinit var receivedUrl : String
    /**
     * Defaults to an ID card model and is handed unchanged to startRoom, so any other choice must
     * be stored here before init runs.
     */
    var selectedDataModel: DataModel = DataModel( IdTypeData( IdType.IdCard ) )
    override fun onCreate( savedInstanceState: Bundle? ) {
        super.onCreate( savedInstanceState )
        // The opening step is shown only on this permission path, either at once when the camera
        // is already granted or after a granted request.
        askCameraPermission()
        setToolBar()
        setToolbarTitle( "Selfie számlanyitás" )
    }


    private fun afterToken() {
        // The base address comes from a system property with a built-in default, and a trailing
        // slash is appended before the SDK instance is created.
        selfService = FaceKomSdk.createSelfServiceInstance( this, System.getProperty("otpdirekt.selfservice.url", "https://prod.videochat.bank.example") + "/" )

        init()
    }

    private fun setToolBar() {
        // Must run before hideToolBar, showToolBar or setToolbarTitle, which all dereference
        // toolbar with !!.
        toolbar = findViewById<View>( R.id.toolbar ) as Toolbar
        toolbar!!.setTitleTextColor( Color.WHITE )
    }

    fun hideToolBar() {
        toolbar!!.visibility = View.GONE
    }

    fun showToolBar() {
        toolbar!!.visibility = View.VISIBLE
    }

    /** Whether getToken has received the token yet. */
    fun isNvuTokenSet(): Boolean = this::nvuToken.isInitialized

    fun setToolbarTitle( title: String ) {
        toolbar!!.title = title
    }

    override fun onResume() {
        super.onResume()
        // Reassigned on every resume so the helper's visual context is this activity whenever it
        // returns to the foreground.
        SeonHelper.visualContext = this
    }

    private fun init() {
        // The block waits until the lifecycle is at least CREATED and runs inside catchError,
        // which receives any exception rethrown below.
        this.lifecycleScope.launchWhenCreated {
            this@NVUActivity.catchError {
                try {
                    selfService.init()
                    var stepEventsFailed = false

                    // The listener is launched in its own coroutine through launchIn, so init goes
                    // straight on to startRoom without waiting for the stream to end.
                    selfService.listenForStepEvents( true, true, true )
                            .onEach {
                                if ( it != null ) {
                                    goToStep( it.type )
                                }
                            }
                            .catch {
                                // An error in the stream is shown as a toast and remembered in
                                // stepEventsFailed; the stream then completes, so onCompletion
                                // still runs.
                                it.printStackTrace()
                                toast( this@NVUActivity, it.toMessage() )
                                stepEventsFailed = true
                            }
                            .onCompletion {
                                // A room-closed response takes priority over the failure flag:
                                // Expired, Failed and Aborted lead to the error page and return
                                // early, and any other reason falls through to goToStep(null).
                                selfService.getRoomClosedResponse()?.let {
                                    when ( it.reason ) {
                                        RoomClosedReason.Expired,
                                        RoomClosedReason.Failed,
                                        RoomClosedReason.Aborted -> {
                                            goToErrorResultPage()
                                            return@onCompletion
                                        }
                                        else -> {}
                                    }
                                    goToStep( null )
                                } ?: run {
                                    // Without a room-closed response, the outcome depends only on
                                    // whether the stream failed: failure shows the error page,
                                    // otherwise goToStep(null) follows.
                                    this@NVUActivity.whenCreated {
                                        if ( stepEventsFailed ) goToErrorResultPage() else goToStep( null )
                                    }
                                }
                            }
                            .launchIn( lifecycleScope )
                    val tokentomb = encodeNVUToken( nvuToken.sessionID )
                    // A null encoded token is turned into an exception here so that the outer
                    // catch logs, finishes and rethrows it.
                    if( tokentomb == null ) { throw NullPointerException() }
                    try {
                        // A SelfServiceException from startRoom is logged and rethrown, so it
                        // reaches the same outer handler as any other failure.
                        selfService.startRoom( tokentomb, selectedDataModel )
                    } catch ( exception: SelfServiceException ) {
                        Log.d( "AAAAA", exception.toString() )
                        throw exception
                    }
                    // The loading layout is hidden only after startRoom returns without throwing.
                    val loadLayout = findViewById<LinearLayout>( R.id.layoutLoad )
                    loadLayout.visibility = View.GONE
                } catch ( e: Exception ) {
                    // On any failure the SDK log is sent, the activity is closed and the exception
                    // is rethrown to catchError.
                    selfService.sendLog( "" )
                    finish()
                    throw e
                }
            }
        }
    }

    fun livenessCheckResolver(): String {
        // The liveness type is turned into text before matching, so a null data or type becomes
        // "null" and falls to the else branch, giving the same smile prompt as "smile".
        return when ( selfService.getCurrentStep().data?.livenessType.toString() ) {
            "blink" -> "Pislogj egyet"
            "smile" -> "Mosolyogj egyet! :)"
            else -> "Mosolyogj egyet! :)"
        }
    }

    private fun askCameraPermission() {
        // The permission check only runs from API 23.
        if ( Build.VERSION.SDK_INT >= 23 ) {
            if ( ActivityCompat.checkSelfPermission( this, Manifest.permission.CAMERA ) != PackageManager.PERMISSION_GRANTED ) {
                ActivityCompat.requestPermissions(this, arrayOf( Manifest.permission.CAMERA ), PERMISSION_REQUEST_CODE_CAMERA )
            } else { goToOpeningStep() }
        }
    }

    @RequiresApi( 23 )
    override fun onRequestPermissionsResult( requestCode: Int, permissions: Array<String>, grantResults: IntArray ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults )
        if ( requestCode == PERMISSION_REQUEST_CODE_CAMERA ) {
            // An empty result array, which the platform delivers when the request is interrupted,
            // is treated as a denial.
            if ( ( grantResults.isNotEmpty() && grantResults.get( 0 ) == PackageManager.PERMISSION_GRANTED ) ) {
                goToOpeningStep()
            } else {
                // After a denial, a false rationale flag means the user chose not to be asked
                // again, so only the settings hint is shown; otherwise the rationale is shown and
                // OK leaves the activity.
                if ( !shouldShowRequestPermissionRationale( Manifest.permission.CAMERA ) ) {
                    showGoToSettingDialog("",
                        GUIUtil.getValue( "mobilalkalmazas.ui.permission.camera.profile.neverAsk", "Kép készítéséhez a kamera funkció engedélyezése szükséges. Az engedélyezést ezt követően kizárólag a telefon beállításainál lehet bekapcsolni." ) )
                } else {
                    showRationale("", GUIUtil.getValue( "mobilalkalmazas.ui.permission.camera.profile.declined", "Kép készítéséhez a kamera funkció engedélyezése szükséges.enélkül nem fog működni a cucc" )
                    ) { _, _ ->
                        onBackPressed()
                    }
                }
            }
        }
    }

    override fun onNewIntent( intent: Intent ) {
        super.onNewIntent( intent )
        // NFC tags are passed on only when the fragment in the container is an NfcReadStep or a
        // PassportReadStep. Otherwise the tag is dropped.
        if (
            intent.getAction() in arrayOf(
                NfcAdapter.ACTION_TAG_DISCOVERED,
                NfcAdapter.ACTION_TECH_DISCOVERED
            )
        ) {
            // A tag-discovered intent without a tag extra is ignored.
            val nfcTag = intent.getParcelableExtra<Tag>( NfcAdapter.EXTRA_TAG )
            if ( nfcTag != null ) {
                val currentNavigationFrameLayoutFragment = supportFragmentManager.findFragmentById(
                    R.id.container )

                (currentNavigationFrameLayoutFragment as? NfcReadStep)?.processNewNfcTag( nfcTag )
                (currentNavigationFrameLayoutFragment as? PassportReadStep)?.processNewNfcTag( nfcTag )
            }
        }
    }

    /**
     * The message is parsed as HTML, and the dialog cannot be cancelled, so the OK button and its
     * listener are the only way out.
     */
    private fun showRationale(title: String? = null, msg: String? = null, onClickListener: DialogInterface.OnClickListener ) {
        var builder = AlertDialog.Builder( this )
        if (Build.VERSION.SDK_INT >= 21) {
            builder = AlertDialog.Builder( this, android.R.style.Theme_Material_Dialog_Alert )
        }
        msg?.let { builder.setMessage(Html.fromHtml( it)) }
        title?.let { builder.setTitle( it ) }
        builder.setPositiveButton("OK", onClickListener )
        val dialog = builder.setCancelable( false ).create()
        dialog.setOnShowListener {
        }
        dialog.show()
    }

    /**
     * Like showRationale but with a fixed negative OK button that calls onBackPressed, which
     * finishes the activity.
     */
    private fun showGoToSettingDialog( title: String? = null, msg: String? = null ) {
        var builder = AlertDialog.Builder( this )
        if (Build.VERSION.SDK_INT >= 21) {
            builder = AlertDialog.Builder( this, android.R.style.Theme_Material_Dialog_Alert )
        }
        msg?.let { builder.setMessage(Html.fromHtml( it)) }
        title?.let { builder.setTitle( it ) }
        builder.setNegativeButton("OK") { dialogInterface, i ->
            onBackPressed()
        }
        val dialog = builder.setCancelable( false ).create()
        dialog.setOnShowListener {
        }
        dialog.show()
    }

    fun goToOpeningStep() {
        // Clears registrationData so a restarted flow does not keep data from an earlier pass.
        registrationData = null
        // Every navigation method replaces the single container fragment, so only one step is
        // shown at a time.
        supportFragmentManager.beginTransaction()
                .replace( R.id.container, OpeningPageStep() )
                .commitAllowingStateLoss()
    }

    fun goToNfcSettings() {
        supportFragmentManager.beginTransaction()
                .replace( R.id.container, NfcSettingsStep() )
                .commitAllowingStateLoss()
    }

    fun goToNfcNotSupported() {
        supportFragmentManager.beginTransaction()
                .replace( R.id.container, NfcNotSupportedStep() )
                .commitAllowingStateLoss()
    }

    fun goToIdentificationChooserStep() {
        supportFragmentManager.beginTransaction()
            .replace( R.id.container, IdentificationChooserStep() )
            .commitAllowingStateLoss()
    }
    fun goToHelperPage() {
        registrationData = null
        supportFragmentManager.beginTransaction()
            .replace( R.id.container, HelperStep() )
            .commitAllowingStateLoss()
    }
    fun goToPassportPage() {
        registrationData = null
        supportFragmentManager.beginTransaction()
            .replace( R.id.container, PassportReadStep() )
            .commitAllowingStateLoss()
    }
    fun goToRedirectPage() {
        registrationData = null
        supportFragmentManager.beginTransaction()
            .replace( R.id.container, RedirectingStep() )
            .commitAllowingStateLoss()
    }
    fun goToNfcReadStep() {
        supportFragmentManager.beginTransaction()
                .replace( R.id.container, NfcReadStep() )
                .commitAllowingStateLoss()
    }
    fun goToResultPage() {
            // Shows the result page as FAILED with the CARD_UNDER_18 identity type; the page reads
            // both values from the bundle.
            var bundle = Bundle()
            bundle.putString( "nrtResultType", NrtResultPage.NrtResultType.FAILED.toString() )
            bundle.putInt( "identityType", NrtResultPage.IdentityType.CARD_UNDER_18.ordinal )
        val nvuResultPage = NrtResultPage.newInstance( bundle )
        supportFragmentManager.beginTransaction()
            .replace( R.id.container, nvuResultPage )
            .commitAllowingStateLoss()
    }

    /**
     * Shows the same failed result page as goToResultPage but with the NFC_CARD_READ_PROCESS
     * identity type; token failures and closed or failed rooms lead here.
     */
    fun goToErrorResultPage() {
        var bundle = Bundle()
        bundle.putString( "nrtResultType", NrtResultPage.NrtResultType.FAILED.toString() )
        bundle.putInt( "identityType", NrtResultPage.IdentityType.NFC_CARD_READ_PROCESS.ordinal )
        val nvuResultPage = NrtResultPage.newInstance( bundle )
        supportFragmentManager.beginTransaction()
            .replace( R.id.container, nvuResultPage )
            .commitAllowingStateLoss()
    }

    internal fun goToStep( step: String? ) {
        if( step != null ) {
            Log.d( "STEP", step )
        } else Log.d( "STEP", "null step caught" )

        // Photo-type steps share PhotoStep, Hologram and LivenessCheck share VideoStep, Emrtd
        // opens NfcReadStep, any other StepType gets ErrorPage, and a null step type shows
        // FinishedStep.
        val fragment: SelfServiceFragment = when ( val stepType = step.getToStepType() ) {
            null -> FinishedStep()
            StepType.CustomerPortrait,
            StepType.IdFront,
            StepType.IdBack,
            StepType.ProofOfAddress -> PhotoStep()
            StepType.Hologram -> VideoStep()
            StepType.LivenessCheck -> VideoStep()
            StepType.Emrtd -> NfcReadStep()
            else -> ErrorPage()
        }
        // Like the other navigation methods, this uses commitAllowingStateLoss(), so it does not
        // throw if it runs after the activity state has been saved.
        supportFragmentManager
                .beginTransaction()
                .replace( R.id.container, fragment )
                .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Every back press closes the activity instead of popping fragments, which also ends the
        // permission dialogs' flows.
        finish()
    }

    /**
     * Only a successful response proceeds to afterToken, and a null body there throws. A transport
     * failure or an unsuccessful answer shows the error result page.
     */
    fun getToken() {
        // Throws if the repository instance is null; the callbacks then run on the main thread, as
        // Retrofit does on Android, so they can change fragments directly.
        val tokenService = NvuTokenRepository.instance!!.tokenService
        tokenService.prepareToken().enqueue( object: Callback<Token> {
            override fun onResponse( call: Call<Token>, response: Response<Token> ) {
                if( response.isSuccessful ) {
                    val newToken = response.body()!!.id
                    val newUrl = response.body()!!.url
                    nvuToken = NVUToken( newToken, newUrl )
                    afterToken()
                } else {
                    goToErrorResultPage()
                }
            }
            override fun onFailure( call: Call<Token>, t: Throwable ) {
                goToErrorResultPage()
            }
        })
    }

    fun getTokenOld() {
        var addedHeaders = HashMap<String, String>()
        // Each call sends two fresh random UUIDs as request and correlation IDs.
        addedHeaders.put( "X-Request-ID", UUID.randomUUID().toString() )
        addedHeaders.put( "X-Correlation-ID", UUID.randomUUID().toString() )

        WSUtil.callHttpDataDownloadAsyncTask( "https://www.bank.example/apps/sao/prepare", addedHeaders, object : WSUtil.OnDataDownloadFinished {
            override fun onFinished(responseCode: Int, data: String?) {
                // Only the body is checked: null or empty data shows the error page, while a body
                // lacking "id" or "url" makes getString throw a JSONException.
                if( data != null && data != "" ) {
                    val responseObject = JSONObject( data )
                    val newToken = responseObject.getString("id")
                    val newUrl = responseObject.getString("url")
                    nvuToken = NVUToken( newToken, newUrl )
                    afterToken()
                } else {
                    goToErrorResultPage()
                }
            }
        } )
    }
}
