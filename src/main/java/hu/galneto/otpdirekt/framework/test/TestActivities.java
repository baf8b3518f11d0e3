/*
 * Builds a test screen of three numbered buttons, each of which launches a different activity for
 * a result through the static dispatcher testActivities. createLayout is shared by the fragment's
 * onCreateView and any caller holding an Activity. The dispatcher picks the target by the button's
 * number and passes the caller's Activity, which will receive the results.
 */
package hu.galneto.otpdirekt.framework.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.qr.client.CaptureActivity;
import hu.galneto.qr.client.CaptureActivityParams;

public class TestActivities extends SmartBankFragment {
  /**
   * Case 0 starts JustReturnActivity with request code 9000. Case 1 starts CaptureActivity with
   * code 9001. Case 2 sends the same CaptureActivity parameters with code 5. Any other n shows an
   * alert instead of starting anything.
   */
  public static void testActivities(int n,Activity activity) {
    // Built for every n but only filled and sent in cases 1 and 2.
    CaptureActivityParams params=new CaptureActivityParams();
    switch (n)
    {
      case 0 :
        // In Java this variable stays in scope for the later case labels, so cases 1 and 2 can
        // assign it before they use it.
        Intent intent=new Intent(activity,JustReturnActivity.class); 
        activity.startActivityForResult(intent,n+9000);
        break;
      case 1 :
        params.setImageLampOn(R.drawable.lampa2);
        params.setImageLampOff(R.drawable.lampa);
        params.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrtoken.qrcode.title","Beolvas\u00e1s"));
        
        params.setHelperImage(R.drawable.qr_feher);
        params.setFoundHelperImage(R.drawable.qr_zold);
        params.setBack(R.drawable.nyil);
        
        params.setOrientationOnlyPortrait(true);
        
        params.setFinishesAtBackground(true);
        
        intent=new Intent(activity,CaptureActivity.class);
        // The receiving activity reads its parameters back from this extra key, so the key string
        // must match on both sides.
        intent.putExtra("CaptureActivity_PARAMS_INTENT_STRING",params);
        activity.startActivityForResult(intent,n+9000);
        break;
      case 2:
        params.setImageLampOn(R.drawable.lampa2);
        params.setImageLampOff(R.drawable.lampa);
        params.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrtoken.qrcode.title","Beolvas\u00e1s"));
        
        params.setHelperImage(R.drawable.qr_feher);
        params.setFoundHelperImage(R.drawable.qr_zold);
        params.setBack(R.drawable.nyil);
        
        params.setOrientationOnlyPortrait(true);
        
        params.setFinishesAtBackground(true);
        
        intent=new Intent(activity,CaptureActivity.class);
        intent.putExtra("CaptureActivity_PARAMS_INTENT_STRING",params);
        // Only this request code differs from case 1, so a result for the same scan arrives under
        // code 5 rather than 9001.
        activity.startActivityForResult(intent,5);
        break;
      default:
        // The cast requires the activity to be an AppCompatActivity, otherwise a
        // ClassCastException is thrown here.
        GUIUtil.showAlert(activity,"Button pressed, but not implemented: "+n,((AppCompatActivity) activity).getSupportFragmentManager());        
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
    // The fragment's view is the same layout the static builder gives any activity.
    return createLayout(getActivity());
  }

  public static LinearLayout createLayout(Activity activity) {
    LinearLayout linearLayout=new LinearLayout(activity);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.BackgroundGrey));
    float density=activity.getResources().getDisplayMetrics().density;
    // 20 dp converted to pixels, e.g. density 2.0 gives 40 px padding; button margins use it
    // sideways and half of it (20 px) above and below.
    int pad=(int)(20.0f*density);
    linearLayout.setPadding(pad,pad,pad,pad);
    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

    // Creates buttons "0", "1" and "2", matching the three implemented cases of testActivities.
    for (int n=0;n<3;n++) {
      SBButton button=new SBButton(activity);
      LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);      
      params.setMargins(pad,pad/2,pad,pad/2);
      button.setLayoutParams(params);
      linearLayout.addView(button);
          
      button.setText(""+n);
      // The loop variable changes on every pass, so each listener captures its own final copy of
      // the number.
      final int number=n;
      button.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          testActivities(number,activity);
        }
      });
    }
    
    return linearLayout;
  }
  @Override
  public String getTitle() {
    return "Test";
  }
  @Override
  public void init() {
  }
}
