/*
 * Connects a native object, whose address the constructor forwards to the base class, to a single
 * iv instance kept in m_lmView. Incoming requests take string arguments, mostly JSON; view work is
 * wrapped in WydLimeiMainThreadRunnable and handed to runOnMainThread, while queries answer at
 * once with strings such as "true", "false" or "". Listener methods turn events into JSON strings
 * and pass them through runOnGLThread to callbackByMethodName under a fixed callback name.
 * initWithAdUnitID has to run first, because every view method skips when m_lmView is null; lock
 * is held only while the view is created and while it is attached.
 */
package wyd.thirdparty.limei;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import c.i.s.au;
import c.i.s.aul;
import c.i.s.iv;
import c.i.s.ll;

import java.util.Hashtable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import wyd.adapter.WydExtenderBase;

public class WydLimeiAd extends WydExtenderBase implements ll, aul {
    
    /**
     * The one view this object drives: null before initWithAdUnitID, replaced on each init, and
     * set back to null by immobViewDestroy.
     */
    private iv m_lmView = null;
    
    public WydLimeiAd(long cppObjAddr) {
        // The address goes to the base class unchanged; this class never stores it itself.
        super(cppObjAddr);
    }
    
    @Override
    public String getVersion() {
        // A fixed string, the same whether or not a view exists.
        return "2.7.0";
    }
    
    // guards creation and attachment of m_lmView
    public Lock lock = new ReentrantLock(false);
    
    // 初始化SDK请求
    public void initWithAdUnitID (String adUnitId) {
        // Passing this as the listener lets the new view report through this object's ll methods.
        // Any previous view is destroyed first, so at most one exists; a null adUnitId destroys
        // the old view and leaves the field null.
        runOnMainThread(new WydLimeiMainThreadRunnable (adUnitId, this) {
            public void run () {
                lock.lock();
                if (m_lmView != null) {
                    m_lmView.destroy();
                    m_lmView = null;
                }
                if (null != m_arg) {
                    m_lmView = new iv(m_activity, m_arg);
                    m_lmView.setAdListener(m_adListener);
                }
                lock.unlock();
            }
        });
    }
    
    // 查询当前是否有广告返回
    public String getIsAdReady (String str) {
        // The argument is ignored; with no view the answer is "false", not an error.
        return m_lmView != null ? (m_lmView.isAdReady() ? "true" : "false") : "false";
    }
    
    // 查询用户信息
    public String getUserAttribute (String str) {
        // The properties string is passed through as is; with no view the result is "".
        return m_lmView != null ? m_lmView.getUserProperties() : "";
    }
    
