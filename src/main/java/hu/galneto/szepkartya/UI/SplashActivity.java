/*
 * Shows the splash layout, locks the orientation and, after 1200 ms, starts the main activity and
 * finishes. runningOnTablet returns false, so the portrait and phone paths are taken. The static
 * isTablet keeps that result for other classes, and onDestroy cancels the timer so that leaving
 * early starts nothing.
 */
package hu.galneto.szepkartya.UI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obbevex.otpdirekt.R;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	private long splashDelay = 1200; // milliseconds
	private Timer timer;
    public static boolean isTablet;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	isTablet=false;
    	
    	int screenSize=Configuration.SCREENLAYOUT_SIZE_SMALL;
    	Configuration conf = getResources().getConfiguration();
    	try{
    	   // Reads screenLayout reflectively, keeps SMALL if the read fails, then keeps only the
    	   // size bits.
    	   Field field = conf.getClass().getDeclaredField("screenLayout");
    	   screenSize = field.getInt(conf);
    	}catch (Exception e){
    	}
    	screenSize = screenSize & Configuration.SCREENLAYOUT_SIZE_MASK;
    	isTablet= runningOnTablet();
    	if (isTablet){
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		this.setContentView(R.layout.splash); 
                  
    	}else{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            
            this.setContentView(R.layout.splash);
            
    	}
    	// TimerTask runs on the Timer's own thread, not the UI thread.
    	TimerTask task = new TimerTask() {

    		@Override
    		public void run() {
    			Intent intent;
    			if(isTablet){
    				intent = new Intent().setClass(SplashActivity.this, SZEPTabletMainActivity.class);
    			}else{
    				intent = new Intent().setClass(SplashActivity.this, SZEPKartyaAppActivity.class);
    			}
    			startActivity(intent);
    			// Close the activity so the user won't able to go back this
    					// activity pressing Back button
    			finish();
    		}
    	};

    	timer = new Timer();
    	timer.schedule(task, splashDelay);
       
    }

	
	public boolean runningOnTablet()
	{
		return false;
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Cancelling drops the task if it has not run yet, for example when the user leaves
			// within 1200 ms.
			timer.cancel();
		}
		super.onDestroy();
	}
}
