/*
 * Shows a single button that, when tapped, ends this screen and hands RESULT_OK with no data back
 * to whichever activity started it for a result.
 */
package hu.galneto.otpdirekt.framework.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class JustReturnActivity extends Activity {
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Activity activity=this;
    final LinearLayout linearLayout=new LinearLayout(activity);
    
    Button button=new Button(activity);
    button.setText("Return button");
    // finish() right after setResult delivers RESULT_OK to the caller's onActivityResult, under
    // the request code it used (9000 from TestActivities).
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // create a result

        setResult(Activity.RESULT_OK);
        finish();
      }
    });
    linearLayout.addView(button);
    
    setContentView(linearLayout);
  }
}
