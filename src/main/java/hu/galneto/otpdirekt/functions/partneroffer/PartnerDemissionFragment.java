package hu.galneto.otpdirekt.functions.partneroffer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.functions.other.settings.SettingsFragment;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * [UTILITY FRAGMENT FOR THE PARTNER SHOWING SCREENS] Fragment that can handle the partner leaving of the program
 */
public class PartnerDemissionFragment extends SmartBankFragment{
	
	/** 
	 * Reference to the setting fragment, that owns the current Demission fragment 
	 */
	private SettingsFragment settingsFragment;	
	
	/** 
	 * Constructor
	 * @param settingsFragment the fragment reference that will be set with the current object
	 */
	public PartnerDemissionFragment(SettingsFragment settingsFragment){
		// settingsFragment may be null. PartnerDemissionTask checks for null before calling
		// hidePartnerSettings.
		this.settingsFragment = settingsFragment;
	}
	
	/** 
	 * Default constructor, used by the framework when re-creating the fragment
	 */
	public PartnerDemissionFragment(){
		this(null);
	}
	
	/**
	 * The title of the fragment - from the GUIUtil
	 */
	@Override
	public String getTitle() {
		// The same text key is used for the button label, so changing it renames both the title
		// and the button.
		return GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.demission","Lemondás");
	}	

	/**
	 * When creating the screen object, run super's onCreate method
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Building up and setting the content of the screen and its content
	 * <ul>
	 * 	 <li> Setting and adding of text value</li>
	 * 	 <li> Adding click listener to the demission button </li>
	 * <ul/>
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* Set the content of the scree conform the layout XML  */
		View root = inflater.inflate(R.layout.partner_demission, null);
		// The view was inflated with a null parent, so the XML root's layout params are dropped.
		// Fill-parent params are set here explicitly.
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		/* Set the given content to the text view */
		TextView infoText = ((TextView)root.findViewById(R.id.textViewDemission));
		infoText.setText(getInfoMessage());
		
 		/* Set the button text and add the call listener to it */
 		SBButton okButton = (SBButton)root.findViewById(R.id.buttonDemission);
 		okButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.demission","Lemondás"));
 		okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// An AsyncTask instance can be executed only once, so each click creates a new
				// task. Each one shows its own progress dialog in onPreExecute.
				new PartnerDemissionTask(getActivity() , settingsFragment).execute();
			}			
		});
 		
		return root;
	}
	
	/**
	 * Setting the message to give to the based on the GUI texts
	 */
	public static String getInfoMessage(){
		// Static, so the text can be fetched without an instance of this fragment.
		String infoText = GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.demission.description", "Partner Program Lemondás Leírás!");
		return infoText;
	}

	/**
	 * Initial method of the fragment
	 */
	@Override
	public void init() {}		
}
