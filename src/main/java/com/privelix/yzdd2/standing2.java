/*
 * Cocos2d-x activity that hosts the game. It loads the native libraries when the class loads and
 * hands itself to the UI, analytics and utility helpers in onCreate. It also creates a GL surface
 * with a stencil buffer. Its resume, pause, destroy, finish and activity-result overrides call the
 * superclass first and then forward to WydDelegateManager, where the 91 account adapter registers
 * itself. getMMIapChannel reads mmiap.xml through getResFileContent and returns the text of the
 * last channel element it finds.
 */
package com.privelix.yzdd2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import wyd.adapter.WydDelegateManager;
import wyd.adapter.WydExtenderBase;
import wyd.android.analytics.WZTalkingDataGA;
import wyd.android.ui.WZLocation;
import wyd.android.ui.WZNotification;
import wyd.android.ui.WYDWebView;
import wyd.android.ui.WZSinaWeibo;
import wyd.android.ui.WZTencentWeibo;
import wyd.android.utils.DeviceInfo;
import wyd.android.utils.WZChannelUtils;
import wyd.android.utils.WydCommonUtil;

public class standing2 extends Cocos2dxActivity {
	
	static {
        // Runs once when the class loads, before any instance exists, and loads the libraries in
        // this order. A library that cannot be found throws UnsatisfiedLinkError, and the activity
        // class then fails to load.
        System.loadLibrary("cocos2d");
        System.loadLibrary("wydpassport");
        System.loadLibrary("WydPlAdapter");
        System.loadLibrary("WYDEngine");
        System.loadLibrary("hellolua");
        System.loadLibrary("ElmeTia");
        System.loadLibrary("KTAccountmanager");
        System.loadLibrary("KTFriendship");
        System.loadLibrary("KTLeaderboard");
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Each helper receives the activity before WydCommonUtil.init runs. If that init is
        // interrupted, the error is only printed and startup continues.
        WYDWebView.setActivity(this);
        WZNotification.setActivity(this);
        WZTalkingDataGA.setActivity(this);
        WZLocation.setActivity(this);
        WZSinaWeibo.setActivity(this);
        WZTencentWeibo.setActivity(this);
    	DeviceInfo.setActivity(this);
		WZChannelUtils.setActivity(this);
		WydExtenderBase.setActivity(this);
		try {
        	WydCommonUtil.init(this, this);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// 阻止休眠
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
	
	/**
	 * Reads a classpath resource through the context's class loader and joins its lines without
	 * separators, so "<a>" and "</a>" become "<a></a>". Returns "" when the resource is absent or
	 * a read fails.
	 */
	public String getResFileContent(String inputName, Context context) {
		String retValue = "";
		InputStream is = context.getClass().getClassLoader().getResourceAsStream(inputName);
		if(is == null) return retValue;
		StringBuilder strBuilder = new StringBuilder();
		BufferedReader txtReader = new BufferedReader(new InputStreamReader(is));
		try {
			while(txtReader.ready()) {
				strBuilder.append(txtReader.readLine());
			}
			txtReader.close();
			retValue = strBuilder.toString();
		} catch (IOException e) {
			// a read failure yields an empty string
		}
		return retValue;
	}

    public String getMMIapChannel(){
    	String retValue = "";
		String channleStr = getResFileContent("mmiap.xml",  this);
    	XmlPullParserFactory factory;
    	try { 
    		factory = XmlPullParserFactory.newInstance();
    		XmlPullParser parser = factory.newPullParser();
    		// The joined text is re-encoded to bytes with the platform charset but parsed as
    		// UTF-8.
    		byte[] data = channleStr.getBytes();
    		ByteArrayInputStream bais = new ByteArrayInputStream(data);
    		parser.setInput(bais,"utf-8");
    		int event = parser.getEventType(); 
    		while (event != XmlPullParser.END_DOCUMENT){ 
    			switch(event) { 
	    			case XmlPullParser.START_TAG: 
	    				String tag = parser.getName(); 
	    				// Each channel element overwrites the previous result, so the last one
	    				// wins: channels "A" then "B" give "B". Parse or I/O errors are printed,
	    				// and the method keeps whatever was found before the error, which is "" if
	    				// nothing was found.
	    				if ("channel".equals(tag)) { 
	    					retValue = parser.nextText(); 
    				}    				
    				break;
    			} 
    			event = parser.next(); 
    		} 
    	} catch (XmlPullParserException e) { 
    		e.printStackTrace(); 
    	} catch (IOException e) { 
    		e.printStackTrace(); 
    	}
    	return retValue;
	}
	/**
	 * Forwards activity results to the registered delegates.
	 */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Forwards to the delegates after the superclass has handled the result.
    	WydDelegateManager.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
	public Cocos2dxGLSurfaceView onCreateView() {
    	LuaGLSurfaceView glSurfaceView = new LuaGLSurfaceView(this);
		// standing2 should create stencil buffer
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		// The surface is registered with WydExtenderBase before the framework receives it.
		WydExtenderBase.setGLSurfaceView(glSurfaceView);
		return glSurfaceView;
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Delegates are resumed only after the superclass has resumed.
    	WydDelegateManager.onResume();
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		WydDelegateManager.onPause();
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	WydDelegateManager.onDestroy();
    }
    
    public void finish(){
    	super.finish();
    	// The delegates' onFinish runs after the activity's finish; WYD91Account uses it to
    	// release its static callback.
    	WydDelegateManager.onFinish();
    }
}
