/*
 * Error screen of the self-service flow, inflated from step_error. Its website button closes the
 * hosting activity and then views the token's redirect URL with an ACTION_VIEW intent. When no URL
 * is set, the button only closes the activity.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.steps

import android.content.Intent
import android.net.Uri

import com.obbevex.otpdirekt.R

import hu.galneto.otpdirekt.framework.customGUI.components.SBButton
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceFragment

class ErrorPage : SelfServiceFragment(R.layout.step_error) {
    override fun onViewCreated() {
        super.onViewCreated()

        requireView().findViewById<SBButton>(R.id.btnWebsite).setOnClickListener {
            selfServiceActivity.finish()
            websiteOpen()
        }
    }

    fun websiteOpen() {
        val redirectURL = selfServiceActivity.nvuToken.redirectURL ?: return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(redirectURL)))
    }
}
