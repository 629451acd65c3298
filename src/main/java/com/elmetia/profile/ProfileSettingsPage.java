/*
 * Shows the current user's nickname, gender, password and email binding state, avatar and one
 * settings checkbox, and lets the user change gender or avatar through the server. The constructor
 * registers the page with ChangeNotifier and UserManager, and onPreInit takes a snapshot of the
 * current user into profile, which every view fill and click handler reads. initViews fills the
 * views once, starting an async avatar load, and onProfileChanged fills them again from the same
 * root view using a bitmap carried in the change data. Gender and avatar updates send a copy of
 * the profile to SdkApi and, on success, write the result back into UserManager's stored user and
 * tell ChangeNotifier, which this page listens to. onResume asks both notifiers for a change
 * pending for this page and applies it, login state first.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.activity.GetPhotoActivity;
import com.elmetia.activity.PhotoCallback;
import com.elmetia.activity.PhotoCallbackHolder;
import com.elmetia.api.SdkApi;
import com.elmetia.auth.AuthCheckListener;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.ErrorCodes;
import com.elmetia.login.LoadingDialog;
import com.elmetia.login.LoginPrompt;
import com.elmetia.login.ToastUtil;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.manager.ChangeNotifier;
import com.elmetia.manager.ProfileChange;
import com.elmetia.manager.SettingsManager;
import com.elmetia.manager.UserManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.UserModel;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.res.AppResources;
import com.elmetia.tools.ImageLoader;
import com.elmetia.tools.Tools;

import java.util.Date;
import java.util.HashMap;

/**
 * Acts as its own listener for the settings checkbox, for profile change notices from
 * ChangeNotifier and for login state changes from UserManager.
 */
public class ProfileSettingsPage extends BasePage implements CompoundButton.OnCheckedChangeListener, ChangeNotifier.ChangeListener, UserManager.UserChangeListener
{
	/**
	 * Set from the first view passed to fillViews and never replaced, so onProfileChanged can
	 * refill the same layout without being handed a view.
	 */
	private View rootView;
	/**
	 * Registration happens here, before any view exists, so change callbacks can reach the page
	 * for its whole life.
	 */
	public ProfileSettingsPage(boolean isSubPage)
	{
		super(isSubPage);

		ChangeNotifier.getInstance().addListener(this);
		UserManager.getInstance().addListener(this);

	}

	/**
	 * Snapshot of the logged-in user; hasEmail, hasPassword, fillViews and onClick all dereference
	 * it, so it must be set before any of them run and is cleared in releaseViews.
	 */
	private UserModel profile;

	@Override
	protected void onPreInit()
	{
		profile = UserManager.getInstance().getCurrentUser();
	}

	@Override
	protected int getLayoutId()
	{
		return AppResources.LayoutIds.profileSettings;
	}

	@Override
	protected void initViews(View view)
	{
		// Skips filling when the page is already destroyed.
		if (!isDestroyed())
		{
			fillViews(view, true, null);
		}
	}

