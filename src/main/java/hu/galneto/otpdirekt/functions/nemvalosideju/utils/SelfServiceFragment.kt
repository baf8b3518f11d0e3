package hu.galneto.otpdirekt.functions.nemvalosideju.utils

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.dorlenia.facekomsdk.selfservice.FaceKomSelfService
import hu.galneto.otpdirekt.functions.nemvalosideju.NVUActivity

/**
 * A screen of the online account opening, shown in [NVUActivity]'s container; it reaches the
 * activity and its self-service session. [onViewCreated] without arguments runs once the layout
 * is inflated.
 */
abstract class SelfServiceFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    val selfServiceActivity: NVUActivity
        get() = requireActivity() as NVUActivity

    val selfService: FaceKomSelfService
        get() = selfServiceActivity.selfService

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated()
    }

    open fun onViewCreated() {
    }
}
