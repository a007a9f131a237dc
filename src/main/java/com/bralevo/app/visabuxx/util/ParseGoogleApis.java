/*
 * Fetches a URL in the background with a GET request, then, on the main thread, reads a latitude
 * and longitude out of the JSON reply. doInBackground returns a two-element array holding the body
 * and a success flag. onPostExecute checks that flag first, then takes
 * results[0].geometry.location and hands lat and lng to the handler as strings. An empty results
 * array, malformed JSON or a network error each end in onFailed with the same message.
 */
package com.bralevo.app.visabuxx.util;

import android.os.AsyncTask;

import com.bralevo.app.visabuxx.ui.home.JsonApiResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseGoogleApis extends AsyncTask<String, String, Object> {
	
	private JsonApiResponseHandler responseHandler;
	private String response;
	private InputStream inputStream;
	
	
	public ParseGoogleApis(JsonApiResponseHandler mHandler){
		responseHandler = mHandler;
	}
	
	@Override
	protected Object doInBackground(String... params) {
		
		try{
			
			// Only the first parameter is used, as the URL.
			URL url = new URL(params[0]);
			
			URLConnection connection = url.openConnection();
			
			if (connection instanceof HttpURLConnection) {
				
				HttpURLConnection urlConnection = (HttpURLConnection) connection;
				// Allows three seconds to establish the connection.
				urlConnection.setConnectTimeout(3000);
				urlConnection.setAllowUserInteraction(false);
				urlConnection.setInstanceFollowRedirects(true);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				
				// On a non-200 status, response stays null while the flag below is still true;
				// onPostExecute then cannot build a JSONObject from null, and the outer catch
				// reports onFailed.
				if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
					
					inputStream = urlConnection.getInputStream();
					response = Utils.convertStreamToString(inputStream);
				}
			} 
			
			else {
				// Non-HTTP schemes go to the IOException handler, so they report failure the same
				// way as network errors.
				throw new IOException("URL is not an Http URL");
			}
			
		}catch(IOException ex){
			ex.printStackTrace();
			response = "";
			return new Object[]{response,false};
		}
		
		return new Object[]{response,true};
	}
	
	
	@Override
	protected void onPostExecute(Object result) {
	
		super.onPostExecute(result);
		
		// Index 1 of the Object[] built in doInBackground is the success flag; index 0 is the
		// body.
		if(!((boolean)((Object[])result)[1])){
			responseHandler.onFailed("Error while fetching location");
			return;
		}
			
		
		try{
			
			JSONObject responseObj = new JSONObject((String)((Object[])result)[0]);
			try{
				
				JSONArray resultsArray = responseObj.getJSONArray("results");
				if(resultsArray != null && resultsArray.length() > 0){
					
					JSONObject jsonObject = resultsArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
					// Values are read with getString, so a numeric latitude such as 40.7 reaches
					// the handler as "40.7".
					responseHandler.onLocationFetched(jsonObject.getString("lat"), jsonObject.getString("lng"));
				}
				else{
					responseHandler.onFailed("Error while fetching location");
				
				}
				
			}catch(JSONException ex){
				ex.printStackTrace();
				responseHandler.onFailed("Error while fetching location");
			}
		}catch(Exception ex){
			ex.printStackTrace();
			responseHandler.onFailed("Error while fetching location");
		}
		
	}
}
