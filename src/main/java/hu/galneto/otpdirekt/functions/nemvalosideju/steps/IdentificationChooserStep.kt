/*
 * Lets the user pick a passport or an ID card. Each button stores the choice on the activity as
 * DataModel(IdTypeData(...)) and only then calls getToken, so the selection is already in place
 * when the token request starts. Both buttons share this order; they differ only in how the work
 * is scheduled.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.steps

import androidx.lifecycle.lifecycleScope

import com.obbevex.otpdirekt.R
import com.dorlenia.facekomsdk.selfservice.models.IdType

import hu.galneto.otpdirekt.framework.customGUI.components.SBButton
import hu.galneto.otpdirekt.functions.nemvalosideju.models.DataModel
import hu.galneto.otpdirekt.functions.nemvalosideju.models.IdTypeData
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceFragment

class IdentificationChooserStep : SelfServiceFragment(R.layout.fragment_nrt_online_identification_chooser) {

    override fun onViewCreated() {
        super.onViewCreated()

        requireView().findViewById<SBButton>(R.id.buttonPassport).setOnClickListener {
            selfServiceActivity.selectedDataModel = DataModel(IdTypeData(IdType.Passport))
            selfServiceActivity.getToken()
        }

        requireView().findViewById<SBButton>(R.id.buttonIdCard).setOnClickListener {
            // The ID card path runs both steps in lifecycleScope and defers them until the
            // fragment's lifecycle is at least CREATED.
            lifecycleScope.launchWhenCreated {
                selfServiceActivity.selectedDataModel = DataModel(IdTypeData(IdType.IdCard))
                selfServiceActivity.getToken()
            }
        }
    }
}
