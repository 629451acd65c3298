package com.nd.commplatform.gc.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 91 platform SDK's floating toolbar icon: a small labelled square over the
 * activity's content, shown and hidden on request.
 */
public class NdToolBar {
	private static final List<NdToolBar> sBars = new ArrayList<NdToolBar>();

	private final TextView mIcon;

	private NdToolBar(Context context) {
		mIcon = new TextView(context);
		mIcon.setText("91");
		mIcon.setTextColor(Color.WHITE);
		mIcon.setBackgroundColor(Color.rgb(0, 102, 204));
		mIcon.setGravity(Gravity.CENTER);
	}

	/**
	 * place is ignored and the icon always sits top left at 96 by 96 pixels, unlike the SDK, which
	 * uses place to pick the toolbar's corner.
	 */
	public static NdToolBar create(Context context, int place) {
		NdToolBar bar = new NdToolBar(context);
		sBars.add(bar);
		return bar;
	}

	public void show() {
		if (mIcon.getParent() == null && mIcon.getContext() instanceof Activity) {
			((Activity) mIcon.getContext()).addContentView(mIcon,
					new FrameLayout.LayoutParams(96, 96, Gravity.TOP | Gravity.LEFT));
		}
		mIcon.setVisibility(View.VISIBLE);
	}

	public void hide() {
		mIcon.setVisibility(View.GONE);
	}

	public void recycle() {
		if (mIcon.getParent() != null) {
			((ViewGroup) mIcon.getParent()).removeView(mIcon);
		}
		sBars.remove(this);
	}

	public static void clear() {
		for (NdToolBar bar : sBars) {
			bar.hide();
		}
	}
}
