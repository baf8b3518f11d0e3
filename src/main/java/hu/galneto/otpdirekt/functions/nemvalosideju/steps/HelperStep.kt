/*
 * Shows the fragment_nrt_helper_info layout, with no behaviour beyond the base fragment's view
 * setup.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.steps

import com.obbevex.otpdirekt.R

import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceFragment

class HelperStep : SelfServiceFragment(R.layout.fragment_nrt_helper_info){
    override fun onViewCreated() {
        super.onViewCreated()
    }
}
