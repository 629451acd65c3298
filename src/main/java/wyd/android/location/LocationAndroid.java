/*
 * Process-wide location helper that reads the last known GPS fix, passes its coordinates through
 * CorrectOffset.transform, and caches the corrected longitude, latitude and altitude. It also
 * queries an HTTP geocoding service to turn coordinates into an address or an address into
 * coordinates. Every public path needs setActivity first, since the activity supplies the
 * LocationManager, ConnectivityManager and Geocoder context. Network queries check connectivity,
 * POST to the service through post, and return the response body as text, or an empty string on
 * any failure.
 */
package wyd.android.location;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationAndroid {

	private final static String TAG = "LocationAndroid";
	private static Activity m_activity = null;
	/**
	 * Created eagerly when the class loads, and getInstance always returns this same object, so
	 * the cached coordinates below are shared by all callers.
	 */
	private static LocationAndroid locationAndroid = new LocationAndroid();
	
	private LocationManager m_locationManager;  //定位管理器
	private String m_strProvider;               //定位方式
	private MyLocationListener m_locationListener = null;
    
	public static synchronized LocationAndroid getInstance() {
        return locationAndroid;
    }
	
	public static void setActivity(Activity activity) {
		m_activity = activity;
	}

    //============================ 基础变量 ===================================
    private double m_dLongitude = 0.0;
    private double m_dLatitude = 0.0;
    private double m_dAltitude = 0.0;
    
    
    //=================================================== 基础方法 =================================================
    private static final void printLog(final String strContent) {
    	if (strContent.length() > 0) {
    		Log.i(TAG, strContent);
    	}
    }
    
    //========================================== 定位 =================================================
    private class MyLocationListener implements LocationListener {
    	@Override  
		public void onStatusChanged(String strProvider, int status, Bundle extras) {
			printLog("onStatusChanged, provider=" + strProvider + "status=" + status);   
		}

		@Override
		public void onProviderEnabled(String strProvider) {
			printLog("onProviderEnabled: " + strProvider);
		}

		@Override
		public void onProviderDisabled(String strProvider) {
			printLog("onProviderDisabled: " + strProvider);
		}

		@Override
		public void onLocationChanged(Location location) {
			printLog("onLocationChanged");
			// Null locations are ignored, so the previously cached fix stays.
			if (location != null) {
				setLocation(location);
			} 
		}
    }
    
    private void setLocation(Location location) {
		// The result is read as latitude at index 0 and longitude at index 1.
		final double[] dLoc = new double[2];
		CorrectOffset.transform(location.getLatitude(), location.getLongitude(), dLoc);
		m_dLongitude = dLoc[1];
		m_dLatitude = dLoc[0];
		m_dAltitude = location.getAltitude();
    	printLog("curLocation: Longitude = "+m_dLongitude+", Latitude = "+m_dLatitude+", Altitude = "+m_dAltitude);
	}
    
    /**
     * dLatLngArray must have at least three slots and is filled as longitude, latitude, altitude,
     * while the returned text puts latitude first. For a corrected fix of latitude 31.2 and
     * longitude 121.5, the array begins 121.5, 31.2 and the result is "31.2,121.5". An empty
     * string means there is no activity, GPS is disabled, or there is no last known GPS fix, and
     * in those cases the array is left untouched.
     */
    public String getCoordinate(double[] dLatLngArray)  {
    	if (m_activity == null) {
        	printLog("m_activity is null");
        	return "";  
        }
        printLog("start getting Coordinate");
		
    	m_locationManager = (LocationManager) m_activity.getSystemService(m_activity.LOCATION_SERVICE);
    	printLog("getSystemService 'LocationManager' OK");
        
		m_strProvider = LocationManager.GPS_PROVIDER;
		if (m_locationManager.isProviderEnabled(m_strProvider)) {
	    	// Only the cached last fix is read and no update request is made here, so a device
	    	// that has never had a GPS fix yields an empty result.
	    	Location location = m_locationManager.getLastKnownLocation(m_strProvider);
	    	if (location != null) {
		        printLog("Method 1: GPS_PROVIDER");
				setLocation(location);
				dLatLngArray[0] = m_dLongitude;
				dLatLngArray[1] = m_dLatitude;
				dLatLngArray[2] = m_dAltitude;
				return new StringBuilder().append(m_dLatitude).append(",").append(m_dLongitude).toString();
	    	}
		}
		
		return "";
    }
    
    /**
     * Does nothing unless a listener has been stored in m_locationListener.
     */
    public void stopListener() {
    	if (m_locationListener != null) {
    		m_locationManager.removeUpdates(m_locationListener);
    	}
    }
    
    //========================================== 网络处理 =================================================
    private boolean getNetState() {
		boolean result = false;
		if (m_activity != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) m_activity.getSystemService(
					m_activity.CONNECTIVITY_SERVICE);
			if (connectivityManager.getActiveNetworkInfo() != null) {
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isAvailable()) {
					printLog("Network State: " + networkInfo.getState().toString());
					result = networkInfo.isConnected();
				}
			}
		}
		return result;
	}
    
    //通过经纬度获取地址
    private String getAddressByGeoPoint(Location location) {
    	if (!getNetState()) {  //判断网络是否通
        	printLog("network is not available");
        	return "";  
        }
    	
    	StringBuilder stringBuilder = new StringBuilder();
        Geocoder geocoder = new Geocoder(m_activity.getBaseContext(),Locale.getDefault());
        List<Address> lstAddr = null;
        try {
			lstAddr = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(),1);     
		} catch (IOException e) {
			printLog("Exception: " + e.getMessage());
		}
        if (lstAddr != null && lstAddr.size() > 0) {
        	Address addr = lstAddr.get(0);
            if (addr.getAddressLine(1) != null) {
            	stringBuilder.append(addr.getAddressLine(1)).append(" ");
            }
            if (addr.getAddressLine(2) != null) {
            	stringBuilder.append(addr.getAddressLine(2)).append(" ");
            }
            stringBuilder.append(" ±" + location.getAccuracy() + "米");
        }
        printLog("stringBuilder: " + stringBuilder.toString());
        return stringBuilder.toString();
    }
    
	/**
	 * Sends a form-encoded POST and returns the raw response, or null if the request fails. Map
	 * values are cast to String, so a non-String value throws ClassCastException, which the
	 * RuntimeException catch turns into a null response.
	 */
	private HttpResponse post(Map<String, Object> mapParams, String strUrl){
		printLog("post, URL=" + strUrl);
		HttpResponse response = null;
		
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(strUrl);
		httpPost.addHeader("charset", "UTF-8");
        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		if (mapParams != null && mapParams.size() > 0) {
	        List<NameValuePair> nameValuepairs = new ArrayList<NameValuePair>();
	        for (String strKey : mapParams.keySet()) {
	        	nameValuepairs.add(new BasicNameValuePair(strKey, (String)mapParams.get(strKey)));
	        }
	        
	        try {
	            httpPost.setEntity(new UrlEncodedFormEntity(nameValuepairs, "UTF-8"));  
	            response = client.execute(httpPost); 
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (RuntimeException e) {
	            e.printStackTrace();
	        } 
		} else {
	        try {
			    response = client.execute(httpPost);
		    } catch (ClientProtocolException e) {
			    e.printStackTrace();
		    } catch (IOException e) {
			    e.printStackTrace();
		    }
		}
		
		return response;
	}
	
	/**
	 * Wraps post. Returns an empty string when offline, when post returns null, or when reading
	 * the body fails; otherwise returns the whole response body decoded by EntityUtils.
	 */
	private String getValues(Map<String, Object> mapParams, String strUrl) {
		if (!getNetState()) {
        	printLog("network is not available");
        	return "";  
        }
        
        HttpResponse response = null;
        String strResult = "";
        response = post(mapParams, strUrl);
        if (response != null) {
            try {
			    strResult = EntityUtils.toString(response.getEntity());
                response.removeHeaders("operator");
		    } catch (ParseException e) {
			    e.printStackTrace();
		    } catch (IOException e) {
			    e.printStackTrace();
		    }
        }
        
        printLog("Response: " + strResult);
        return strResult;
    }
    
    /**
     * Fetches the URL with a GET and logs the body and any results array. Every exception,
     * including malformed JSON, is caught and printed, and nothing is returned.
     */
    private void getLocationFromNet(String strUrl) {
		if (!getNetState()) {
        	printLog("network is not available");
        } else {
	        try {  
			    HttpClient httpClient = new DefaultHttpClient();    
			    HttpGet httpGet = new HttpGet(strUrl);    
			    HttpResponse httpResponse = httpClient.execute(httpGet);
			    
			    String strResult = EntityUtils.toString(httpResponse.getEntity());    
			    printLog("getLocationFromNet: " + strResult);
			    
			    //解析json数据
			    JSONObject jsonResult = new JSONObject(strResult);
			    JSONArray jsonArray;
			    if ((jsonArray = jsonResult.optJSONArray("results")) != null) {
			    	printLog("jsonresult: " + jsonResult.toString());
			    	//地址结果暂不处理
			    	jsonArray.optJSONObject(0).optString("address");
			    }
			} catch(Exception e){    
    			e.printStackTrace();
			}
		}
    }
	
    /** The geocoding service; the setting yzdd2.geocodeUrl points it elsewhere (tests, the start). */
    private static String geocodeUrl() {
    	return System.getProperty("yzdd2.geocodeUrl", "http://maps.google.com/maps/api/geocode/json");
    }

    //根据经纬度获取地址
    public String getAddress(String strLatlng) {
    	StringBuilder strBuilder = new StringBuilder();
    	strBuilder.append(geocodeUrl()).append("?latlng=");
    	strBuilder.append(strLatlng);
		strBuilder.append("&language=zh-CN&sensor=false");
		
		String strUrl = strBuilder.toString();
        return getValues(null, strUrl);
    }
    
    //根据地址获取经纬度
	public String getLatlng(String strAddr) {
		//地址需编码后才能放入URL
		String strEncodedAddr = strAddr;
		// A null address skips encoding and is appended by StringBuilder as the text "null".
		if (strAddr != null) {
			try {
				// For example, "a b" becomes "a+b" and "&" becomes "%26".
				strEncodedAddr = URLEncoder.encode(strAddr, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
    	StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(geocodeUrl()).append("?address=");
		strBuilder.append(strEncodedAddr);
		strBuilder.append("&language=zh-CN&sensor=false");
		
		String strUrl = strBuilder.toString();
        return getValues(null, strUrl);
    }
}
