/*
 * Shows one inbox message row and handles its actions: claiming a reward, opening a download link,
 * previewing the icon and deleting the message. getItemType maps the message to 0 (plain), 1
 * (reward), 2 (notification with a download URL) or 3 (invite), and both bindView and bindActions
 * branch on that value. A static inDeleteMode flag, shared by every MessageItem, records whether a
 * long press has revealed a delete control. A long press toggles it, and a tap clears it and
 * refreshes the list. Claim and delete both go through AuthCheckListener with a loading dialog,
 * which is dismissed on a response or on an auth failure.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.util.DateUtils;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.ErrorCodes;
import com.elmetia.api.SdkApi;
import com.elmetia.auth.AuthCheckListener;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.manager.UserManager;
import com.elmetia.login.UserAccountHelper;
import com.elmetia.login.LoadingDialog;
import com.elmetia.login.LoginDialogHelper;
import com.elmetia.res.AppResources;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.Message;
import com.elmetia.model.UserModel;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.MessageListPage;
import com.elmetia.profile.PageDialogHelper;
import com.elmetia.profile.ScreenshotPreviewPage;
import com.elmetia.response.parse.Pagination;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.ImageLoader;
import com.elmetia.tools.Tools;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.Date;
import java.util.HashMap;

/**
 * 消息列表项结构
 */
public class MessageItem extends BaseCell {

	/**
	 * Static, so one flag covers all rows. Long-pressing row A shows its delete text and sets the
	 * flag. Long-pressing row B then finds the flag set, clears it and refreshes the list, so no
	 * second delete text appears.
	 */
	private static boolean	inDeleteMode	= false;
	protected Message			model;

	/**
	 * Owning page, used for the login checks and to remove this row after a delete.
	 */
	private MessageListPage			listPage;
	private ImageLoader		imageLoader;

	public MessageItem(Message model, MessageListPage listPage) {

		this.model = model;
		this.listPage = listPage;
		AppContext.getContext();
		AvatarLoader.init();
		BitmapLoader bitmapLoader = AvatarLoader.getBitmapLoader();
		imageLoader = new ImageLoader(this, bitmapLoader);
		// Message icons load with the generic placeholder, not the avatar default.
		imageLoader.setDefaultImage(AppResources.DrawableIds.placeholderImage);
	}

