/*
 * Loads and shows an interstitial ad from the com.qq.e SDK on behalf of a native object identified
 * by cppObjAddr. init parses AppId and PosId from a JSON string on the main thread, then creates
 * the ad, starts loading it and registers a listener. Each listener event is forwarded to native
 * code by posting a callback to the GL thread that names setOnBack, setOnFail or setOnReceive with
 * a null JSON payload. When an ad arrives it is marked ready and a show is posted back to the main
 * thread, with lock guarding both setup and show.
 */
package wyd.thirdparty.tencent;

import android.util.Log;

import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import wyd.adapter.WydExtenderBase;

public class WydTencentAd extends WydExtenderBase {

    @Override
    public String getVersion() {
        return "4.2";
    }

    public WydTencentAd(long cppObjAddr) {
        super(cppObjAddr);
    }

    void setOnBack(String sourceJsonStr) {

    }

    void setOnFail(String sourceJsonStr) {

    }

    void setOnReceive(String sourceJsonStr) {

    }

    /**
     * Shared by the setup task and the show task so they never use iAd at the same time; false
     * requests a non-fair lock.
     */
    public Lock lock = new ReentrantLock(false);
    private InterstitialAd iAd;
    /**
     * Set only when an ad is received; nothing here resets it.
     */
    private boolean m_bIsReady;

    public void init(String sourceJsonStr) {
        // Parsing and SDK calls run on the main thread, and m_arg carries the JSON input into the
        // anonymous runnable.
        WydExtenderBase.runOnMainThread(new WydTecentMainThreadRunnable(sourceJsonStr) {
            @Override
            public void run() {
                lock.lock();
                String AppId = "";
                String PosId = "";
                try {
                    JSONTokener jsonParser = new JSONTokener(m_arg);
                    // Expects a JSON object with string fields AppId and PosId, for example
                    // {"AppId":"a","PosId":"p"}; a missing key throws JSONException, which is
                    // printed and ends setup here.
                    JSONObject params = (JSONObject) jsonParser.nextValue();
                    AppId = params.getString("AppId");
                    PosId = params.getString("PosId");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                if (AppId != null && PosId != null) {
                    Log.e("WydLimei", "initWithAdUnitID 3");
                    System.out.println("mmmmmmmmmmmmmmmmm1=" + AppId + PosId);
                    iAd = new InterstitialAd(m_activity, AppId, PosId);
                    iAd.loadAd();
                    iAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onBack() {
                            // The null argument means native code receives a null JSON string;
                            // callbackByMethodName is called on the GL thread with this object's
                            // native address.
                            WydExtenderBase.runOnGLThread(new WydTecentCallBack(null) {
                                @Override
                                public void run() {
                                    callbackByMethodName(
                                              m_cppObjectAddr,
                                            "setOnBack",
                                            m_jsonStr);
                                }

                            });
                        }

                        @Override
                        public void onFail() {
                            WydExtenderBase.runOnGLThread(new WydTecentCallBack(null) {
                                @Override
                                public void run() {
                                    callbackByMethodName(
                                              m_cppObjectAddr,
                                            "setOnFail",
                                            m_jsonStr);
                                }

                            });
                        }

                        @Override
                        public void onAdReceive() {
                            // Set before native code is notified, so the check below passes
                            // whenever iAd has been created.
                            m_bIsReady = true;
                            WydExtenderBase.runOnGLThread(new WydTecentCallBack(null) {
                                @Override
                                public void run() {
                                    callbackByMethodName(
                                              m_cppObjectAddr,
                                            "setOnReceive",
                                            m_jsonStr);
                                }

                            });



                            if (m_bIsReady && iAd != null) {
                                // Showing is posted back to the main thread and takes the lock, so
                                // it waits for any setup still holding it.
                                WydExtenderBase.runOnMainThread(new WydTecentMainThreadRunnable(null) {
                                    @Override
                                    public void run() {
                                        lock.lock();
                                        iAd.show();
                                        lock.unlock();
                                    }
                                });
                            }
                        }
                    });
                }

                // On valid input the lock is held for the whole setup, including listener
                // registration.
                lock.unlock();
            }
        });
    }

}
