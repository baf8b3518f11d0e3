package hu.galneto.otpdirekt.functions.nemvalosideju.steps

import android.content.Context
import android.nfc.NfcAdapter

import com.obbevex.otpdirekt.R

import hu.galneto.otpdirekt.framework.customGUI.components.SBButton
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceFragment

/**
 * The first page after the camera permission: without NFC hardware it hands over to
 * NfcNotSupportedStep, with NFC switched off to NfcSettingsStep (which comes back here once it is
 * on); otherwise it introduces the process and starts it with the document choice.
 */
class OpeningPageStep : SelfServiceFragment(R.layout.fragment_nrt_opening_page) {
    private var nfcAdapter: NfcAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        nfcAdapter = NfcAdapter.getDefaultAdapter(context)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        selfServiceActivity.setToolbarTitle("Selfie számlanyitás")

        val adapter = nfcAdapter
        if (adapter == null) {
            selfServiceActivity.goToNfcNotSupported()
            return
        }
        if (!adapter.isEnabled) {
            selfServiceActivity.goToNfcSettings()
            return
        }

        requireView().findViewById<SBButton>(R.id.buttonStart).setOnClickListener {
            selfServiceActivity.goToIdentificationChooserStep()
        }
        requireView().findViewById<SBButton>(R.id.buttonHelp).setOnClickListener {
            selfServiceActivity.goToHelperPage()
        }
    }
}
