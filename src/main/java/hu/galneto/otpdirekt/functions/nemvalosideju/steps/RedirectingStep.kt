package hu.galneto.otpdirekt.functions.nemvalosideju.steps

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.obbevex.otpdirekt.R

import hu.galneto.otpdirekt.framework.customGUI.components.SBButton
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceFragment

/**
 * Tells the user the account opening goes on on the bank's page given with the token
 * (redirectURL) and opens it; the button opens it again.
 */
class RedirectingStep : SelfServiceFragment(R.layout.fragment_nrt_redirecting) {
    private var redirectOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        redirectOpened = savedInstanceState?.getBoolean(KEY_REDIRECT_OPENED) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_REDIRECT_OPENED, redirectOpened)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        requireView().findViewById<SBButton>(R.id.btnWebsite).setOnClickListener {
            openRedirectUrl()
        }
        if (!redirectOpened) {
            redirectOpened = true
            openRedirectUrl()
        }
    }

    private fun openRedirectUrl() {
        // Without a token (no URL yet) there is nothing to open.
        val url = if (selfServiceActivity.isNvuTokenSet()) selfServiceActivity.nvuToken.redirectURL else null
        if (url != null) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    private companion object {
        const val KEY_REDIRECT_OPENED = "redirectOpened"
    }
}