	/**
	 * With isFirst true the avatar is reset to the default and loaded from headUrl; with isFirst
	 * false the avatar only changes when hashMap carries a Bitmap under "avatar", and every other
	 * field is re-read from profile each time.
	 */
	private void fillViews(View view, boolean isFirst, HashMap<String, Object> hashMap)
	{
		if (rootView == null)
		{
			rootView = view;
		}
		// The logout button is hidden only when the channel state is exactly "state_game".
		if ("state_game".equals(ChannelConfig.getState()))
		{
			view.findViewById(AppResources.ViewIds.logoutButton).setVisibility(View.GONE);
		}
		
		Activity activity = BasePage.getActivity();

		TextView tvNick = (TextView) view.findViewById(AppResources.ViewIds.nicknameText);
		tvNick.setText(profile.nickname);
		// Gender selector: highlight the current choice
		TextView tvMan = (TextView) view.findViewById(AppResources.ViewIds.maleText);
		// Both backgrounds are cleared first so a refresh after a gender change never leaves the
		// old choice highlighted.
		tvMan.setBackgroundDrawable(null);
		TextView tvWoman = (TextView) view.findViewById(AppResources.ViewIds.femaleText);
		tvWoman.setBackgroundDrawable(null);
		// Gender 1 highlights the male label and gender 2 the female one; any other value, such as
		// 0, leaves both with the normal text colour and no background.
		if (profile.gender == 1)
		{
			tvMan.setBackgroundDrawable(activity.getResources().getDrawable(AppResources.DrawableIds.genderSelectedBackground));
			tvMan.setTextColor(activity.getResources().getColor(AppResources.ColorIds.genderSelectedText));
			tvWoman.setTextColor(activity.getResources().getColor(AppResources.ColorIds.genderNormalText));
		}
		else if (profile.gender == 2)
		{
			tvWoman.setBackgroundDrawable(activity.getResources().getDrawable(AppResources.DrawableIds.genderSelectedBackground));
			tvWoman.setTextColor(activity.getResources().getColor(AppResources.ColorIds.genderSelectedText));
			tvMan.setTextColor(activity.getResources().getColor(AppResources.ColorIds.genderNormalText));
		}
		else
		{
			tvWoman.setTextColor(activity.getResources().getColor(AppResources.ColorIds.genderNormalText));
			tvMan.setTextColor(activity.getResources().getColor(AppResources.ColorIds.genderNormalText));
		}

		TextView tvPassPort = (TextView) view.findViewById(AppResources.ViewIds.passStatusText);
		// Picks the bound or unbound text from hasPassword, which only checks that the numeric
		// password field is above zero.
		if (hasPassword())
		{
			tvPassPort.setText(activity.getResources().getString(AppResources.StringIds.passStatusBound));
		}
		else
		{
			tvPassPort.setText(activity.getResources().getString(AppResources.StringIds.passStatusUnbound));
		}

		TextView tvEmail = (TextView) view.findViewById(AppResources.ViewIds.emailStatusText);
		ImageView ivEmail = (ImageView) view.findViewById(AppResources.ViewIds.emailFlagImage);
		if (hasEmail())
		{
			tvEmail.setText(profile.email);
			ivEmail.setVisibility(View.GONE);

			TextView tvEmailInfo = (TextView) view.findViewById(AppResources.ViewIds.emailHintText);
			tvEmailInfo.setText(activity.getResources().getString(AppResources.StringIds.emailBound));
		}
		else
		{
			ivEmail.setVisibility(View.VISIBLE);
			tvEmail.setText(activity.getResources().getString(AppResources.StringIds.emailUnbound));

			TextView tvEmailInfo = (TextView) view.findViewById(AppResources.ViewIds.emailHintText);

			// When no email is bound, the hint wording depends on whether Tools reports a device
			// account.
			if (Tools.getDeviceAccount() != null)
			{
				tvEmailInfo.setText(activity.getResources().getString(AppResources.StringIds.emailHintWithAccount));
			}
			else
			{
				tvEmailInfo.setText(activity.getResources().getString(AppResources.StringIds.emailHint));
			}
		}

		final ImageView headImageView = (ImageView) view.findViewById(AppResources.ViewIds.avatarImage);
		if (isFirst)
		{
			// On the first fill the default avatar shows until the async load finishes. The load
			// is skipped when headUrl is null or empty.
			headImageView.setImageResource(AppResources.DrawableIds.defaultAvatar);

			if (!TextUtils.isEmpty(profile.headUrl))
			{
				AvatarLoader.getInstance().load(ImageLoader.resolveUrl(profile.headUrl), new BitmapLoadListener()
				{

					@Override
					public void onLoadFailed()
					{
					}

					@Override
					public void onLoaded(Bitmap bitmap)
					{
						// The load can finish after the page is gone, so the bitmap is applied
						// only while the page is alive; a null bitmap keeps the default avatar.
						if (bitmap != null && !ProfileSettingsPage.this.isDestroyed())
						{
							headImageView.setImageBitmap(bitmap);
						}
					}
				});
			}

		}
		else
		{
			// On later refreshes the new avatar bitmap comes with the change data
			if (hashMap != null)
			{
				// The bitmap comes from the change published by the avatar upload in onClick.
				Bitmap bitmap = (Bitmap) hashMap.get("avatar");
				if (bitmap != null)
				{
					headImageView.setImageBitmap(bitmap);
				}
			}
		}

		CheckBox cbx = (CheckBox) view.findViewById(AppResources.ViewIds.settingCheckBox);
		// Because the listener is attached before setChecked, a change in checked state here fires
		// onCheckedChanged, which writes back the value just read from SettingsManager.
		cbx.setOnCheckedChangeListener(this);
		cbx.setChecked(SettingsManager.getInstance().isSettingEnabled());
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Login state goes first: if the user logged out the whole root view is hidden, and the
		// profile refill that follows only updates hidden views.
		ProfileChange change = UserManager.getInstance().getPendingChange(this);
		if (change != null)
		{
			onLoginStateChanged(change.loggedIn);
		}

		change = ChangeNotifier.getInstance().getPendingChange(this);
		if (change != null)
		{
			onProfileChanged(change);
		}
	}

