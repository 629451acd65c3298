/*
 * Shows one of three login screens and runs SNS, email and stored-request logins from it.
 * getLayoutId and initViews pick the layout by the same two tests: the channel state first, then
 * whether a last SNS type is stored. The constructor registers the page with UserManager, and
 * onLoginStateChanged closes the page once a login succeeds. SNS logins come from a grid cell, the
 * quick-login button or a pending change found in onResume, and all of them go through
 * loginWithSns. Email logins pass validateCredentials first, and successful SNS and email logins
 * both save the current user and login kind to ChannelConfig.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.sns.KTSNS;

import com.elmetia.account.OperationListener;
import com.elmetia.account.RegisterListener;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.CommunityWindow;
import com.elmetia.core.ErrorCodes;
import com.elmetia.core.SdkVersion;
import com.elmetia.login.LoadingDialog;
import com.elmetia.login.ToastUtil;
import com.elmetia.login.UserAccountHelper;
import com.elmetia.manager.ChangeNotifier;
import com.elmetia.manager.ProfileChange;
import com.elmetia.manager.UserManager;
import com.elmetia.model.LoginRequest;
import com.elmetia.res.AppResources.DimenIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.StringIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginPage extends BasePage implements UserManager.UserChangeListener {
	// Whether the page is the default starting page
	private boolean isStartingPage;

	/**
	 * startingPage is read in two places: initViews uses it to hide the back button, and onBack
	 * uses it to close the whole CommunityWindow instead of just this page.
	 */
	public LoginPage(boolean startingPage) {
		super(false);

		isStartingPage = startingPage;
		// Registering here means this page receives UserChangeListener callbacks, including
		// onLoginStateChanged, from the moment it is built.
		UserManager.getInstance().addListener(this);
	}

	@Override
	protected int getLayoutId() {
		int retVal;
		// initViews tests the same conditions in the same order. If they differ, initViews looks
		// up views that are not in the inflated layout.
		if ("state_game".equals(ChannelConfig.getState())) {
			// The literal is the receiver of equals, so a null state does not throw and falls
			// through to the quick-login or full login layout.
			retVal = LayoutIds.relogin_page;
		} else if (!TextUtils.isEmpty(Tools.getLastSnsType())) {
			retVal = LayoutIds.quick_login_page;
		} else {
			retVal = LayoutIds.login_page;
		}
		return retVal;
	}

	@Override
	protected void initViews(View rootView) {
		Activity mActivity = BasePage.getActivity();

		if ("state_game".equals(ChannelConfig.getState())) {
			View relogin = rootView.findViewById(ViewIds.relogin_button);
			TextView loginHint = (TextView) rootView.findViewById(ViewIds.relogin_tip);
			LoginRequest info = ChannelConfig.getInstance().getLastLoginRequest();
			// Way 2 shows the relogin button and way 3 hides it. Any other value, or no stored
			// request, keeps the layout's default visibility and hint.
			switch (info == null ? -1 : info.way) {
			case 2:
				relogin.setVisibility(View.VISIBLE);
				loginHint.setText(StringIds.relogin_available);
				break;
			case 3:
				loginHint.setText(StringIds.relogin_unavailable);
				relogin.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		} else if (!TextUtils.isEmpty(Tools.getLastSnsType())) {
			// As the history login SNS
			ImageView oneTouchLogin = (ImageView) rootView.findViewById(ViewIds.quick_login_button);
			// The icon is looked up by the same last SNS type that the quick-login click later
			// passes to loginWithSns, so the picture matches the login it starts.
			Drawable logo = KTSNS.localizedIcon(mActivity,
					Tools.getLastSnsType(), "size_login", null);
			oneTouchLogin.setImageDrawable(logo);
		} else {
			// Rotations of 90 and 270 count as landscape and allow 4 columns; rotations of 0 and
			// 180 count as portrait and allow 3.
			int orientation = mActivity.getWindowManager().getDefaultDisplay()
					.getRotation();
			boolean isLandscape;
			if (orientation == Surface.ROTATION_90
					|| orientation == Surface.ROTATION_270) {
				isLandscape = true;
			} else {
				isLandscape = false;
			}
			int maxSnsPerLine;
			if (isLandscape) {
				maxSnsPerLine = 4;
			} else {
				maxSnsPerLine = 3;
			}
			// Region 0 asks for the "China" plugin set and any other region asks for
			// "International". Only plugins that support the "authorize" action are listed.
			boolean isMainLand = SdkVersion.getServerRegion() == 0;
			ArrayList<KTPlugin> snsTypes = KTSNS
					.pluginsWithActionSupported(mActivity, "authorize",
							isMainLand ? "China" : "International");
			// A null or empty plugin list hides the whole SNS container, so no empty grid or blank
			// gap is shown.
			if (snsTypes == null || snsTypes.isEmpty()) {
				rootView.findViewById(ViewIds.sns_container).setVisibility(View.GONE);
			} else {
				GridView snsGrid = (GridView) rootView.findViewById(ViewIds.sns_grid);
				// A transparent selector removes the grid's default highlight, so the icons show
				// no coloured background when pressed.
				snsGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

				// The column count is capped by the number of plugins. For example, 2 plugins in
				// landscape give 2 columns rather than 4 columns with 2 empty cells.
				int itemsPerLine = Math.min(snsTypes.size(), maxSnsPerLine);
				System.out.println("=====enter findSubView, itemsPerLine = "
						+ itemsPerLine);
				snsGrid.setNumColumns(itemsPerLine);

				// Spacing is derived from the item width in integer pixels. With itemSize 90,
				// landscape gives a gap of 45 and vertical spacing 15, while portrait gives 60 and
				// 22.
				int itemSize = mActivity.getResources()
						.getDimensionPixelSize(DimenIds.sns_item_width);
				int itemSpacing;
				if (isLandscape) {
					itemSpacing = itemSize / 2;
				} else {
					itemSpacing = itemSize * 2 / 3;
				}
				int verticalSpacing;
				if (isLandscape) {
					verticalSpacing = itemSize / 6;
				} else {
					verticalSpacing = itemSize / 4;
				}
				snsGrid.setVerticalSpacing(verticalSpacing);

				ViewGroup container = (ViewGroup) snsGrid.getParent();
				// The parent gets the same vertical spacing above and below, so the first and last
				// rows are padded like the gaps between rows.
				container.setPadding(0, verticalSpacing, 0, verticalSpacing);

				int contentWidth;
				// Several columns take n items plus n-1 gaps: 3 items of 90 with gap 60 give
				// 150*3-60 = 390. A single column gets one extra gap, 90+60 = 150, so a lone icon
				// is not squeezed to its bare width.
				if (itemsPerLine > 1) {
					contentWidth = (itemSize + itemSpacing) * itemsPerLine
							- itemSpacing;
				} else {
					contentWidth = itemSize + itemSpacing;
				}

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						contentWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
				// A fixed width with centre gravity keeps the grid centred inside its parent
				// instead of stretching it to the full width.
				params.gravity = Gravity.CENTER;
				snsGrid.setLayoutParams(params);

				SnsAdapter adapter = new SnsAdapter(mActivity, snsTypes);
				snsGrid.setAdapter(adapter);
			}
		}

		// Hide the back button on the starting login page
		View back = rootView.findViewById(ViewIds.back_button);
		back.setVisibility(isStartingPage ? View.GONE : View.VISIBLE);

		// findViewById returns null when the inflated layout has no such field, so the prefill
		// only runs where an email box exists.
		EditText emailText = (EditText) rootView.findViewById(ViewIds.email_edit);
		if (emailText != null) {
			String cachedName = ChannelConfig.getInstance().getCachedUserName();
			// The cached name is copied only when it is non-empty, so the field otherwise keeps
			// whatever the layout gives it.
			if (!TextUtils.isEmpty(cachedName)) {
				emailText.setText(cachedName);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// A pending change registered for this page starts an SNS login with its SNS type each
		// time the page resumes. A null result means nothing is waiting.
		ProfileChange loginStatus = UserManager.getInstance().getPendingChange(this);
		if (loginStatus != null) {
			loginWithSns(loginStatus.snsType);
		}
	}

	/**
	 * Hands the SNS type to UserAccountHelper.snsLogin with this page as owner. On success it
	 * shows a toast, notifies ChangeNotifier and ChannelConfig, and stores the current user with
	 * the SNS type. On failure it toasts a message chosen from the error code.
	 */
	private void loginWithSns(final String snsType) {
		final Activity mActivity = BasePage.getActivity();
		if (mActivity.getCurrentFocus() != null) {
		}

		UserAccountHelper.snsLogin(LoginPage.this, mActivity, snsType,
				new OperationListener() {

					@Override
					public void onResult(boolean success, int errCode, String description) {
						if (success) {
							String tip = mActivity
									.getString(StringIds.login_success);
							ToastUtil.show(mActivity, tip);
							ChangeNotifier.getInstance().notifyChanged();
							ChannelConfig.notifyLogin(mActivity);
							// The SNS type is saved as the login kind here; the email path saves
							// the literal "email" in the same place.
							ChannelConfig.getInstance().saveLoginInfo(
									UserManager.getInstance().getCurrentUser(), snsType);
						} else {
							String tip;
							// Four codes have their own strings. Any other code is looked up in
							// ErrorCodes by its decimal text, so 500 becomes key "500", and the
							// server description is used when no entry exists.
							if (errCode == 150201) {
								tip = mActivity
										.getString(StringIds.error_150201);
							} else if (errCode == 150202) {
								tip = mActivity
										.getString(StringIds.error_150202);
							} else if (errCode == 150204) {
								tip = mActivity
										.getString(StringIds.error_150204);
							} else if (errCode == 10101) {
								tip = mActivity
										.getString(StringIds.error_10101);
							} else {
								HashMap<String, String> errorMap = ErrorCodes
										.getMessages();
								String key = errCode + "";
								if (errorMap.containsKey(key)) {
									tip = errorMap.get(key);
								} else {
									tip = description;
								}
							}
							ToastUtil.show(mActivity, tip);
						}
					}
				});
	}

	/**
	 * Checks run in order and only the first failure is toasted. An empty user name and an empty
	 * password share one message. The password length, as measured by Tools.getTextLength, must be
	 * between 6 and 18 inclusive: 5 and 19 fail, while 6 and 18 pass.
	 */
	private boolean validateCredentials(String user, String password) {
		boolean isLegal = true;
		Activity mActivity = BasePage.getActivity();
		String tip;
		if (user == null || user.length() < 1) {
			tip = mActivity.getString(StringIds.empty_credentials);
			ToastUtil.show(mActivity, tip);
			isLegal = false;
		} else if (password == null || password.length() < 1) {
			tip = mActivity.getString(StringIds.empty_credentials);
			ToastUtil.show(mActivity, tip);
			isLegal = false;
		} else if (Tools.getTextLength(password) > 18
				|| Tools.getTextLength(password) < 6) {
			String lengthFormat = mActivity
					.getString(StringIds.password_length_format);
			tip = String.format(lengthFormat, 6, 18);
			ToastUtil.show(mActivity, tip);
			isLegal = false;
		}
		return isLegal;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

	}

	/**
	 * Builds one grid cell per authorize-capable plugin. Tapping a cell's icon starts loginWithSns
	 * with that plugin's name.
	 */
	class SnsAdapter extends BaseAdapter {

		Context context;

		ArrayList<KTPlugin> plugins;

		public SnsAdapter(Context context, ArrayList<KTPlugin> plugins) {
			this.context = context;
			this.plugins = plugins;
		}

		@Override
		public int getCount() {
			// A null plugin list is treated as an empty grid rather than throwing.
			return plugins == null ? 0 : plugins.size();
		}

		@Override
		public Object getItem(int position) {
			return plugins == null ? null : plugins.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The plugin name does two jobs: it is the key for the icon lookup and the SNS type
			// sent to loginWithSns.
			final String snsType = plugins.get(position).getName(context);

			View view = null;

			if (convertView == null) {
				// The context is cast to Activity, so the adapter must be built with an Activity,
				// as initViews does.
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				view = inflater.inflate(LayoutIds.sns_grid_item, null);

			} else {
				view = convertView;
			}

			ImageView icon = (ImageView) view.findViewById(ViewIds.sns_icon);

			Drawable logo = KTSNS.localizedIcon(context,
					snsType, "medium", null);
			icon.setImageDrawable(logo);

			// 此处绑定click事件
			icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 授权
					loginWithSns(snsType);
				}
			});

			return view;
		}

	}

	/**
	 * The page closes whenever the new state is logged in, whatever login path caused it. The
	 * method returns false in every case.
	 */
	@Override
	public boolean onLoginStateChanged(boolean isLoggedIn) {
		boolean consumed = false;
		if (isLoggedIn) {
			close();
		}
		return consumed;
	}

	@Override
	public void onBack() {
		// On the starting page there is no earlier page to return to, so Back closes the whole
		// community window.
		if (isStartingPage) {
			CommunityWindow.close();
		} else {
			close();
		}
	}

	/**
	 * onClick handles each id listed here; a layout without one of these views simply never
	 * delivers that click.
	 */
	@Override
	public int[] getClickableIds() {
		return new int[] { ViewIds.quick_login_button, ViewIds.back_button, ViewIds.register_button,
				ViewIds.login_button, ViewIds.forgot_password_button, ViewIds.relogin_button };
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ViewIds.quick_login_button) { // 一键登陆的按钮
			// Logs in with the stored last SNS type, the same one whose icon initViews placed on
			// this button.
			loginWithSns(Tools.getLastSnsType());
		} else if (id == ViewIds.back_button) {
			close();
		} else if (id == ViewIds.register_button) { // 注册
			// Registration opens as a child page. Only a successful registration closes the child
			// pages and then this login page; a failure leaves both open.
			RegisterPage page = new RegisterPage(true, new RegisterListener() {

				@Override
				public void onComplete(boolean success, int errCode, Object data) {
					if (success) {
						closeChildPages();
						close();
					}
				}
			});
			openPage(page);
		} else if (id == ViewIds.login_button) {
			final Activity mActivity = getActivity();
			View rootView = getRootView();
			EditText emailText = (EditText) rootView.findViewById(ViewIds.email_edit);
			final String user = emailText.getEditableText().toString();
			EditText pswText = (EditText) rootView.findViewById(ViewIds.password_edit);
			final String password = pswText.getEditableText().toString();
			if (validateCredentials(user, password)) {
				// The loading dialog is shown before the request and dismissed first in the
				// callback, whether the login succeeded or failed.
				final LoadingDialog dialog = new LoadingDialog();
				dialog.show();
				UserAccountHelper.loginWithEmailAndPrompt(LoginPage.this, mActivity, user,
						password, new OperationListener() {

							@Override
							public void onResult(boolean isSuccess, int errorCode, String description) {
								dialog.dismiss();
								if (isSuccess) {
									String tip = mActivity
											.getString(StringIds.login_success);
									ToastUtil.show(mActivity, tip);
									ChannelConfig.notifyLogin(mActivity);
									ChannelConfig.getInstance().saveLoginInfo(
											UserManager.getInstance().getCurrentUser(),
											"email");
								} else {
									String tip = "";
									// This path has its own mapping for three codes; other codes
									// fall back to the ErrorCodes map and then to the description,
									// as in loginWithSns.
									if (errorCode == 10101) {
										tip = mActivity
												.getString(StringIds.error_10101);
									} else if (errorCode == 150202) {
										tip = mActivity
												.getString(StringIds.error_150202);
									} else if (errorCode == 150201) {
										tip = mActivity
												.getString(StringIds.error_150201);
									} else {
										HashMap<String, String> errorMap = ErrorCodes
												.getMessages();
										String key = errorCode + "";
										if (errorMap.containsKey(key)) {
											tip = errorMap.get(key);
										} else {
											tip = description;
										}
									}

									// Only the first failure is shown as a toast
									if (ChannelConfig.getInstance().getErrorToastCount() < 1) {
										ToastUtil.show(mActivity, tip);
									}
									// The count is set to 1 instead of being incremented, so the
									// check above stays false from then on.
									ChannelConfig.getInstance().setErrorToastCount(1);
								}
							}
						});
			}
		} else if (id == ViewIds.forgot_password_button) {
			RetrievePasswordPage page = new RetrievePasswordPage(true);
			openPage(page);
		} else if (id == ViewIds.relogin_button) {
			// re-login
			final Activity activity = getActivity();
			// The stored request's way field picks the relogin path: 0 logs in with the stored
			// email and password, 1 uses the stored SNS type and uid, and 2 uses the stored
			// channel id and user. Other values do nothing, and a missing request shows a toast
			// instead.
			LoginRequest info = ChannelConfig.getInstance().getLastLoginRequest();
			if (info != null) {
				switch (info.way) {
				case 0:
					UserAccountHelper.loginWithEmail(activity, info.userName,
							info.password, new OperationListener() {

								@Override
								public void onResult(boolean isSuccess,
										int errorCode, String description) {
								}
							});
					break;
				case 1:
					ChannelConfig.getInstance().reloginWithSns(info.snsType, info.snsUid);
					break;
				case 2:
					ChannelConfig.getInstance().reloginWithChannel(info.channelId,
							info.channelUserId);
					break;
				default:
					break;
				}
			} else {
				String tip = activity.getString(StringIds.relogin_info_missing);
				Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