	@Override
	public View getView(View convertView, boolean isScrolling) {
		MessageHolder viewHolder = null;
		if (null == convertView) {
			Context context = AppContext.getContext();
			convertView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.layoutMessage, null);
			viewHolder = createHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageHolder) convertView.getTag();
		}

		prepareBind();

		bindView(viewHolder, isScrolling);
		bindActions(viewHolder);
		// Listeners are set on every getView, so a recycled row acts on this item.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (inDeleteMode) {
					inDeleteMode = false;
					refreshList();
				} else {
					// Reveals the delete text only in the pressed row's view. Other rows stay as
					// they are until refreshList rebinds them.
					showDeleteButton(v, true);
					inDeleteMode = true;
				}
				return true;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inDeleteMode = false;
				refreshList();
			}
		});
		// Every getView call resets the shared flag, including the rebinds that refreshList
		// causes.
		inDeleteMode = false;
		return convertView;
	}

	private MessageHolder createHolder(View parent) {
		MessageHolder viewHolder = new MessageHolder();

		AppContext.getContext();

		viewHolder.itemLayout = ((RelativeLayout) parent.findViewById(AppResources.ViewIds.messageItemLayout));
		viewHolder.icon = ((ImageView) parent.findViewById(AppResources.ViewIds.messageIcon));
		viewHolder.titleText = ((TextView) parent.findViewById(AppResources.ViewIds.messageTitle));
		viewHolder.contentText = ((TextView) parent.findViewById(AppResources.ViewIds.messageContent));
		viewHolder.timeText = ((TextView) parent.findViewById(AppResources.ViewIds.messageTime));
		viewHolder.actionText = ((TextView) parent.findViewById(AppResources.ViewIds.messageActionText));
		viewHolder.actionButton = ((ImageView) parent.findViewById(AppResources.ViewIds.messageActionButton));
		viewHolder.deleteText = ((TextView) parent.findViewById(AppResources.ViewIds.messageDeleteText));
		return viewHolder;
	}

	/**
	 * A notification without a download URL stays type 0 and gets no action control; unrecognised
	 * types are also 0. For example, type "notification" with an empty downloadUrl gives 0.
	 */
	private int getItemType() {
		int type = 0x0;
		if ("reward".equals(model.type)) {
			type = 0x1;
		} else if ("notification".equals(model.type)) {
			if (!TextUtils.isEmpty(model.downloadUrl)) {
				type = 0x2;
			}
		} else if ("invite".equals(model.type)) {
			type = 0x3;
		}
		return type;
	}

	private void markClaimed(MessageHolder holder) {
		// bindView reads status "2" as claimed. refresh rebinds, so the claim text switches
		// to its disabled, claimed state.
		model.status = "2";
		getAdapter().refresh();
	}

	private void bindView(final MessageHolder viewHolder, boolean isScrolling) {
		if (null == model || null == viewHolder) {
			return;
		}

		Context context = AppContext.getContext();

		// An empty icon URL hides the icon view instead of showing the placeholder.
		if (TextUtils.isEmpty(model.iconUrl)) {
			viewHolder.icon.setVisibility(View.GONE);
		} else {
			imageLoader.load(ImageLoader.resolveUrl(model.iconUrl), viewHolder.icon, !isScrolling);

			viewHolder.icon.setVisibility(View.VISIBLE);
		}

		// Prefixing "" turns a null title or content into the text "null" instead of throwing.
		viewHolder.titleText.setText("" + model.title);
		viewHolder.contentText.setText("" + model.content);
		
		int blackColor = context.getResources().getColor(AppResources.ColorIds.colorBlack);
		int grayColor = context.getResources().getColor(AppResources.ColorIds.colorGray);
		// Status "0" is read as unread and drawn in black; any other status is gray. equals is
		// called on status, so status must be non-null here.
		viewHolder.titleText.setTextColor(model.status.equals("0") ? blackColor : grayColor);
		viewHolder.contentText.setTextColor(model.status.equals("0") ? blackColor : grayColor);
		
		// createTime is in seconds and is scaled to milliseconds. The 1000l literal makes the
		// product a long, so 90 becomes 90000.
		viewHolder.timeText.setText("" + Tools.formatTime(context, model.createTime * 1000l));

		// The delete text starts hidden on every bind; only showDeleteButton reveals it.
		viewHolder.deleteText.setVisibility(View.GONE);

		switch (getItemType()) {
		case 1: {
			// Status "2" marks a claimed reward: the action text is disabled and shows the claimed
			// string. Any other status shows the claim string.
			boolean claimed = model.status.equals("2");
			viewHolder.actionText.setEnabled(!claimed);
			if (model.status.equals("2")) {// 已领取
				viewHolder.actionText.setText(AppResources.StringIds.stringRewardClaimed);
			} else {// 未领取
				viewHolder.actionText.setText(AppResources.StringIds.stringRewardClaim);
			}
			viewHolder.actionText.setVisibility(View.VISIBLE);
			viewHolder.actionButton.setVisibility(View.GONE);
		}
			break;
		case 0x2:
		case 0x3:
			// Types 2 and 3 both show the image button, which bindActions wires to openLink.
			viewHolder.actionButton.setEnabled(true);
			viewHolder.actionButton.setVisibility(View.VISIBLE);
			viewHolder.actionText.setVisibility(View.GONE);
			break;
		default:
			viewHolder.actionButton.setVisibility(View.GONE);
			viewHolder.actionText.setVisibility(View.GONE);
		}
	}

	private void bindActions(final MessageHolder viewHolder) {
		if (null == viewHolder) {
			return;
		}

		switch (getItemType()) {
		case 0x1:
			viewHolder.actionText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					claimReward(viewHolder);
				}
			});

			viewHolder.actionText.setOnTouchListener(new TouchFeedbackListener());
			break;
		case 0x2:
		case 0x3:
			viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openLink();
				}
			});
			viewHolder.actionButton.setOnTouchListener(new TouchFeedbackListener());
			break;
		}

		// Tapping the icon opens a full preview page of the icon URL, but only when one is set.
		viewHolder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(MessageItem.this.model.iconUrl)) {
					ScreenshotPreviewPage previewPage = new ScreenshotPreviewPage(
							false,
							null,
							MessageItem.this.model.iconUrl);
					PageDialogHelper.showPage(previewPage);
				}
			}
		});

		viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteItem();
			}
		});

		viewHolder.deleteText.setOnTouchListener(new TouchFeedbackListener());
	}

	private void claimReward(final MessageHolder viewHolder) {
		// The request is sent only when the user is logged in and has a bound email; both checks
		// receive listPage.
		if (UserAccountHelper.ensureLoggedIn(listPage)
				&& UserAccountHelper.ensureEmailBound(listPage)) {

			// The device id fills both of the first two getRewards arguments. The token stays null
			// when there is no current user.
			String uuid = SysUtils.generateDeviceId(AppContext.getContext());
			String gameId = BaseInfo.gameId + "";
			String msgId = model.msgId;

			String userToken = null;
			UserModel user = UserManager.getInstance().getCurrentUser();
			if (user != null) {
				userToken = user.userToken;
			}

			final LoadingDialog loadingDialog = new LoadingDialog();
			loadingDialog.show();
			
			// The anonymous subclass dismisses the dialog on auth failure, just as onResponse does
			// on a response, so the dialog closes on both paths.
			AuthCheckListener listener = new AuthCheckListener(listPage, new ResponseListener() {
						@Override
						public void onResponse(Response responseObject) {
							loadingDialog.dismiss();

							Context context = BasePage.getActivity();
							String errorTips = "";

							boolean success = responseObject.isSuccess();
							if (success) {
								Pagination pagination = (Pagination) responseObject
										.parse();
								// The row is marked claimed before the parsed reward items are
								// passed to ChannelConfig and the success dialog is shown.
								markClaimed(viewHolder);
								ChannelConfig.getInstance().applyRewards(pagination.getItems());
								// The button listener does nothing, so the dialog only informs the
								// user.
								DialogInterface.OnClickListener	listener = 	new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
																				
									}
								};
								LoginDialogHelper.showConfirmDialog(context, context.getString(AppResources.StringIds.stringRewardSuccess),listener, false);

							} else {

								KTLog.e("YpMsgBoxListAdapterItem", "getRewards failed, errorCode = " + responseObject.getErrorCode());
								switch (responseObject.getErrorCode()) {
								// Code 150105 carries a deadline in its message. "0" selects the
								// no-deadline string; any other value is parsed as seconds, scaled
								// to milliseconds and formatted into the deadline string. A
								// non-numeric message throws NumberFormatException.
								case 150105:
									if ("0".equals(responseObject.getMessage())) {
										errorTips = context.getString(AppResources.StringIds.stringNoDeadline);
									} else {
										errorTips = String.format(context.getString(AppResources.StringIds.stringDeadlineFormat),
												DateUtils.formatDate(context, new Date(Long.parseLong(responseObject.getMessage()) * 1000L)));
									}

									break;
								// Code 150803 shows the server message as it is.
								case 150803:
									errorTips = responseObject.getMessage();
									break;
								default:
									HashMap<String, String> errorDict = ErrorCodes.getMessages();
									String errorKey = responseObject.getErrorCode() + "";
									if (errorDict.containsKey(errorKey)) {
										errorTips = errorDict.get(errorKey);
									}
								}
								// An unmapped code leaves errorTips empty, and then no toast
								// appears.
								if (errorTips != null && !errorTips.equals("")) {
									Toast.makeText(context, errorTips, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}) {
				@Override
				public void onAuthFailed() {
					loadingDialog.dismiss();
				}
			};
			SdkApi.getInstance().getRewards(uuid, uuid, gameId, msgId, userToken,listener);
		}

	}

	/**
	 * Rebinds the list, which also hides any delete text that was shown.
	 */
	public void refreshList() {
		getAdapter().refresh();
	}

	private void deleteItem() {
		
		// Delete checks only login; unlike claiming, it does not require a bound email.
		if (UserAccountHelper.ensureLoggedIn(listPage)) {
			final LoadingDialog waitDialog = new LoadingDialog();
			waitDialog.show();
			String userToken = null;
			UserModel user = UserManager.getInstance().getCurrentUser();
			if (user != null) {
				userToken = user.userToken;
			}

			Context context = AppContext.getContext();
			AuthCheckListener listener = new AuthCheckListener(listPage, new ResponseListener() {
						@Override
						public void onResponse(Response responseObject) {
							waitDialog.dismiss();

							Context context = AppContext.getContext();
							String errorTips = "";

							boolean success = responseObject.isSuccess();
							if (success) {
								// On success the row is removed from the page, and the toast uses
								// the application context rather than the activity.
								listPage.removeItem(MessageItem.this);
								errorTips = context.getString(AppResources.StringIds.stringDeleteSuccess);
								Toast.makeText(context, errorTips, Toast.LENGTH_SHORT).show();
							} else {
								KTLog.e("YpMsgBoxListAdapterItem", "deleteItem failed, errorCode = " + responseObject.getErrorCode());
								switch (responseObject.getErrorCode()) {

								case 150105:
									if ("0".equals(responseObject.getMessage())) {
										errorTips = context.getString(AppResources.StringIds.stringNoDeadline);
									} else {
										errorTips = String.format(context.getString(AppResources.StringIds.stringDeadlineFormat),
												DateUtils.formatDate(context, new Date(Long.parseLong(responseObject.getMessage()) * 1000L)));
									}
									break;
								default:
									HashMap<String, String> errorDict = ErrorCodes.getMessages();
									String errorKey = responseObject.getErrorCode() + "";
									if (errorDict.containsKey(errorKey)) {
										errorTips = errorDict.get(errorKey);
									}
								}
								// Unlike claimReward, this toast is shown even when errorTips is
								// still empty for an unmapped code.
								Toast.makeText(context, errorTips, Toast.LENGTH_SHORT).show();
							}
						}
					}) {
				@Override
				public void onAuthFailed() {
					waitDialog.dismiss();
				}
			};
			SdkApi.getInstance().deleteMessage(SysUtils.generateDeviceId(context), SysUtils.generateDeviceId(context), model.msgId, BaseInfo.gameId + "", userToken, listener);
		}

		// The shared flag is cleared whether or not the user is logged in, and before any response
		// arrives.
		inDeleteMode = false;
	}

	/**
	 * With a null view, a new row is inflated and tagged but never returned or attached, so only a
	 * non-null view changes what is on screen. For types 1 to 3, the action controls and the
	 * delete text swap visibility. Type 0 keeps both action controls hidden.
	 */
	public void showDeleteButton(View view, boolean isShowDeleteButton) {
		MessageHolder viewHolder = null;
		if (null == view) {
			Context context = AppContext.getContext();
			View itemView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.layoutMessage, null);

			viewHolder = createHolder(itemView);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (MessageHolder) view.getTag();
		}

		int type = getItemType();
		switch (type) {
		case 0x1:
		case 0x2:
		case 0x3:

			viewHolder.actionText.setVisibility(isShowDeleteButton ? View.GONE : View.VISIBLE);
			viewHolder.actionButton.setVisibility(isShowDeleteButton ? View.GONE : View.VISIBLE);
			viewHolder.deleteText.setVisibility(isShowDeleteButton ? View.VISIBLE : View.GONE);
			break;
		default:
			viewHolder.actionText.setVisibility(View.GONE);
			viewHolder.actionButton.setVisibility(View.GONE);
			viewHolder.deleteText.setVisibility(isShowDeleteButton ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * Opens the download URL with an ACTION_VIEW intent started from the AppContext context.
	 */
	public void openLink() {
		if (null != model) {
			String downloadUrl = model.downloadUrl;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));

			AppContext.getContext().startActivity(intent);
		}
	}

	@Override
	public CellModel getModel() {
		// Returns no model; the message lives only in the model field.
		return null;
	}

	protected class MessageHolder {
		RelativeLayout itemLayout;

		ImageView icon;
		TextView titleText;
		TextView contentText;
		TextView actionText;
		ImageView actionButton;
		TextView deleteText;
		TextView timeText;
	}
}