	@Override
	protected void releaseViews()
	{
		super.releaseViews();
		// Drops the user snapshot together with the views.
		profile = null;
	}

	@Override
	public void onDisplayChanged(boolean isDisplay)
	{
	}

	@Override
	protected void setupTitleBar(Activity activity, View rootView)
	{
		// Uses the activity from BasePage rather than the activity parameter to resolve the title
		// string.
		Activity activity2 = BasePage.getActivity();
		TitleBarInfo titleBarInfo = getTitleBarInfo();
		titleBarInfo.title = activity2.getString(AppResources.StringIds.settingsTitle);
		applyTitleBar(titleBarInfo);
	}

	private boolean hasEmail()
	{
		return !TextUtils.isEmpty(profile.email);
	}

	private boolean hasPassword()
	{
		return profile.password > 0;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Sets a static flag on UserProfilePage whenever this page is destroyed.
		UserProfilePage.loggedIn = true;

		try
		{
			// A failure while unregistering is logged instead of being thrown out of onDestroy.
			ChangeNotifier.getInstance().removeListener(this);
		}
		catch (Exception e)
		{
			KTLog.e("YpSettingsPage", "onPageClosed failed", e);
		}

	}

	@Override
	public boolean onProfileChanged(ProfileChange change)
	{
		// A null change yields a null map, so the refill keeps the current avatar and only
		// re-reads the profile fields.
		HashMap<String, Object> hashMap = change != null ? (HashMap<String, Object>) change.data : null;
		fillViews(rootView, false, hashMap);
		// Always returns false, while onLoginStateChanged returns true only when it hid the page
		// on logout.
		return false;
	}

	@Override
	public boolean onLoginStateChanged(boolean bLoggedIn)
	{
		boolean handled = false;
		if (!bLoggedIn)
		{
			// On logout the page hides its root view instead of closing.
			getRootView().setVisibility(View.GONE);
			handled = true;
		}
		return handled;
	}

	@Override
	public int[] getClickableIds()
	{
		// These ids are the views whose clicks are routed to onClick.
		return new int[] { AppResources.ViewIds.maleText, AppResources.ViewIds.femaleText, AppResources.ViewIds.avatarRow, AppResources.ViewIds.passRow, AppResources.ViewIds.emailRow,
		        AppResources.ViewIds.logoutButton };
	}

