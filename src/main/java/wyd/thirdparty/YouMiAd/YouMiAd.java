/*
 * Connects native code to an ad SDK. initYouMi parses an id and a key from JSON, then, on the main
 * thread, initializes AdSdk and preloads spot ads; showYouMiAd displays a spot ad. Every lifecycle
 * hook is empty, and the constructor does not register with WydDelegateManager.
 */
package wyd.thirdparty.YouMiAd;

import android.content.Intent;

import net.wyd.android.AdSdk;
import net.wyd.android.spot.SpotManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import wyd.adapter.WydDelegateBase;
import wyd.adapter.WydExtenderBase;

public class YouMiAd extends WydExtenderBase implements
        WydDelegateBase {

    public YouMiAd(long cppObjAddr) {
        super(cppObjAddr);
    }

    @Override
    public String getVersion() {
        return "2.7.0";
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    
    /**
     * Expects a JSON object with "YouMiAdId" and "YouMiAdKey"; without them the SDK is not set
     * up. The SDK is set up on the main thread.
     */
    public void initYouMi(String arg) {

    	runOnMainThread(new YouMiAdMainThreadRunnable(arg) {
 			public void run() {
 			
 				String YouMiAdId = "";
 				String YouMiAdKey = "";
		    		
		    		try {
		    			JSONTokener jsonParser = new JSONTokener(m_arg);
						// If arg is JSON but not an object, the cast throws ClassCastException,
						// which is not caught.
						JSONObject params = (JSONObject) jsonParser.nextValue();
						params.isNull("YouMiAdKey");
						
						// A missing id or key throws JSONException, which is printed before
						// returning, so the SDK is neither initialized nor preloaded.
						YouMiAdId =  params.getString("YouMiAdId");
					    YouMiAdKey =  params.getString("YouMiAdKey");
		    			
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
		    		
		    		if(YouMiAdId == null || YouMiAdKey == null){
		    			return;
		    		}
		    		
		    		// 此处Id，Key作为参数外部传进来
		    		AdSdk.getInstance(m_activity).init(YouMiAdId, YouMiAdKey , false);

		    		// Preload is reached only after init has run with both values parsed.
		    		SpotManager.getInstance(m_activity).preload();
		    		
		    	      
		    	}
		    });

    }
    
    public void showYouMiAd(String arg) {

    		// Runs on the calling thread rather than through runOnMainThread, and ignores arg.
    		SpotManager.getInstance(m_activity).showSpotAds(m_activity);

    }
}
