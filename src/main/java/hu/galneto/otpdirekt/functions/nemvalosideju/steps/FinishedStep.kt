/*
 * Final screen of the flow, inflated from step_finished. Its website button behaves like the error
 * page's: close the hosting activity, then view the token's redirect URL if one exists.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.steps

import android.content.Intent
import android.net.Uri

import com.obbevex.otpdirekt.R

import hu.galneto.otpdirekt.framework.customGUI.components.SBButton
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceFragment

class FinishedStep : SelfServiceFragment(R.layout.step_finished) {
    override fun onViewCreated() {
        requireView().findViewById<SBButton>(R.id.btnWebsite).setOnClickListener {
            selfServiceActivity.finish()
            websiteOpen()
        }
    }

    /**
     * Returns early when redirectURL is null, so no intent is started.
     */
    fun websiteOpen() {
        val redirectURL = selfServiceActivity.nvuToken.redirectURL ?: return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(redirectURL)))
    }
}
