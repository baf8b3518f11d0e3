/*
 * Runs the first-start tutorial: a full-screen start panel that the user dismisses, then a
 * ViewPager of tutorial pages with a stepper showing progress. getSteps builds the page list and
 * stores it in a field, which onPageScrolled later reads to spot the last real page. Swiping
 * forward past that page, tapping close or pressing back all go through onBackPressed, which opens
 * IntroActivity and finishes this activity. On creation it also logs an install event once, if one
 * has not been sent yet.
 */
package hu.galneto.otpdirekt.framework.tutorial;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.IntroActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBStepper;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.RateUtil;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
  private ViewPager viewPager;

  private TutorialStepAdapter adapter;

  private SBStepper stepper;

  private ImageView closeButton;

  private RelativeLayout startLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before findViewById can find any of the views below.
    setContentView(R.layout.activity_tutorial);

    viewPager=(ViewPager) findViewById(R.id.viewPager);
    stepper=(SBStepper) findViewById(R.id.stepper);
    closeButton=(ImageView) findViewById(R.id.closeButton);
    startLayout=(RelativeLayout) findViewById(R.id.startLayout);
    // The start panel covers the pager until its button hides it.
    setStartLayout();

    viewPager.addOnPageChangeListener(this);
    stepper.setNextButtonVisibility(false);
    List<Fragment> steps=getSteps();
    // The last fragment is only an exit page, so the stepper counts one fewer: 5 pages give 4
    // steps.
    stepper.setSteps(steps.size() - 1);

    // Uses the platform fragment manager, matching the android.app.Fragment pages the adapter
    // receives.
    adapter=new TutorialStepAdapter(getFragmentManager(),steps);

    viewPager.setAdapter(adapter);

    // Closing the tutorial takes the same path as the back key, so both end in IntroActivity.
    closeButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        onBackPressed();
      }

    });
    // The install event is logged only while RateUtil reports that it has not been sent yet.
    if (!RateUtil.retrieveIsInstalledSent(this)) {
      RateUtil.logInstallEvent(this);
    }
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Sets this activity as the current visual context in a shared static field of SeonHelper,
    // each time the activity comes to the front.
    SeonHelper.visualContext=this;
  }

  private void setStartLayout() {
    TextView label=(TextView) findViewById(R.id.label);
    TextView text=(TextView) findViewById(R.id.text);
    Button button=(Button) findViewById(R.id.startButton);
    label.setText(GUIUtil.getValue("mobilalkalmazas.tutorial.title.1","Megújultunk!"));
    text.setText(GUIUtil.getValue("mobilalkalmazas.tutorial.text.1","Kedvenc SmartBankja megújult külsővel, egyszerűbb belépéssel (PIN/ujjlenyomat) és új funkciókkal áll rendelkezésre."));
    button.setText(GUIUtil.getValue("mobilalkalmazas.tutorial.buttontext","KEZDJÜK"));

    button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // GONE also removes the panel from layout, so the pager underneath takes the whole area
        // and receives touches.
        startLayout.setVisibility(View.GONE);

      }

    });
  }

  private List<Fragment> fragments;

  /**
   * Replaces the field with a fresh list of five pages: four content pages and a final page
   * flagged as last, which carries no image or texts.
   */
  private List<Fragment> getSteps() {
    fragments=new ArrayList<Fragment>();
    fragments.add(new TutorialStepFragment(getResources().getDrawable(R.drawable.tutorial_page_0), 
    		"Selfie számlanyitás",
    		"Ha már elmúltál 18 és a mobilod NFC-s, banksz\u00E1ml\u00E1dat a SmartBankban is megnyithatod. Ehhez \u00FAj t\u00EDpusú e-személyazonos\u00EDt\u00F3 igazolv\u00E1nyodra vagy \u00FAtleveledre és lakcímkártyádra lesz szükség.",
    		false));
    fragments.add(new TutorialStepFragment(getResources().getDrawable(R.drawable.tutorial_page_1), 
        GUIUtil.getValue("mobilalkalmazas.tutorial.title.2","Egyszerű azonosítás - Belépés akár egy érintéssel!"),
        GUIUtil.getValue("mobilalkalmazas.tutorial.text.2", "Az azonosításhoz csupán a regisztrációkor megadott PIN kódodat kell megadnod. Sőt, ha mobiltelefonod alkalmas rá az ujjlenyomat azonosítást is használhatod."),
        false));
    fragments.add(new TutorialStepFragment(getResources().getDrawable(R.drawable.tutorial_page_2), 
        GUIUtil.getValue("mobilalkalmazas.tutorial.title.3","Gyors számlaegyenleg könnyedén!"),
        GUIUtil.getValue("mobilalkalmazas.tutorial.text.3", "Beállíthatja, hogy belépés nélkül is megtekinthesse egyenlegét."),
        false));
    fragments.add(new TutorialStepFragment(getResources().getDrawable(R.drawable.tutorial_page_3),
        GUIUtil.getValue("mobilalkalmazas.tutorial.title.4","Utalás egyszerűen!"),
        GUIUtil.getValue("mobilalkalmazas.tutorial.text.4", "Mentett űrlapjai között könnyedén kereshet, sőt partnerei adatait a SmartBankban is elmentheti."),
        false));
    // This page exists only as something to swipe toward; reaching it triggers the exit in
    // onPageScrolled.
    fragments.add(new TutorialStepFragment(null,null,null,true));
    return fragments;
  }

  /**
   * Position plus offset from the previous scroll callback, used to tell a forward swipe from a
   * backward one.
   */
  private float sum;

  @Override
  public void onPageScrolled(int arg0,float arg1,int arg2) {
    // Combines page index and fractional offset into one position, e.g. page 3 dragged 0.2 of the
    // way gives 3.2.
    float newSum=arg0 + arg1;
    // swiping forward past the last real step leaves the tutorial
    if (newSum > sum) {
      // size()-2 is the index of the last real step (3 of 5 pages). arg2 is the offset in pixels,
      // so a drag of more than 10 px toward the exit page leaves, once: the drag goes on reporting
      // after the activity is finishing.
      if (arg0 == fragments.size() - 2) {
        if (arg2 > 10 && !isFinishing()) {
          onBackPressed();
        }
      }
    }
    // Stored on every callback, including backward swipes, so the next comparison is always
    // against the latest position.
    sum=newSum;
  }

  @Override
  public void onPageSelected(int position) {
    EQLLogger.log("goToNextStep: "+position);
    // The stepper follows the selected page index, including the final exit page.
    stepper.stepChanged(position);
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {
  }

  @Override
  public void onBackPressed() {
    // Uses the application context to start the intro screen, and finishes so the tutorial is not
    // left on the back stack.
    Intent intent=new Intent(getApplicationContext(),IntroActivity.class);
    startActivity(intent);

    finish();
  }

}
