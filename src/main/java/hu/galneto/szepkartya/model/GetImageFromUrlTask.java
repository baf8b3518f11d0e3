/*
 * Loads the image whose URL is stored as the tag of an ImageView and shows it cropped to a square
 * with rounded corners. doInBackground keeps the view in a field, posts to the URL, saves the
 * response body to a file named after id and decodes that file. onPostExecute runs on the UI
 * thread, hides the progress layout and sets the bitmap. When no bitmap was decoded, it shows a
 * grey square tile as wide as the view's layout width. The view must be the first argument to
 * execute.
 */
package hu.galneto.szepkartya.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.szepkartya.communication.webservice.MyHttpClient;
import hu.galneto.szepkartya.util.ImageRounder;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class GetImageFromUrlTask extends AsyncTask<ImageView, Void, Bitmap> {

	ImageView imageView = null;
	int maxheight = 0;
	Context context;
	LinearLayout progress;
	
	int id;
	
	public GetImageFromUrlTask(int maxheight, int id, Context context, LinearLayout progress) {
		this.maxheight=maxheight;
		this.id = id;
		this.context=context;
		this.progress =progress;
	}
	
	
	@Override
	protected void onPostExecute(Bitmap result) {
		//progress setvisibility gone
		progress.setVisibility(View.GONE);
		
		
		// The layout width is the side of the placeholder tile and the divisor for the corner
		// radius below.
		int w = imageView.getLayoutParams().width;
		
		Bitmap squarebm;
		if (result==null){
			// Every one of the w*w pixels gets the same colour, for example 10,000 pixels when w
			// is 100.
			int[] colorTileImage= new int[w * (w)];
			for(int i = 0; i< colorTileImage.length; i++) {
				colorTileImage[i]= context.getResources().getColor(R.color.LineGrey);
			}
			squarebm = Bitmap.createBitmap(colorTileImage, (w), (w), Bitmap.Config.ARGB_8888);
			imageView.setImageBitmap(ImageRounder.getRoundedBitmap(squarebm, 10));

		}else{
			int h;
			
			// Takes the centred square of the shorter side: a 400x300 image gives h 300 and a crop
			// starting at x 200-150=50.
			if (result.getWidth()>result.getHeight()){
				h = result.getHeight();
				squarebm = Bitmap.createBitmap(result, result.getWidth()/2-result.getHeight()/2,0, h, h);
				// Integer division: with w 100 and h 300 the radius is 3*15=45, and any h below w
				// gives 0.
				imageView.setImageBitmap(ImageRounder.getRoundedBitmap(squarebm, ((h/w)*15)));
			}else{
				// Portrait or square case: a 300x400 image gives h 300 and a crop starting at y
				// 50.
				h = result.getWidth();
				squarebm = Bitmap.createBitmap(result, 0,result.getHeight()/2-result.getWidth()/2, h, h);
				imageView.setImageBitmap(ImageRounder.getRoundedBitmap(squarebm, ((h/w)*15)));
			}
			
		
		}
		imageView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected Bitmap doInBackground(ImageView... params) {
		// Kept in a field because onPostExecute has no other access to the view.
		imageView = params[0];
		return downloadImage((String) imageView.getTag());
	}
	private Bitmap downloadImage(String string) {
		Bitmap bm =null;
		MyHttpClient client = null;
		InputStream is = null;
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			// Get an Inputstream
			
			
			URL url = new URL(string);
			HttpParams params = new BasicHttpParams();
		    // Set how many max connection
		    params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS,
		            30);

		    // Set the default max connections per route
		    ConnPerRouteBean connPerRoute = new ConnPerRouteBean(30);
		    params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
		            connPerRoute);

		    params.setParameter(
		            CoreProtocolPNames.PROTOCOL_VERSION,
		            HttpVersion.HTTP_1_1);
		    params.setParameter("http.protocol.expect-continue", false);
		    

		    client = new MyHttpClient(context, params);
		    HttpPost httppost = new HttpPost(url.toString());

			is = client.execute(httppost).getEntity()
					.getContent();

			BufferedInputStream bis = new BufferedInputStream(is);

			// Files are named by id, so tasks with the same id write the same file.
			new File("/mnt/sdcard/temp/szeptempimages").mkdirs();
			String filapathString="/mnt/sdcard/temp/szeptempimages/";
			File file = new File(filapathString+id+".jpg");

			fos = new FileOutputStream(file);

			// The body is read byte by byte into a growing buffer, then written to the file in one
			// call.
			ByteArrayBuffer buffer = new ByteArrayBuffer(50);
			int current;

			while ((current = bis.read()) != -1) {
				buffer.append((byte) current);
			}

			fos.write(buffer.toByteArray());

			fos.close();
			is.close();

			String filePathString = "/mnt/sdcard/temp/szeptempimages/" + id + ".jpg";
			File file2 = new File(filePathString);
			file2.getAbsolutePath();
			fis = new FileInputStream(file2);

			// Decoding goes through the saved file; a body that is not an image leaves bm null,
			// which leads to the placeholder tile.
			bm = BitmapFactory.decodeStream(fis);

			fis.close();

		} catch (IOException e) {
			Log.i("nem jó", "ijjó ikszepsön"+e.toString());
		} finally {
			closeQuietly(fis);
			closeQuietly(fos);
			closeQuietly(is);
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		
		return bm;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			Log.i("nem jó", e.toString());
		}
	}
	
}
