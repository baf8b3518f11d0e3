/*
 * Resolves a place reference to coordinates off the UI thread by calling a place-details JSON
 * service, then hands the Location to the MapFragment to move its camera. doInBackground downloads
 * and parses; onPostExecute then runs on the UI thread with the result, which is null whenever the
 * download or parse fails.
 */
package hu.galneto.otpdirekt.functions.other.map;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import hu.galneto.otpdirekt.util.GUIUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryDetailsTask extends AsyncTask<String, Void, Location> {
	  
	private MapFragment fragment;
	
	public QueryDetailsTask(MapFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	protected Location doInBackground(String... args) {
	  HttpURLConnection conn = null;
	  StringBuilder jsonResults = new StringBuilder();
	  Location result = null;
	  try {
	      StringBuilder sb = new StringBuilder(System.getProperty("otpdirekt.services.url", "https://maps.googleapis.com") + "/maps/api/place/details/json");
	      sb.append("?sensor=false&key=YOUR_PLACES_API_KEY");
	      // Only the first argument is used as the reference; any further arguments are ignored.
	      sb.append("&reference=" + args[0]);
	      Log.d("PLACES_URL", sb.toString());
	      URL url = new URL(sb.toString());
	      conn = (HttpURLConnection) url.openConnection();
	      InputStreamReader in = new InputStreamReader(conn.getInputStream());
	      int read;
	      char[] buff = new char[1024];
	      // Reads the body in chunks of up to 1024 chars until read returns -1 at end of stream.
	      while ((read = in.read(buff)) != -1) {
	          jsonResults.append(buff, 0, read);
	      }
	  } catch (MalformedURLException e) {
	      Log.e("ExampleApp", "Error processing Places API URL", e);
	      return null;
	  } catch (IOException e) {
	      Log.e("ExampleApp", "Error connecting to Places API" + e.getStackTrace().toString(), e);
	      return null;
	  } finally {
	      if (conn != null) {
	          conn.disconnect();
	      }
	  }
	 
	  try {
	      // Create a JSON object hierarchy from the results
	      JSONObject jsonObj = (new JSONObject(jsonResults.toString())).getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
	      Object lat = jsonObj.get("lat"); 
  		  Object lng = jsonObj.get("lng");
  		  // Only result.geometry.location is read; lat and lng go through their text, so a JSON
  		  // number or a numeric string both convert.
  		  result = new Location("result");
  		  result.setLatitude(Double.valueOf(lat.toString()));
  		  result.setLongitude(Double.valueOf(lng.toString()));
	  } catch (JSONException e) {
	      Log.e("ExampleApp", "Cannot process JSON results", e);
		  // The alert has to be shown on the UI thread, so it is posted there; result stays null
		  // and is still returned.
		  fragment.getActivity().runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
				  GUIUtil.showAlert(fragment.getActivity(), GUIUtil.getValue("", "Cannot process JSON results"), fragment.getActivity().getSupportFragmentManager());
			  }
		  });
	  }
	  return result;
	}
	  

	@Override
	  protected void onPostExecute(Location result) {
	      // Runs on the UI thread and passes the result on unchanged, including null after a
	      // failure.
	      fragment.moveCameraTo(result , true);
	}
}
