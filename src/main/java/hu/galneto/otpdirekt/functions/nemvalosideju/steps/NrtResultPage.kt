/*
 * Shows the outcome screen of a self-service identification flow. The arguments bundle supplies a
 * result kind and an identity-type code, and onCreate reads both. onCreateView inflates a scroll
 * view whose inner linear layout receives the content. Each onResume posts a rebuild that clears
 * that layout and, through setScrollableBox, inflates either the success card or the failure card.
 * Both cards share homeButtonTitle and homeButtonClick, which map the same identity code to a
 * button label and to a browser or NFC-settings intent.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.steps

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.obbevex.otpdirekt.R

import hu.galneto.otpdirekt.framework.customGUI.threestep.ResultGestureLayout
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.SelfServiceFragment

class NrtResultPage: SelfServiceFragment(R.layout.fragment_nrt_result_base) {

    protected var rootView: ScrollView? = null

    protected var baseLayout: LinearLayout? = null
    protected var horizontalContainer: LinearLayout? = null
    protected var rightContainer: ResultGestureLayout? = null

    protected var inflater: LayoutInflater? = null

    protected var whitebox: LinearLayout? = null

    /**
     * Numeric identity code from the arguments, and every comparison in this class matches it
     * against an IdentityType ordinal rather than its id. It is null only when the fragment has no
     * arguments at all; a bundle without the key makes getInt return 0, which selects the
     * NFC_NOT_SUPPORTED case.
     */
    var identityType: Int? = null

    /**
     * Result kind as text; only the exact strings SUCCESS and FAILED are told apart, matching the
     * NrtResultType names.
     */
    var nrtResult:String? = null

    enum class NrtResultType {
        SUCCESS,
        FAILED
    }

    /**
     * Each id equals its entry's ordinal because the ids run from 0 to 9 in declaration order.
     * Since the checks compare against ordinal, reordering the entries would change which screen a
     * given code selects.
     */
    enum class IdentityType(val id:Int) {
        NFC_NOT_SUPPORTED (0),
        NFC_NOT_ENABLE (1),
        CARD_NOT_NFC (2),
        CARD_EXPIRED (3),
        CARD_UNDER_18 (4),
        CARD_NOT_HUNGARIAN (5),
        NFC_CARD_READ_PROCESS (6),
        NFC_CARD_READ_VIDEO (7),
        NFC_CARD_READ_FINAL (8),
        FINAL_STEP (9)
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // get followed by toString accepts either a String or an enum stored under the key,
        // because an enum's default toString is its name; for example, NrtResultType.SUCCESS
        // becomes "SUCCESS".
        nrtResult = this.arguments?.get("nrtResultType")?.toString()
        identityType =  this.arguments?.getInt("identityType")
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Kept so that the rebuild posted from setupLayout can still inflate content after this
        // method has returned.
        this.inflater = inflater

        rootView = inflater.inflate(R.layout.smartbankfragment_base, null) as ScrollView
        baseLayout = rootView?.findViewById(R.id.content_linearlayout)
        // The !! throws if the inflated layout lacks content_linearlayout. Padding is zeroed so
        // the result card sits flush inside the scroll view.
        baseLayout!!.setPadding(0,0,0,0)


        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding on every resume redraws the card when the user returns from the browser or
        // the NFC settings screen.
        setupLayout()
    }

    protected fun setupLayout()
    {
        if (horizontalContainer == null)
        {
            // Posting defers the work until the view's message queue runs, after the view is
            // attached. removeAllViews then keeps repeated resumes from stacking a second card
            // under the first.
            baseLayout?.post(Runnable {


                baseLayout?.removeAllViews()
                inflater?.also {
                    setScrollableBox(it, baseLayout!!)
                }

            })
        }
    }



    /**
     * Maps codes to labels: 0 and 7 get the website label, 1 gets the NFC-enable label, and every
     * other code keeps the default. The NFC_NOT_ENABLE check stands apart from the first chain,
     * but the two cannot match the same code, so their order does not matter.
     */
    fun homeButtonTitle(): String{
        var title = "Tovább"
        if (identityType == IdentityType.NFC_NOT_SUPPORTED.ordinal) {
            title = "Tovább a honlapra"
        }else if (identityType == IdentityType.NFC_CARD_READ_VIDEO.ordinal) {
            title = "Tovább a honlapra"
        }

        if (identityType == IdentityType.NFC_NOT_ENABLE.ordinal) {
            title = " NfC érzékelő engedélyezése"
        }
        return title
    }


    /**
     * Codes 0, 5 and 7 open the same web page through ACTION_VIEW, code 1 opens the system NFC
     * settings, and any other code does nothing. startActivity throws ActivityNotFoundException if
     * no app on the device handles the intent.
     */
    fun homeButtonClick() {

        if (identityType == IdentityType.NFC_NOT_SUPPORTED.ordinal)
        {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bank.example/portal/hu/Bankszamlak/Ujatszeretnek/Onlineszamlanyitas/")))

        }else if (identityType == IdentityType.NFC_CARD_READ_VIDEO.ordinal) {

            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bank.example/portal/hu/Bankszamlak/Ujatszeretnek/Onlineszamlanyitas/")))

        }else if (identityType == IdentityType.CARD_NOT_HUNGARIAN.ordinal)
        {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bank.example/portal/hu/Bankszamlak/Ujatszeretnek/Onlineszamlanyitas/")))
        }


        if (identityType == IdentityType.NFC_NOT_ENABLE.ordinal)
        {
            startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
        }
    }


    fun buildSuccessLayout(parent: LinearLayout){
        // With no attached activity there is no context to inflate with, so the parent is left
        // unchanged.
        if (activity==null)
        {
            return

        }
        val introView = android.view.View.inflate(activity, R.layout.fragment_nrt_nfc_progess_success, null)

        val imgIcon= introView.findViewById<ImageView>(R.id.imgIcon)
        val textInfo= introView.findViewById<TextView>(R.id.textInfo)
        val trId= introView.findViewById<TextView>(R.id.trId)
        val desc= introView.findViewById<TextView>(R.id.desc)


        val buttonHome: Button = introView.findViewById<Button>(R.id.buttonHome)

        buttonHome.setOnClickListener {

            homeButtonClick()
        }

        buttonHome.setText(homeButtonTitle())


        // Only code 1 swaps in the NFC success icon, and only code 9 changes the title; all other
        // codes keep the layout's defaults.
        if (identityType == IdentityType.NFC_NOT_ENABLE.ordinal) {
            imgIcon.setBackgroundResource(R.drawable.ic_nfc_success)
        }

        if (identityType == IdentityType.FINAL_STEP.ordinal) {
            textInfo.setText("Sikeres beolvasás")
        }

        parent.addView(introView)


    }
    fun buildFailedLayout(parent: LinearLayout){
        // As with the success card, nothing is added while the fragment has no activity.
        if (activity==null)
        {
            return

        }
        val introView = android.view.View.inflate(activity, R.layout.fragment_nrt_nfc_progress_failed, null)

        val imgIcon= introView.findViewById<ImageView>(R.id.imgIcon)
        val textInfo= introView.findViewById<TextView>(R.id.textInfo)
        val trId= introView.findViewById<TextView>(R.id.trId)
        val desc= introView.findViewById<TextView>(R.id.desc)
        var tvMoreInfo= introView.findViewById<TextView>(R.id.tvMoreInfo)

        val buttonHome: Button = introView.findViewById<Button>(R.id.buttonHome)
        buttonHome.setText(homeButtonTitle())
        buttonHome.setOnClickListener {

            homeButtonClick()
        }

        // Codes 0 and 1 show the NFC failure icon; other codes keep the layout's icon.
        if (identityType == IdentityType.NFC_NOT_SUPPORTED.ordinal) {
            imgIcon.setBackgroundResource(R.drawable.ic_nfc_failed)
        }

        if (identityType == IdentityType.NFC_NOT_ENABLE.ordinal) {
            imgIcon.setBackgroundResource(R.drawable.ic_nfc_failed)
        }


        // Hiba cim
        if (identityType == IdentityType.NFC_NOT_SUPPORTED.ordinal) {
            textInfo.setText("Sajnos nem tudod folytatni")

        }else if (identityType == IdentityType.CARD_NOT_NFC.ordinal) {
            textInfo.setText("Sajnos nem tudod folytatni")
        }
        else if (identityType == IdentityType.CARD_EXPIRED.ordinal) {
            textInfo.setText("Sajnos nem tudod folytatni")
        }
        else if (identityType == IdentityType.CARD_UNDER_18.ordinal) {
            textInfo.setText("Sajnos nem tudod folytatni")
        }
        else if (identityType == IdentityType.NFC_CARD_READ_VIDEO.ordinal) {
            textInfo.setText("Sajnos nem tudod folytatni")
        }


        if (identityType == IdentityType.NFC_CARD_READ_PROCESS.ordinal) {
            textInfo.setText("Hiba a feldolgozás során")
        }

        if (identityType == IdentityType.FINAL_STEP.ordinal) {
            textInfo.setText("Sikertelen azonosítás")
        }



        // trId and tvMoreInfo are made visible only for matching codes, so for any other code they
        // keep the visibility set in the layout. Codes 3 and 4 also set trId in bold, and codes 0
        // and 4 add the extra tvMoreInfo paragraph.
        if (identityType == IdentityType.NFC_NOT_SUPPORTED.ordinal) {

            trId.setVisibility(View.VISIBLE)
            trId.setText("Sajnáljuk, a telefon nem rendelkezik NFC szenzorral, így itt nem tudsz számlát nyitni.")

            tvMoreInfo.setVisibility(View.VISIBLE)
            tvMoreInfo.setText("Bankfióki szerződéskötéssel vagy videóhívással a honlapunkon tudsz számlát igényelni. ")

        }
        if (identityType == IdentityType.NFC_NOT_ENABLE.ordinal) {
            trId.setVisibility(View.VISIBLE)
            trId.setText("Engedélyezd az alkalmazás számára az NFC kapcsolatot.")
        }


        if (identityType == IdentityType.CARD_NOT_NFC.ordinal) {
            trId.setVisibility(View.VISIBLE)
            trId.setText("Nincs NFC olvasó a telefonodon, a honlapon tudod folytani a aszámlanyitást.")
        }
        if (identityType == IdentityType.CARD_EXPIRED.ordinal) {

            trId.setVisibility(View.VISIBLE)
            trId.setTypeface(Typeface.DEFAULT_BOLD);
            trId.setText("Hiba a feldolgozás sorám.")

        }
        if (identityType == IdentityType.CARD_UNDER_18.ordinal) {
            trId.setVisibility(View.VISIBLE)
            trId.setTypeface(Typeface.DEFAULT_BOLD);
            trId.setText("Sajnos, 18 év alatt nem tudsz ilyen módon számlát nyitni.")

            tvMoreInfo.setVisibility(View.VISIBLE)
            tvMoreInfo.setText("Kérjük, valamelyik szülőddel keresd fel bármely Minta bankfiókot. \n" +
                    "Bankfióki szerződéskötéssel vagy videóhívással a honlapunkon tudsz számlát igényelni. ")
        }


        if (identityType == IdentityType.CARD_NOT_HUNGARIAN.ordinal) {
            trId.setVisibility(View.VISIBLE)
            trId.setText("Csak magyar állampolgársággal tudsz számlát nyitni.")
        }

        parent.addView(introView)
    }





    fun setScrollableBox(inflater: LayoutInflater, parent: LinearLayout)
    {
        // Any value other than SUCCESS, whether FAILED, another string or null, ends in the
        // failure card.
        if (nrtResult=="SUCCESS")
        {
            buildSuccessLayout(parent)
        }else  if (nrtResult=="FAILED")
        {
            buildFailedLayout(parent)
        }else{
            buildFailedLayout(parent)
        }

    }


    companion object {

        @JvmStatic
        fun newInstance(bundles: Bundle): NrtResultPage {
            val result=NrtResultPage()


            var args= Bundle()
            args.putAll(bundles)



            result.arguments=args





            return result
        }

    }
}
