/*
 * Turns account and purchase events into JSON strings and sends them to a host object. Each event
 * method checks for a nonzero handle, then calls stringToJson with a target method name (initSDK,
 * login, logout, others or startPurchase) and an event tag. stringToJson queues a
 * WydAccountCallbackRunnable through WydExtenderBase.runOnGLThread. When that runnable runs, it
 * calls callbackByMethodName on the callback object. Both setDelegate and setCallbackObject must
 * be called before events are delivered.
 */
package com.norbemex.delegate;

import android.annotation.SuppressLint;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import wyd.adapter.WydExtenderBase;

public class PassportDelegate implements IPassportDelegate {
	private PassportDelegate passportDelegate;
	/**
	 * Zero means no handle; while it is zero every event method drops its event, and
	 * onLoginSuccess only logs it.
	 */
	private  long delegate = 0;
	/**
	 * Must be a WydExtenderBase, since the runnable casts it; while null, queued runnables do
	 * nothing.
	 */
	private Object m_callbackObject=null;
	
    public void setCallbackObject(Object callbackObject) {
        this.m_callbackObject=callbackObject;
    }
	
	@SuppressLint("DefaultLocale")
	@Override
	public void onInitSuccess(String value) {
		if (delegate != 0) {
			// Init uses the same "Complete" and "failed" tags as purchases, so only the method
			// name "initSDK" tells them apart.
			stringToJson("initSDK", "Complete", value);
		}
	}

	@Override
	public void onInitFail(String value) {
		if (delegate != 0) {
			stringToJson("initSDK", "failed", value);
		}
	}

	@Override
	public void onLoginSuccess(String value) {
		if (delegate != 0) {
			// %d prints the handle; e.g. handle 1234 and value "ok" log
			// "OnLogonSuccess(1234)...ok".
			String tip = String.format("OnLogonSuccess(%d)...%s", delegate,value);
			Log.i("UserLogon",tip);
			stringToJson("login", "LoginSuccess", value);
		}else{
			String tip = "OnLogonSuccess delegate=null" + value;
			Log.i("UserLogon",tip);
		}
	}

	@Override
	public void onLoginFail(String value) {
		if (delegate != 0) {
			stringToJson("login", "LoginFail", value);
		}
	}

	@Override
	public void onLogoutSuccess(String value) {
		if (delegate != 0) {
			stringToJson("logout", "LogoutSuccess", value);
		}
	}

	@Override
	public void onLogoutFail(String value) {
		if (delegate != 0) {
			stringToJson("logout", "LogoutFail", value);
		}
	}

	@Override
	public void onRegisterSuccess(String value) {
		if (delegate != 0) {
			// Register, check, relogin, password and e-mail events all share the method name
			// "others"; only the ReturnType tag separates them.
			stringToJson("others", "RegisterSuccess", value);
		}
	}

	@Override
	public void onRegisterFail(String value) {
		if (delegate != 0) {
			stringToJson("others", "RegisterFail", value);
		}
	}

	@Override
	public void onCheck(String CheckValue) {
		if (delegate != 0) {
			stringToJson("others", "Check", CheckValue);
		}
	}

	@Override
	public void onCheckResponeSuccess(String value) {
		if (delegate != 0) {
			stringToJson("others", "CheckResponeSuccess", value);
		}
	}

	@Override
	public void onCheckResponeFail(String value) {
		if (delegate != 0) {
			stringToJson("others", "CheckResponeFail", value);
		}
	}

	@Override
	public void onReloginSuccess(String value) {
		if (delegate != 0) {
			stringToJson("others", "ReloginSuccess", value);
		}
	}

	@Override
	public void onReloginFail(String value) {
		if (delegate != 0) {
			stringToJson("others", "ReloginFail", value);
		}
	}

	@Override
	public void onChangePasswordSuccess(String value) {
		if (delegate != 0) {
			stringToJson("others", "ChangePasswordSuccess", value);
		}
	}

	@Override
	public void onChangePasswordFail(String value) {
		if (delegate != 0) {
			stringToJson("others", "ChangePasswordFail", value);
		}
	}

	@Override
	public void onRetrievePasswordSuccess(String value) {
		if (delegate != 0) {
			stringToJson("others", "RetrievePasswordSuccess", value);
		}
	}

	@Override
	public void onRetrievePasswordFail(String value) {
		if (delegate != 0) {
			stringToJson("others", "RetrievePasswordFail", value);
		}
	}

	@Override
	public void onBindEMailSuccess(String value) {
		if (delegate != 0) {
			stringToJson("others", "BindEMailSuccess", value);
		}
	}

	@Override
	public void onBindEMailFail(String value) {
		if (delegate != 0) {
			stringToJson("others", "BindEMailFail", value);
		}
	}

	@Override
	public void onCompleteTransaction(String value) {
		if (delegate != 0) {
			// Purchase outcomes share "startPurchase"; e.g. onProductPurchaseCancel("x") sends
			// {"ReturnType":"cancel","ResultMessage":"x"} to that method.
			stringToJson("startPurchase", "Complete", value);
		}
	}

	@Override
	public void onProductPurchaseFail(String value) {
		if (delegate != 0) {
			stringToJson("startPurchase", "failed", value);
		}
	}

	@Override
	public void onProductPurchaseCancel(String value) {
		if (delegate != 0) {
			stringToJson("startPurchase", "cancel", value);
		}
	}

	@Override
	public void setDelegate(long delegate) {
		// Queued runnables read this field when they run, not when queued, so a change here also
		// retargets callbacks still waiting to run.
		this.delegate = delegate;
	}

	@Override
	public long getDelegate(long Delegate) {
		// Returns the stored handle; the argument is not read.
		return delegate;
	}

	/**
	 * Builds {"ReturnType": returnType, "ResultMessage": resultMessage}; for example, a login success with
	 * "ok" gives ReturnType "LoginSuccess" and ResultMessage "ok". If put throws JSONException,
	 * the partly built object is still sent.
	 */
	public void stringToJson(String functionName,final String returnType, String resultMessage){
        JSONObject json = new JSONObject();
        try {
            json.put("ReturnType",returnType);
            json.put("ResultMessage",resultMessage.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("WYDAccount","before runOnGLThread return: "+json.toString());
        // The call to the host happens later, when the queued runnable runs, not inside this
        // method.
        WydExtenderBase.runOnGLThread(new WydAccountCallbackRunnable(m_callbackObject, functionName, json.toString()));
	}
	
    /**
     * Non-static so run() can read the enclosing handle; it keeps its own copy of the callback
     * object taken when queued.
     */
    class WydAccountCallbackRunnable implements Runnable
    {
        private Object  m_callbackObject;
        private String    m_methodName;
        private String    m_jsonArg;

        WydAccountCallbackRunnable(Object callbackObject, String methodName, String jsonArg)
        {
            this.m_callbackObject = callbackObject;
            this.m_methodName = methodName;
            this.m_jsonArg = jsonArg;
        }

        public void run()
        {

            // With no callback object the run is a no-op, so events raised before
            // setCallbackObject are lost.
            if (null != m_callbackObject)
            {
                Log.i("WYDAccount", "WydAccountCallbackRunnable:run1()");
                WydExtenderBase callbackObj = (WydExtenderBase)this.m_callbackObject;
                callbackObj.callbackByMethodName(delegate, m_methodName, m_jsonArg);
                Log.i("WYDAccount", "WydAccountCallbackRunnable:run2()");
            }
        }
    }
}
