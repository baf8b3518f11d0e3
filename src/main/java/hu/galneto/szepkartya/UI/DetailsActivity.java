/*
 * Displays the details of one acceptance point. onCreate shows a transparent placeholder, reads
 * the point ID and distance label from the intent extras, and starts GetAcceptPointDetailsTask
 * with this activity as its callback. setAcceptPointDetails then inflates the details layout and
 * hands it to setAcceptPointDetailsStatic. That static method can fill any view for any activity:
 * it sets the text fields, hides empty ones, links the contact fields, builds collapsible services
 * and picture sections, and starts one image download for each non-empty URL. onDestroy deletes
 * the temp image folder that OnImageClickListener opens files from.
 */
package hu.galneto.szepkartya.UI;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.szepkartya.communication.input.Input_AcceptPointDetails;
import hu.galneto.szepkartya.model.AcceptancePoint;
import hu.galneto.szepkartya.model.GetAcceptPointDetailsTask;
import hu.galneto.szepkartya.model.GetImageFromUrlTask;
import hu.galneto.szepkartya.util.EQLSharedPreferences;

import java.io.File;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class DetailsActivity extends Activity implements SZEPDetailsInterface{

	/**
	 * Prefix joined to each image path in setImage; a system property can override the default.
	 */
	private static final String preImageURL = System.getProperty("szepkartya.portal", "https://szepkartya.otpportalok.hu");
	
	/**
	 * Set only in setAcceptPointDetails; detailsClicked dereferences it, so that method must not
	 * run before the details arrive.
	 */
	private AcceptancePoint detailsPoint;
	List<ImageView> imageviews;
	/**
	 * Label passed on from the intent; null or empty hides the distance row.
	 */
	String distancestring="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//setup the view while waiting point details
		View transparentview=new View(getApplicationContext());
		// This full-screen transparent view stays until setAcceptPointDetails replaces the content
		// view.
		transparentview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		transparentview.setBackgroundColor(getResources().getColor(R.color.Transparent));
		setContentView(transparentview);
		
		// Used when the intent has no extras; if extras exist but lack the key, getLong yields 0
		// and getString yields null.
		long acceptpointid=1;
		//getting the id of the currently viewed acceptance point
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			acceptpointid = extras.getLong("SZEPAcceptPointID");
			distancestring = extras.getString("distanceString");
		}

		
		// The activity is passed both as context and as the details callback that receives the
		// loaded point.
		GetAcceptPointDetailsTask task =new GetAcceptPointDetailsTask(this, this, false);
		task.execute(new Input_AcceptPointDetails(acceptpointid));
	}
	
	/**
	 * On destroy, we delete the temp files.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
    	// This is the same folder OnImageClickListener reads from, so cached images do not outlive
    	// the activity.
    	deleteRecursive(new File("/mnt/sdcard/temp/szeptempimages"));
	}
	
	/**
	 * Deletes children before their parent because File.delete only removes empty directories; the
	 * result of each delete is not checked.
	 */
	void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    fileOrDirectory.delete();
	}
	
	/**
	 * Back button clicked
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        // Finishing here and returning true consumes the back key, so the default handling
	        // does not run.
	        finish();
	        return true;
	    } 

	    return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * show or hide details on clicking detailpanel.
	 */
	private boolean isDetailsShown = false;

	/**
	 * Each call flips isDetailsShown. When showing, a null description or services value leaves
	 * that view's visibility unchanged, and services split on semicolons show one per line, e.g.
	 * "A;B" becomes "A\nB".
	 */
	public void detailsClicked(View v) {
	    	String description=detailsPoint.getDescription();
			String services=detailsPoint.getSzolgaltatasok();
			TextView servicesTv = (TextView)findViewById(R.id.services);
			LinearLayout servicesLay = (LinearLayout) findViewById(R.id.serviceslay);
			TextView descriptiontv = (TextView)findViewById(R.id.description);
			servicesTv.setVisibility(View.VISIBLE);
			if(isDetailsShown){
				descriptiontv.setVisibility(View.GONE); 
				servicesLay.setVisibility(View.GONE);
			}
			else{ 
				if(description!=null){
					descriptiontv.setVisibility(View.VISIBLE);
					descriptiontv.setText(description);
				}
				if(services!=null){
					servicesLay.setVisibility(View.VISIBLE);
					servicesTv.setText(services.replace(';', '\n'));
				}
			}
			isDetailsShown=!isDetailsShown;
	}

	@Override
	public void setAcceptPointDetails(AcceptancePoint detailsPoint) {
		
		this.detailsPoint=detailsPoint;
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; setContentView attaches it in place of the placeholder.
		final View detailspage=inflater.inflate(R.layout.resultdetails, null);
		setContentView(detailspage);
		
		//static function in order when no activity is needed, only view to be set
		setAcceptPointDetailsStatic(this, detailsPoint, detailspage, distancestring);
		
	}
	
	
	/**
	 * Filling up the details page with acceptance point data
	 * @param activity or new page to show
	 * @param detailsPoint acceptance point data
	 * @param detailspage view of the xml to show the details panel in
	 * @param distancestring distance text to show, hidden if empty
	 */
	public static void setAcceptPointDetailsStatic(final Activity activity, AcceptancePoint detailsPoint, final View detailspage, final String distancestring){
		// For a null point the page is left exactly as inflated.
		if(detailsPoint!=null){
			final TextView phonetv=(TextView)detailspage.findViewById(R.id.details_tv_phone);
			final TextView webpagetv=(TextView)detailspage.findViewById(R.id.details_tv_webpage);
			final TextView emailtv=(TextView)detailspage.findViewById(R.id.details_tv_email);
			final TextView titletv=(TextView)detailspage.findViewById(R.id.details_tv_name);
			final TextView utalvanytv=(TextView)detailspage.findViewById(R.id.details_tv_vouchers);
			final TextView addresstv=(TextView)detailspage.findViewById(R.id.details_tv_address);
			final TextView distancetv=(TextView)detailspage.findViewById(R.id.details_tv_distance);
			
			//set visibile before set invisible... (first save view)
			phonetv.setVisibility(View.VISIBLE);
			webpagetv.setVisibility(View.VISIBLE);
			emailtv.setVisibility(View.VISIBLE);
			titletv.setVisibility(View.VISIBLE);
			utalvanytv.setVisibility(View.VISIBLE);
			addresstv.setVisibility(View.VISIBLE);
			distancetv.setVisibility(View.VISIBLE);
			
			distancetv.setText(distancestring);
			if(distancestring==null || "".equals(distancestring)){
				distancetv.setVisibility(View.GONE);
			}
			phonetv.setText(detailsPoint.getPhone());
			webpagetv.setText(detailsPoint.getWebsite());
			emailtv.setText(detailsPoint.getEmail());
			titletv.setText(detailsPoint.getName());
			
			utalvanytv.setText(detailsPoint.getAcceptedCategoriesString(activity));
			addresstv.setText(detailsPoint.getZipcode()+" "+detailsPoint.getCity()+" "+detailsPoint.getAddress());
			
			// Hidden when null, empty or whitespace only, e.g. "  " matches ^\s+$; the null check
			// short-circuits before matches is called.
			if(detailsPoint.getPhone()==null || "".equals(detailsPoint.getPhone()) || detailsPoint.getPhone().matches("^\\s+$")){
				phonetv.setVisibility(View.GONE);
			}
			if(detailsPoint.getWebsite()==null || "".equals(detailsPoint.getWebsite()) || detailsPoint.getWebsite().matches("^\\s+$")){
				webpagetv.setVisibility(View.GONE);
			}
			if(detailsPoint.getEmail()==null || "".equals(detailsPoint.getEmail()) || detailsPoint.getEmail().matches("^\\s+$")){
				emailtv.setVisibility(View.GONE);
			}
	
			
			//phone number pattern for linking the phone field
			Pattern p = Pattern.compile("\\+?\\s*(\\(\\+?\\s*\\d+\\s*\\))?\\s*\\d*/?\\d*\\s*[/\\-]?\\s*(\\(?\\s*\\d+\\s*\\-?/?\\)?)*\\s*\\-?\\s*\\(?\\d+\\)?");
			// Linkify turns each match of the pattern into a link whose target is "tel:" followed
			// by the matched text.
			Linkify.addLinks(phonetv, p, "tel:");
			Linkify.addLinks(webpagetv, Linkify.WEB_URLS);
			Linkify.addLinks(emailtv, Linkify.EMAIL_ADDRESSES);
			
			// Runs after Linkify because the link spans only exist once it has added them.
			URLSpanNoUnderline.stripUnderlines(phonetv);
			URLSpanNoUnderline.stripUnderlines(webpagetv);
			URLSpanNoUnderline.stripUnderlines(emailtv);
			
			
			//services handling
			String services=detailsPoint.getSzolgaltatasok();
			final TextView servicesTv = (TextView)detailspage.findViewById(R.id.details_tv_services_content);
			// The services list starts collapsed, to match the plus icon.
			servicesTv.setVisibility(View.GONE); 
			
			// The section appears only for non-empty services and a "hu" language setting;
			// otherwise its row and separator are hidden.
			if(services!=null && services.length()>0 && EQLSharedPreferences.getSettingsLanguage(activity).equals("hu")){
				//we have services					
				((ImageView)detailspage.findViewById(R.id.details_img_services)).setImageResource(R.drawable.plusz);
				detailspage.findViewById(R.id.details_separator_services).setVisibility(View.VISIBLE);
				//make "- " before starts
				StringTokenizer st=new StringTokenizer(services, ";");
				services="";
				while(st.hasMoreTokens()){
					services+="- "+st.nextToken();
					if(st.hasMoreTokens())
						services+='\n';
				}
				servicesTv.setText(services);
				detailspage.findViewById(R.id.details_ll_services).setVisibility(View.VISIBLE);
				// Each click toggles the list and swaps the plus and minus icons.
				detailspage.findViewById(R.id.details_ll_services).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ImageView iv=(ImageView)detailspage.findViewById(R.id.details_img_services);
						if(servicesTv.getVisibility()== View.GONE){
							servicesTv.setVisibility(View.VISIBLE);
							iv.setImageResource(R.drawable.minusz);
						}
						else{
							servicesTv.setVisibility(View.GONE);
							iv.setImageResource(R.drawable.plusz);
						}
					}
				});
			}
			else{
				detailspage.findViewById(R.id.details_ll_services).setVisibility(View.GONE);
				detailspage.findViewById(R.id.details_separator_services).setVisibility(View.GONE);
			}
			
			
			//picture handling
			final LinearLayout gallery=(LinearLayout)detailspage.findViewById(R.id.gallery);
			// The gallery starts collapsed; the toggle listener is attached even when the pictures
			// row is hidden below.
			gallery.setVisibility(View.GONE);
			detailspage.findViewById(R.id.details_ll_pictures).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView iv=(ImageView)detailspage.findViewById(R.id.details_img_pictures);
					if(gallery.getVisibility()== View.GONE){
						gallery.setVisibility(View.VISIBLE);
						iv.setImageResource(R.drawable.minusz);
					}
					else{
						gallery.setVisibility(View.GONE);
						iv.setImageResource(R.drawable.plusz);
					}
				}
			});
			// True only if at least one URL is non-null and non-empty, e.g. ["", null] gives n=0
			// and hides the row.
			boolean isGallery=true;
			if(detailsPoint.getImageurls()!=null && detailsPoint.getImageurls().size()!=0){
				//we have minimum 1 image url
				int n=0;
				for(String s:detailsPoint.getImageurls()){
					if(s!=null && s.length()>0)
						n++;
				}
				if(n==0) //if there is no official image.. :(
					isGallery=false;
			}
			else
				isGallery=false;
			
			if(isGallery){
				detailspage.findViewById(R.id.details_ll_pictures).setVisibility(View.VISIBLE);
				detailspage.findViewById(R.id.details_separator_pictures).setVisibility(View.VISIBLE);
				//collapsed state icon
				((ImageView)detailspage.findViewById(R.id.details_img_pictures)).setImageResource(R.drawable.plusz);

				// Clears thumbnails left by an earlier fill of the same view.
				gallery.removeAllViews();
				int imgNum = 0;
				// imgNum is 1-based and is counted before the check. Null or empty URLs are
				// skipped, and later URLs are still shown.
				for(String s:detailsPoint.getImageurls()){
					imgNum++;
					if(s==null || s.length()==0)
						continue;
					// Each image gets a framed spinner placeholder and a hidden ImageView, both
					// 93.33dp square with a 10dp right margin; setImage hands both to the download
					// task.
					LinearLayout progress=new LinearLayout(gallery.getContext());
					int imagesizepx=getDpInPixels(activity, 93.33f);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(imagesizepx, imagesizepx);
					lp.setMargins(0, 0, getDpInPixels(activity, 10f), 0);
					progress.setLayoutParams(lp);
					progress.setGravity(Gravity.CENTER);
					progress.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.imageshape));
					ProgressBar pb=new ProgressBar(gallery.getContext());
					progress.addView(pb, new LinearLayout.LayoutParams(getDpInPixels(activity, 20f), getDpInPixels(activity, 20f)));
					gallery.addView(progress);
					
					ImageView iv=new ImageView(gallery.getContext());
					LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(imagesizepx, imagesizepx);
					lp1.setMargins(0, 0, getDpInPixels(activity, 10f), 0);
					iv.setLayoutParams(lp1);
					iv.setVisibility(View.GONE);
					// The image number becomes the file name, e.g. the third URL gives "3", which
					// OnImageClickListener opens as 3.jpg.
					iv.setOnClickListener(new OnImageClickListener(imgNum+"", activity));
					gallery.addView(iv);
					setImage(activity, iv, imgNum, progress, s);
				}
			}
			else{
				detailspage.findViewById(R.id.details_ll_pictures).setVisibility(View.GONE);
				detailspage.findViewById(R.id.details_separator_pictures).setVisibility(View.GONE);
			}
		}
	

	}
	
	/**
	 * The full URL is preImageURL followed by the path and is stored as the view's tag. The task
	 * is given the position and the spinner placeholder, and it receives the ImageView itself
	 * through execute.
	 */
	private static void setImage(Context activity, ImageView iv, int position, LinearLayout progress, String path) {
		if(iv != null){
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String url = preImageURL + path;
			iv.setTag(url);
			new GetImageFromUrlTask(100, position, activity.getApplicationContext(),progress)
			.execute(iv);
		}
	}
	
	
	/**
	 * Multiplies by the display density and truncates, e.g. 10dp at density 2.0 gives 20px, and
	 * 93.33dp at 1.5 gives 139.995, then 139.
	 */
	public static int getDpInPixels(Context c, float dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
	}
}
