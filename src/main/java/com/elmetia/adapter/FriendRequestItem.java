/*
 * Shows one pending friend request as a list row and lets the user accept or reject it. The
 * constructor builds an ImageLoader on the shared avatar bitmap loader. getView inflates or reuses
 * a row, then bindView fills in the avatar, the name and a fixed description, and bindActions
 * wires the two buttons. Each button sends the game id, the current user token and this request's
 * id to the SDK. On success the row removes itself from the owning FriendRequestListPage; on
 * failure a toast shows the server message, or the ErrorCodes text for that code when one exists.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.core.ErrorCodes;
import com.elmetia.api.SdkApi;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.manager.UserManager;
import com.elmetia.res.AppResources;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.FriendRequest;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.FriendRequestListPage;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.ImageLoader;

import java.util.HashMap;

/**
 * 新朋友请求
 */
public class FriendRequestItem extends BaseCell{

	/**
	 * Request shown by this row. Its user supplies the avatar and nickname, and its request id is
	 * sent with both the accept and the reject call.
	 */
	protected FriendRequest		model;
	private ImageLoader			imageLoader;
	/**
	 * Owning page; a successful accept or reject removes this item from it.
	 */
	private FriendRequestListPage	parentPage;

	public FriendRequestItem(FriendRequestListPage page, FriendRequest model) {
		this.parentPage = page;
		this.model = model;
		// init is called before getBitmapLoader is read. The loader is tied to this cell and falls
		// back to the default avatar.
		AvatarLoader.init();
		BitmapLoader bitmapLoader = AvatarLoader.getBitmapLoader();
		imageLoader = new ImageLoader(this, bitmapLoader);
		imageLoader.setDefaultImage(AppResources.DrawableIds.defaultAvatar);
	}

	@Override
	public View getView(View convertView, boolean isScrolling) {
		FriendRequestHolder viewHolder = null;
		if (convertView == null) {
			Context context = AppContext.getContext();
			// Inflated with no parent. The holder is stored in the view tag, so a recycled row
			// skips the findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.layoutFriendRecommend, null);

			viewHolder = createHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			// A reused view must come from this same layout, because its tag is cast to
			// FriendRequestHolder.
			viewHolder = (FriendRequestHolder) convertView.getTag();
		}

		// Both binds run on every call, so a recycled row gets this item's data and new click
		// listeners that replace the previous item's.
		bindView(viewHolder, isScrolling);
		bindActions(viewHolder);
		return convertView;
	}

	private FriendRequestHolder createHolder(View parent) {
		FriendRequestHolder viewHolder = new FriendRequestHolder();

		viewHolder.avatar = (ImageView) parent.findViewById(AppResources.ViewIds.friendAvatar);
		viewHolder.nameText = (TextView) parent.findViewById(AppResources.ViewIds.friendName);
		viewHolder.descText = (TextView) parent.findViewById(AppResources.ViewIds.friendDesc);
		viewHolder.addButton = (ImageView) parent.findViewById(AppResources.ViewIds.friendAddButton);
		viewHolder.requestButton = (ImageView) parent.findViewById(AppResources.ViewIds.friendRequestButton);

		return viewHolder;
	}

	private void bindView(FriendRequestHolder viewHolder, boolean isScrolling) {
		if ((model != null) && (viewHolder != null)) {
			// The default avatar is used when the user is missing or its avatar URL is null or
			// empty; a missing user also leaves the name empty.
			if ((model.getUser() != null) && (model.getUser().getHeadUrl() != null) && (!"".equals(model.getUser().getHeadUrl()))) {

				// The last argument is !isScrolling, which is false while the list is scrolling.
				imageLoader.load(ImageLoader.resolveUrl(model.getUser().getHeadUrl()), viewHolder.avatar, !isScrolling);
			} else {
				viewHolder.avatar.setImageResource(AppResources.DrawableIds.defaultAvatar);
			}
			viewHolder.nameText.setText(model.getUser() != null ? model.getUser().getNickName() : "");
			// The description is fixed text and is not taken from the request.
			viewHolder.descText.setText("I would like to add you as a friend");
		}
	}

	private void bindActions(FriendRequestHolder viewHolder) {
		viewHolder.requestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reject call: the numeric game id is turned into a string and sent with the user
				// token and this request's id.
				SdkApi.getInstance().rejectFriendRequest(new StringBuilder().append(BaseInfo.gameId) + "", UserManager.getInstance().getUserToken(),
										model.getRequestId(), new ResponseListener() {
											@Override
											public void onResponse(Response responseObject) {
												if (responseObject.isSuccess()) {
													parentPage.removeItem(FriendRequestItem.this);
												} else {

													String msg = responseObject.getMessage();
													HashMap<String, String> errorMap = ErrorCodes.getMessages();

													// Error codes are looked up as strings. When the
													// code has no entry, the server's own message is
													// kept.
													if (errorMap.containsKey(responseObject.getErrorCode() + "")) {
														msg = errorMap.get(responseObject.getErrorCode() + "");
													}

													Toast.makeText(BasePage.getActivity(), msg, Toast.LENGTH_SHORT).show();
												}
											}
										});

			}
		});

		viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Accept call, with the same arguments as reject. On success the row is removed
				// first, then a success toast is shown.
				SdkApi.getInstance().acceptFriendRequest(new StringBuilder().append(BaseInfo.gameId).append("").toString(),
										UserManager.getInstance().getUserToken(), model.getRequestId(), new ResponseListener() {
											@Override
											public void onResponse(Response responseObject) {
												if (responseObject.isSuccess()) {
													parentPage.removeItem(FriendRequestItem.this);
													Toast.makeText(BasePage.getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
												} else {

													String msg = responseObject.getMessage();
													HashMap<String, String> errorMap = ErrorCodes.getMessages();

													if (errorMap.containsKey(responseObject.getErrorCode() + "")) {
														msg = errorMap.get(responseObject.getErrorCode() + "");
													}

													Toast.makeText(BasePage.getActivity(), msg, Toast.LENGTH_SHORT).show();
												}
											}
										});
			}
		});
	}

	@Override
	public CellModel getModel() {
		// Returns no model; the request lives only in the model field.
		return null;
	}

	protected class FriendRequestHolder {

		ImageView	avatar;
		TextView	nameText;
		TextView	descText;
		ImageView	requestButton;
		ImageView	addButton;

	}

}
