/*
 * Waits for the user to turn NFC on. The button opens the system NFC settings screen. Every
 * resume, including the return from that screen, checks the adapter and moves the activity to its
 * opening step once NFC is enabled.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.steps

import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.provider.Settings

import com.obbevex.otpdirekt.R

import hu.galneto.otpdirekt.framework.customGUI.components.SBButton
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceFragment

class NfcSettingsStep : SelfServiceFragment(R.layout.fragment_nrt_nfc_settings) {
    /**
     * Set in onAttach; it is null on devices with no NFC adapter, and then onResume never
     * advances.
     */
    private var nfcAdapter : NfcAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        nfcAdapter = NfcAdapter.getDefaultAdapter(context)
    }

    override fun onViewCreated() {
        super.onViewCreated()

        requireView().findViewById<SBButton>(R.id.btnSettings).setOnClickListener {
            val intent = Intent(Settings.ACTION_NFC_SETTINGS)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()

        nfcAdapter?.let{
            if (it.isEnabled) {
                selfServiceActivity.goToOpeningStep()
            }
        }
    }
}
