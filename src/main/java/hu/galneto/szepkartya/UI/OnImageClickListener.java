/*
 * Opens a gallery image in an external viewer when its thumbnail is tapped. The file name is
 * DetailsActivity's 1-based image number, so "3" opens 3.jpg in the temp image folder.
 */
package hu.galneto.szepkartya.UI;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

public class OnImageClickListener implements View.OnClickListener {

	private String filepath;
	Activity activity;
	public OnImageClickListener(String fileName, Activity activity){
		filepath=fileName;
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		String path = "/mnt/sdcard/temp/szeptempimages/"+filepath+".jpg";
		File file = new File(path);
		file.getAbsolutePath();
		Uri uri = Uri.parse("file://" + file.getAbsolutePath());
		i.setDataAndType(uri, "image/*");
		activity.startActivity(i);
	}
	
}