	/**
	 * Sends a copy with the new gender so profile and the stored user change only after the server
	 * accepts; the loading dialog is dismissed in the response or on auth failure.
	 */
	private void updateGender(final int gender)
	{
		final Activity activity = getActivity();

		final LoadingDialog dialog = new LoadingDialog();

		dialog.show();

		// Work on a copy so the shown profile changes only after the server accepts. The copy sent
		// has headUrl cleared and carries the new gender.
		final UserModel userModel = profile.copy();
		userModel.headUrl = null;
		userModel.gender = gender;

		AuthCheckListener authChecker = new AuthCheckListener(this, new ResponseListener()
		{

			@Override
			public void onResponse(final Response responseObject)
			{

				// Responses that arrive after the page is destroyed are dropped.
				if (!isDestroyed())
				{
					// The response may arrive off the UI thread, so dialog, views and toasts are
					// handled on it.
					activity.runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							dialog.dismiss();
							if (responseObject.isSuccess())
							{
								// Updating profile as well as UserManager's user keeps the next
								// refill, triggered by notifyChanged, showing the new gender.
								profile.gender = gender;

								UserModel newModel = UserManager.getInstance().getCurrentUser();

								newModel.gender = gender;
								UserManager.getInstance().setCurrentUser(newModel);
								ChangeNotifier.getInstance().notifyChanged();

								ToastUtil.show(activity, activity.getString(AppResources.StringIds.profileUpdated));
							}
							else
							{
								KTLog.e("YpSettingsPage", "setEvent.netUserAccountModifyprofile failed, errorCode = " + responseObject.getErrorCode());

								String msg = null;
								int errorCode = responseObject.getErrorCode();
								// Known codes pick a specific message; 150104 and 150101 clear the
								// current user and leave msg null; 150105 reads the restriction
								// from the message text.
								if (150108 == errorCode)
								{
									msg = activity.getString(AppResources.StringIds.error150108);
								}
								else if (150215 == errorCode)
								{
									msg = activity.getString(AppResources.StringIds.error150215);
								}
								else if (150104 == errorCode || 150101 == errorCode)
								{
									UserManager.getInstance().setCurrentUser(null);
								}
								else if (150105 == errorCode)
								{
									// "0" means a permanent restriction; any other message is read
									// as seconds, so "86400" becomes a Date of 86,400,000 ms; a
									// non-numeric message makes parseLong throw
									// NumberFormatException.
									if ("0".equals(responseObject.getMessage()))
									{
										msg = activity.getString(AppResources.StringIds.restrictedPermanently);
									}
									else
									{
										Date date = new Date(Long.parseLong(responseObject.getMessage()) * 1000);
										msg = String.format(activity.getString(AppResources.StringIds.restrictedUntil), com.lanvotec.util.DateUtils.formatDate(activity, date));
									}
								}
								else
								{
									msg = activity.getString(AppResources.StringIds.profileUpdateFailed);
								}

								// Server-provided messages take precedence
								HashMap<String, String> errorCodes = ErrorCodes.getMessages();
								// The key is the code in decimal, so 150108 looks up "150108"; a
								// matching entry replaces whatever message was chosen above,
								// including a null one.
								String key = "" + responseObject.getErrorCode();
								if (errorCodes.containsKey(key))
								{
									msg = errorCodes.get(key);
								}

								// msg can still be null here for 150104 or 150101 when the table
								// has no entry.
								ToastUtil.show(activity, msg);
							}

						}
					});
				}
			}
		})
		{

			@Override
			public void onAuthFailed()
			{
				dialog.dismiss();
			}
		};
		// The game id is sent as a decimal string and no image bytes go with a gender change.
		SdkApi.getInstance().updateUserProfile("" + BaseInfo.gameId, userModel, null, null, authChecker);
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == AppResources.ViewIds.maleText)
		{

			// Tapping the gender already selected sends no request.
			if (profile.gender != 1)
			{
				updateGender(1);
			}

		}
		else if (id == AppResources.ViewIds.femaleText)
		{

			if (profile.gender != 2)
			{
				updateGender(2);
			}

		}
		else if (id == AppResources.ViewIds.avatarRow)
		{
			final Activity activity = getActivity();
			Intent intent = new Intent();
			intent.setClass(activity, GetPhotoActivity.class);
			// Asks GetPhotoActivity to crop the chosen photo.
			intent.putExtra("need_crop", true);

			// The callback is stored in a static holder before the activity starts, replacing any
			// earlier one, since an Intent cannot carry it.
			PhotoCallbackHolder.callback = new PhotoCallback()
			{
				@Override
				public void onPhotoResult(final Bitmap responseBitmap, String filePath)
				{

					// A null bitmap, such as when no photo is chosen, sends nothing.
					if (responseBitmap != null)
					{
						// The copy keeps every profile field unchanged; the new avatar travels
						// only as the compressed bytes passed to updateUserProfile.
						final UserModel userModel = profile.copy();
						AuthCheckListener checker = new AuthCheckListener(ProfileSettingsPage.this, new ResponseListener()
						{

							@Override
							public void onResponse(final Response responseObject)
							{
								if (!isDestroyed())
								{

									activity.runOnUiThread(new Runnable()
									{

										@Override
										public void run()
										{

											if (responseObject.isSuccess())
											{
												// The parsed server user supplies only the new
												// headUrl.
												UserModel loginedModel = (UserModel) responseObject.parse();

												UserModel newModel = UserManager.getInstance().getCurrentUser();
												// Only headUrl is taken from the server result.
												// The rest of the stored login user is kept.
												newModel.headUrl = loginedModel.headUrl;
												UserManager.getInstance().setCurrentUser(newModel);

												// Publishing the bitmap lets fillViews show the new
												// avatar at once instead of reloading it from
												// headUrl.
												ProfileChange change = new ProfileChange();
												HashMap<String, Object> hashMap = new HashMap<String, Object>();
												hashMap.put("avatar", responseBitmap);
												change.data = hashMap;

												ChangeNotifier.getInstance().publishChange(change);

												ToastUtil.show(activity, activity.getString(AppResources.StringIds.profileUpdated));
											}
											else
											{
												KTLog.e("YpSettingsPage", "setEvent.netUserAccountModifyprofile failed, errorCode = "
												        + responseObject.getErrorCode());

												String msg = null;
												int errorCode = responseObject.getErrorCode();
												if (150108 == errorCode)
												{
													msg = activity.getString(AppResources.StringIds.error150108);
												}
												else if (150215 == errorCode)
												{
													msg = activity.getString(AppResources.StringIds.error150215);
												}
												else if (150104 == errorCode || 150101 == errorCode)
												{
												}
												else if (150105 == errorCode)
												{
													if ("0".equals(responseObject.getMessage()))
													{
														msg = activity.getString(AppResources.StringIds.restrictedPermanently);
													}
													else
													{
														Date date = new Date(Long.parseLong(responseObject.getMessage()) * 1000);
														msg = String.format(activity.getString(AppResources.StringIds.restrictedUntil), com.lanvotec.util.DateUtils.formatDate(activity, date));
													}
												}
												else
												{
													msg = activity.getString(AppResources.StringIds.profileUpdateFailed);
												}

												HashMap<String, String> errorCodes = ErrorCodes.getMessages();
												String key = "" + responseObject.getErrorCode();
												if (errorCodes.containsKey(key))
												{
													msg = errorCodes.get(key);
												}

												ToastUtil.show(activity, msg);
											}

										}
									});
								}
							}
						})
						{

							// No dialog is shown for the avatar upload, so there is nothing to
							// dismiss on auth failure.
							@Override
							public void onAuthFailed()
							{
							}
						};
						SdkApi.getInstance().updateUserProfile("" + BaseInfo.gameId, userModel, null, BitmapUtil.bitmapToByte(responseBitmap), checker);
					}
				}
			};
			activity.startActivity(intent);
		}
		else if (id == AppResources.ViewIds.passRow)
		{
			// Opens EditAction with 0 when a password is bound and with 3 when none is.
			if (hasPassword())
			{
				openPage(new EditAction(0));
			}
			else
			{
				openPage(new EditAction(3));
			}
		}
		else if (id == AppResources.ViewIds.emailRow)
		{
			// The email row does nothing once an email is bound.
			if (!hasEmail())
			{
				// 跳转到修改email界面。
				openPage(new EditAction(2));
			}
		}
		else if (id == AppResources.ViewIds.logoutButton)
		{
			// Without a bound email, logout shows LoginPrompt instead; with one, the user is
			// logged out and the page closes.
			if (!hasEmail())
			{
				final Activity activity = getActivity();
				LoginPrompt.show(activity, this);
			}
			else
			{
				// 登出
				UserManager.getInstance().logout();
				close();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		int id = buttonView.getId();
		// Only the settings checkbox is handled, and its state is stored straight into
		// SettingsManager.
		if (id == AppResources.ViewIds.settingCheckBox)
		{
			SettingsManager.getInstance().setSettingEnabled(isChecked);
		}
	}



}
