/*
 * Inflates fragment_nrt_nfc_not_supported and sets the toolbar title. It offers a button that
 * opens a fixed web page through an ACTION_VIEW intent. Unlike the error and finished steps, it
 * leaves the hosting activity running.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.steps

import android.content.Intent
import android.net.Uri

import com.obbevex.otpdirekt.R

import hu.galneto.otpdirekt.framework.customGUI.components.SBButton
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceFragment

class NfcNotSupportedStep : SelfServiceFragment(R.layout.fragment_nrt_nfc_not_supported) {
    override fun onViewCreated() {
        super.onViewCreated()
        selfServiceActivity.setToolbarTitle("NFC adatok beolvasása")

        requireView().findViewById<SBButton>(R.id.btnWebsite).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bank.example/portal/hu/Bankszamlak/Ujatszeretnek/Onlineszamlanyitas/")))
        }
    }
}
