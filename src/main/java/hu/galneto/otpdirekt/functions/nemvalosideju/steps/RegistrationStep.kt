/*
 * Collects a first name, last name and phone number, and enables the registration button only
 * while all three are non-blank. The fragment itself is the text watcher on every field, so any
 * edit re-evaluates the button. A click hands control to the activity's NFC read step.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.steps

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button

import com.obbevex.otpdirekt.R
import com.google.android.material.textfield.TextInputEditText

import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceFragment

class RegistrationStep : SelfServiceFragment(R.layout.step_registration), TextWatcher {

    override fun onViewCreated() {
        requireView().findViewById<Button>(R.id.buttonRegistration).setOnClickListener {
            selfServiceActivity.goToNfcReadStep()
        }
        // All three fields share one watcher, so afterTextChanged cannot tell which field changed
        // and rereads every field.
        requireView().findViewById<TextInputEditText>(R.id.editFirstName).addTextChangedListener(this)
        requireView().findViewById<TextInputEditText>(R.id.editLastName).addTextChangedListener(this)
        requireView().findViewById<TextInputEditText>(R.id.editPhoneNumber).addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        val editFirstName = requireView().findViewById<TextInputEditText>(R.id.editFirstName).text
        val editLastName = requireView().findViewById<TextInputEditText>(R.id.editLastName).text
        val editPhoneNumber = requireView().findViewById<TextInputEditText>(R.id.editPhoneNumber).text

        // isNullOrBlank treats whitespace-only input as empty. For example, first name "A", last
        // name " " and any phone number give false, so the button is disabled and drawn at half
        // opacity.
        val buttonState = !editFirstName.isNullOrBlank() && !editLastName.isNullOrBlank() && !editPhoneNumber.isNullOrBlank()

        requireView().findViewById<Button>(R.id.buttonRegistration).apply {
            isEnabled = buttonState
            alpha = if(buttonState) 1.0f else 0.5f
        }
    }

}