    // 设置用户信息
    public String setUserAttribute (String attributeJson) {
        // Expects {"key":"age","object":"20"}, which sends a table holding only age=20 and returns
        // "true". A missing field throws JSONException and the result stays "false"; with no view
        // nothing is sent and the result is "false" as well.
        Hashtable<String, String> userInfo = new Hashtable<String, String>();
        String ret = "false";
        try {
            JSONTokener jsonParser = new JSONTokener (attributeJson);
            
            // the first item is a JSON object
            JSONObject jsonObject = (JSONObject)jsonParser.nextValue();
            String key = jsonObject.getString("key");
            String value = jsonObject.getString("object");
            if ((m_lmView != null) && (key != null) && (value != null)) {
                userInfo.put(key, value);
                m_lmView.setUserInfo(userInfo);
                ret = "true";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    // 显示广告
    public void immobViewDisplay (String arg) {
        // The null check runs on the caller's thread, and again when the queued call runs, after
        // a destroy queued before it. If no view exists yet, nothing is queued.
        if (m_lmView != null) {
            runOnMainThread(new WydLimeiMainThreadRunnable (arg) {
                public void run () {
                    if (m_lmView != null)
                        m_lmView.display();
                }
            });
        }
    }
    
    // 修改为显示
    public void immobViewShow (String arg) {
        if (m_lmView != null) {
            // Shows the view without touching layout or parent; like the other forwarding methods,
            // it queues nothing when no view exists.
            runOnMainThread(new WydLimeiMainThreadRunnable(arg) {
                public void run() {
                    if (m_lmView != null)
                        m_lmView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    
    // 设置为隐藏
    public void immobViewHide (String arg) {
        if (m_lmView != null) {
            // GONE hides the view and also frees the space it took in the layout; it stays
            // attached to its parent.
            runOnMainThread(new WydLimeiMainThreadRunnable (arg) {
                public void run () {
                    if (m_lmView != null)
                        m_lmView.setVisibility(View.GONE);
                }
            });
        }
    }
    
    // 暂停广告
    public void immobViewOnPause (String arg) {
        if (m_lmView != null) {
            // Forwards the pause to the view on the main-thread path and does nothing without a
            // view.
            runOnMainThread(new WydLimeiMainThreadRunnable (arg) {
                public void run () {
                    if (m_lmView != null)
                        m_lmView.onPause();
                }
            });
        }
    }
    
    // 恢复广告
    public void immobViewOnResume (String arg) {
        if (m_lmView != null) {
            // Counterpart of immobViewOnPause, with the same null handling.
            runOnMainThread(new WydLimeiMainThreadRunnable (arg) {
                public void run () {
                    if (m_lmView != null)
                        m_lmView.onResume();
                }
            });
        }
    }
    
    // 删除广告
    public void immobViewDestroy (String arg) {
        if (m_lmView != null) {
            runOnMainThread(new WydLimeiMainThreadRunnable (arg) {
                public void run() {
                    // The field is cleared after destroy, so later calls that check for null do
                    // nothing, on either thread.
                    if (m_lmView != null)
                        m_lmView.destroy();
                    m_lmView = null;
                }
            });
        }
    }
    
    // 查询广告对应Limei UDID
    public String getLimeiUDID (String str) {
        // The value returned is getAdUnitId; the event JSON labels that same value LimeiUDID.
        String ret = "";
        if (m_lmView != null) {
            ret = m_lmView.getAdUnitId();
        }
        return ret;
    }
    
    // attaches the ad view to the activity's content
    void addImmobViewAsSubView (String arg) {
        // These checks only log, and the task is queued anyway; the queued code checks both again
        // under lock, so a call before init just logs and does nothing.
        if (m_activity == null)
            Log.e("WydLimei", "addImmobViewAsSubView 11");
        if (m_lmView == null)
            Log.e("WydLimei", "addImmobViewAsSubView 12");
        runOnMainThread(new WydLimeiMainThreadRunnable (arg) {
            public void run () {
                lock.lock();
                // Requiring no parent keeps the view from being added twice, so a repeat call
                // while it is attached does nothing. The view fills the content area in both
                // directions.
                if ((m_activity != null) && (m_lmView != null) && (m_lmView.getParent() == null)) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    m_activity.addContentView(m_lmView, params);
                }
                lock.unlock();
            }
        });
    }
    
    // detaches the ad view from its parent
    void removeImmobViewFromSuperview (String arg) {
        // The parent is checked before queuing and again when the queued call runs. The view is
        // removed from whatever parent it has.
        if ((m_lmView != null) && (m_lmView.getParent() != null)) {
            runOnMainThread(new WydLimeiMainThreadRunnable (arg) {
                public void run () {
                    if ((m_lmView != null) && (m_lmView.getParent() != null))
                        ((ViewGroup)m_lmView.getParent()).removeView(m_lmView);
                }
            });
        }
    }
    
    /**
     * query users' score
     */
    void immobViewQueryScoreWithAdUnitID (String arg) {
        // Expects {"UnitID":"abc"} and passes this object as the aul argument. Without an activity
        // nothing is queued; malformed JSON prints the error and returns before au is called.
        if (null != m_activity) {
            runOnMainThread(new WydLimeiMainThreadRunnable (arg) {
                public void run () {
                    String szUnitID = null;
                    
                    try {
                        JSONTokener jsonParser = new JSONTokener (m_arg);
                        JSONObject jsonObject = (JSONObject)jsonParser.nextValue();
                        szUnitID = jsonObject.getString("UnitID");
                        if (null == szUnitID) {
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    
                    au.getScore(szUnitID, m_activity, WydLimeiAd.this, null);
                }
            });
        }
    }
    
    /**
     * reduce score
     */
    void immobViewReduceScoreAndWithAdUnitID (String arg) {
        // Expects {"UnitID":"...","Score":"5"}, which deducts 5. A JSON error or a score that is no
        // integer prints and gives up.
        if (null != m_activity) {
            runOnMainThread(new WydLimeiMainThreadRunnable (arg) {
                public void run () {
                    String szUnitID = null;
                    int reduceScore = 0;
                    
                    try {
                        JSONTokener jsonParser = new JSONTokener (m_arg);
                        JSONObject jsonObject = (JSONObject)jsonParser.nextValue();
                        szUnitID = jsonObject.getString("UnitID");
                        // The score arrives as a string field and is parsed here, so "5" gives 5
                        // and "five" ends in NumberFormatException.
                        reduceScore = Integer.parseInt(jsonObject.getString("Score"));
                        if (null == szUnitID) {
                            return;
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    
                    au.reducScore(szUnitID, m_activity, WydLimeiAd.this, reduceScore, null);
                }
            });
        }
    }
    
    // ad listener callbacks
    public void onAdReceived (iv adView) {
        // This event sends an empty string as its payload, unlike the others, which send JSON
        // naming the unit.
        String jsonStr = "";
        Log.e("WydLimei111", "onAdReceived ");
        
        System.out.println("********onAdReceived******");
        System.out.println(adView);
        
        runOnGLThread(new WydLimeiCallbackRunnable(jsonStr){
            public void run() {
                callbackByMethodName(m_cppObjectAddr, "setImmobViewDidReceiveAdCallback", m_jsonStr);
            }
        });
    }
    
    public void onDismissScreen (iv adView) {
        // A unit id of u1 produces {"LimeiUDID":"u1"}; the id is inserted as is, without escaping.
        String jsonStr = String.format("{\"LimeiUDID\":\"%s\"}", adView.getAdUnitId());
        runOnGLThread(new WydLimeiCallbackRunnable (jsonStr) {
            public void run () {
                callbackByMethodName(m_cppObjectAddr, "setOnDismissScreenCallback", m_jsonStr);
            }
        });
    }
    
    public void onFailedToReceiveAd (iv adView, int errorCode) {
        System.out.println("arg1=" + errorCode);
        
        // With id u1 and errorCode 3 this builds {"LimeiUDID":"u1", "ErrorCode":"3"}, so the code
        // travels as a quoted string.
        String jsonStr = String.format("{\"LimeiUDID\":\"%s\", \"ErrorCode\":\"%d\"}", adView.getAdUnitId(), errorCode);
        System.out.println("+++++++++++++++++WydLimeiAd.onFailedToReceiveAd()");
        System.out.println(jsonStr);
        
        runOnGLThread(new WydLimeiCallbackRunnable (jsonStr) {
            public void run () {
                callbackByMethodName(m_cppObjectAddr, "setDidFailReceiveimmobViewCallback", m_jsonStr);
            }
        });
    }
    
    public void onLeaveApplication (iv adView) {
        String jsonStr = String.format("{\"LimeiUDID\":\"%s\"}", adView.getAdUnitId());
        runOnGLThread(new WydLimeiCallbackRunnable (jsonStr) {
            public void run () {
                callbackByMethodName(m_cppObjectAddr, "setOnLeaveApplicationCallback", m_jsonStr);
            }
        });
    }
    
    public void onPresentScreen (iv adView) {
        String jsonStr = String.format("{\"LimeiUDID\":\"%s\"}", adView.getAdUnitId());
        runOnGLThread(new WydLimeiCallbackRunnable (jsonStr) {
            public void run () {
                callbackByMethodName(m_cppObjectAddr, "setOnPresentScreenCallback", m_jsonStr);
            }
        });
    }
    
    // type 1: query score, type 2: reduce score
    public void onReceiveScore (int type, int score) {
        // Type 1 with score 40 sends {"score":"40", "type":"QUERYSCORE"}. Type 2 sends the type
        // literal REDUCSOCRE exactly as written. Any other type sends only a message and drops the
        // score.
        String retStr = null;
        switch (type) {
            case 1:
                retStr = String.format("{\"score\":\"%d\", \"type\":\"QUERYSCORE\"}", score);
                break;
            case 2:
                retStr = String.format("{\"score\":\"%d\", \"type\":\"REDUCSOCRE\"}", score);
                break;
            default:
                retStr = String.format("{\"message\":\"unknow type\"}");
        }
        runOnGLThread(new WydLimeiCallbackRunnable(retStr) {
            public void run() {
                callbackByMethodName(m_cppObjectAddr, "setReceiveScoreCallback", m_jsonStr);
            }
        });
    }
    
    /**
     * Same mapping as onReceiveScore, except the number goes under "code"; an unknown type drops
     * the code.
     */
    public void onReceiveScoreFailed (int type, int code) {
        String retStr = null;
        switch (type) {
            case 1:
                retStr = String.format("{\"code\":\"%d\", \"type\":\"QUERYSCORE\"}", code);
                break;
            case 2:
                retStr = String.format("{\"code\":\"%d\", \"type\":\"REDUCSOCRE\"}", code);
                break;
            default:
                retStr = String.format("{\"message\":\"unknow type\"}");
        }
        runOnGLThread(new WydLimeiCallbackRunnable(retStr) {
            public void run() {
                callbackByMethodName(m_cppObjectAddr, "setReceiveScoreFailedCallback", m_jsonStr);
            }
        });
    }
    
    // stubs matching the names passed to callbackByMethodName
    void setImmobViewDidReceiveAdCallback (String str) {}
    
    void setDidFailReceiveimmobViewCallback (String str) {}
    
    void setEmailNotSetupForAdCallback (String str) {}
    
    void setReceiveScoreCallback (String str) {}
    
    void setReceiveScoreFailedCallback (String str) {}
    
    void setOnDismissScreenCallback (String str) {}
    
    void setOnLeaveApplicationCallback (String str) {}
    
    void setOnPresentScreenCallback (String str) {}
}
