/*
 * Lets the user write a reply to a given topic and send it together with an optional picked image.
 * The add-image button opens the picker, and the picked bitmap goes through addImage to
 * loadImageAsync, which stores JPEG bytes keyed by file path in an insertion-ordered map. The
 * publish title action validates the text, then publishReply sends the game id, the text, the
 * stored bytes, the topic id and the user token. On success the held FeedItem's reply count is
 * raised and TopicManager and ChangeNotifier are told. On failure the error code picks the toast
 * text.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.DateUtils;
import com.lanvotec.util.bitmap.BitmapUtil;

import com.elmetia.api.SdkApi;
import com.elmetia.auth.AuthCheckListener;
import com.elmetia.core.CoreContext;
import com.elmetia.core.ErrorCodes;
import com.elmetia.manager.ChangeNotifier;
import com.elmetia.manager.ProfileChange;
import com.elmetia.data.TopicManager;
import com.elmetia.manager.UserManager;
import com.elmetia.login.LoadingDialog;
import com.elmetia.login.EditTextLimiter;
import com.elmetia.login.ToastUtil;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.FeedItem;
import com.elmetia.model.UserModel;
import com.elmetia.network.MessageListener;
import com.elmetia.network.NetworkManager;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.res.AppResources;
import com.elmetia.tools.ImagePicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Page for writing a reply to one topic: text of 1 to 1000 characters plus at most one image. It
 * registers as a user-change listener so that onResume can pick up login changes queued for this
 * page.
 */
public class TopicReplyPage extends BasePage implements UserManager.UserChangeListener {

    /**
     * The topic being replied to: its id goes into postReply, and on success its reply count is
     * raised by one. It is nulled when the views are released.
     */
    private FeedItem                  topicModel;
    /**
     * File path to JPEG bytes, in insertion order; reach it only through getImageMap, which
     * recreates it after releaseViews.
     */
    private LinkedHashMap<String, byte[]> imageCache;

    public TopicReplyPage(boolean fullscreen, FeedItem topic) {
        super(fullscreen);

        this.topicModel = topic;

        // Registering here lets getPendingChange(this) in onResume return changes meant for this
        // instance.
        UserManager.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.publish_reply_page;
    }

    @Override
    protected void initViews(final View v) {
        final EditText contentEdit = (EditText) v.findViewById(AppResources.ViewIds.reply_content_edit);
        // Up to 1000 lines, so line count never limits the text before the 1000-character check
        // does.
        contentEdit.setMaxLines(1000);
        final View showAddActionView = v.findViewById(AppResources.ViewIds.show_add_action);
        final View btnAddImage         = v.findViewById(AppResources.ViewIds.reply_add_image_button);
        // The page starts with show_add_action hidden and the add button visible; adding an image
        // swaps them, and deleting it swaps them back.
        showAddActionView.setVisibility(View.GONE);
        btnAddImage.setVisibility(View.VISIBLE);

        final TextView surplusCharacter = (TextView) v.findViewById(AppResources.ViewIds.surplus_character_text);
        final Activity mActivity = BasePage.getActivity();
        // The limiter's 1000 matches the upper bound in validateContent.
        new EditTextLimiter(mActivity).bind(contentEdit, surplusCharacter, 1000);
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();

        // Clearing both fields drops the image bytes and the topic reference together with the
        // views.
        imageCache = null;
        topicModel = null;
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replays a login change queued while the page was not showing; the return value is
        // ignored.
        ProfileChange change = UserManager.getInstance().getPendingChange(this);
        if (change != null) {
            onLoginStateChanged(change.loggedIn);
        }
    }

    @Override
    public void onDisplayChanged(boolean shown) {
    }

    @Override
    protected void setupTitleBar(final Activity activity, final View parentView) {
        TitleBarInfo info = getTitleBarInfo();

        // publishReply runs only if validateContent accepts the text; otherwise a toast has
        // already explained why.
        addTitleAction(AppResources.DrawableIds.publish_action_normal, AppResources.DrawableIds.publish_action_pressed, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final EditText contentEdit = (EditText) parentView.findViewById(AppResources.ViewIds.reply_content_edit);
                String topicContent = contentEdit.getEditableText().toString();
                if (validateContent(topicContent))
                    publishReply();

            }
        });

        applyTitleBar(info);
    }

    private void addImage(final Bitmap bitmap, final LoadingDialog dialog, final String filePath) {
        final Activity mActivity = BasePage.getActivity();
        // The map is keyed by path, so adding the same file again only dismisses the dialog. A
        // path still being encoded is not yet in the map and passes this check.
        if (getImageMap().containsKey(filePath)) {
            if (dialog != null) dialog.dismiss();
            return;
        }
        final View parentView = getRootView();
        final ViewGroup imageGroup = (ViewGroup) parentView.findViewById(AppResources.ViewIds.reply_image_group);
        final View imageLayout = mActivity.getLayoutInflater().inflate(AppResources.LayoutIds.publish_image_item,
                                                                       imageGroup,
                                                                       false);
        final ImageView gameImage = (ImageView) imageLayout.findViewById(AppResources.ViewIds.image_item_picture);
        final ImageView deleteImage = (ImageView) imageLayout.findViewById(AppResources.ViewIds.image_item_delete);
        final View btnAddImage = parentView.findViewById(AppResources.ViewIds.reply_add_image_button);
        // Deleting removes the view and the map entry and restores the initial button state, so
        // the add button opens the picker again.
        deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageGroup.removeView(imageLayout);
                getImageMap().remove(filePath);
                parentView.findViewById(AppResources.ViewIds.show_add_action).setVisibility(View.GONE);
                btnAddImage.setVisibility(View.VISIBLE);
            }
        });
        gameImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before encoding has finished, get returns null and the preview receives null
                // data.
                final byte[] data = getImageMap().get(filePath);
                final ScreenshotPreviewPage page = new ScreenshotPreviewPage(false, data, null);
                PageDialogHelper.showPage(page);
            }
        });
        imageGroup.addView(imageLayout);
        btnAddImage.setVisibility(View.GONE);

        // The image view is in place from here on, but the map entry and the thumbnail appear only
        // when the encoding posts back.
        loadImageAsync(filePath, bitmap, gameImage, dialog);
    }

    /**
     * Encodes to JPEG at quality 70 on a new thread, then posts back to store the bytes under
     * filePath, dismiss the dialog and show a thumbnail. The thumbnail is decoded from those same
     * bytes, so it shows exactly what will be uploaded. synchronized only covers starting the
     * thread.
     */
    private synchronized void loadImageAsync(final String filePath, final Bitmap bitmap,
            final ImageView imageview, final LoadingDialog dialog) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final byte[] data = BitmapUtil.bitmapToJpeg(bitmap, 70);
                NetworkManager.getInstance().post(new MessageListener() {

                    @Override
                    public void onMessage(Message msg) {
                        // Stored on the main thread, where the page reads the map.
                        getImageMap().put(filePath, data);
                        final Activity mActivity = BasePage.getActivity();

                        // No null check here: the only caller of addImage in this page passes a
                        // dialog it has just created.
                        dialog.dismiss();
                        // The thumbnail is decoded from the stored JPEG bytes and scaled to
                        // image_thumbnail_size.
                        int wh = mActivity.getResources().getDimensionPixelSize(AppResources.DimenIds.image_thumbnail_size);
                        imageview.setImageBitmap(BitmapUtil.optimizeBitmap(data, wh, wh));
                    }
                });
            }
        }).start();
    }

    /**
     * Shows a loading dialog, collects the image bytes and posts the reply. The dialog is
     * dismissed either in the UI-thread handler or in onFinish.
     */
    private void publishReply() {

        final Activity mActivity = BasePage.getActivity();
        final EditText contentEdit = (EditText) getRootView().findViewById(AppResources.ViewIds.reply_content_edit);
        final String content = contentEdit.getEditableText().toString();

        final LoadingDialog dialog = new LoadingDialog();
        {
            dialog.show();
        }

        // The bytes are collected in the map's insertion order; with no image the list is empty
        // and the reply is text-only.
        final ArrayList<byte[]> images = new ArrayList<byte[]>();
        Iterator<byte[]> iter = getImageMap().values().iterator();
        while (iter.hasNext()) {
            images.add(iter.next());
        }
        AuthCheckListener authCheckListener = new AuthCheckListener(this, new ResponseListener() {
            @Override
            public void onResponse(final Response responseObject) {
                // A response for a page already destroyed is dropped before any view or topicModel
                // access.
                if (isDestroyed()) {
                    return;
                }

                // The response may arrive off the UI thread, while dialogs, toasts and close()
                // need it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();

                        String text;
                        // The default failure text holds for any code that has no case below and
                        // no ErrorCodes entry.
                        int messageResId = AppResources.StringIds.reply_publish_failed;
                        text = mActivity.getString(messageResId);
                        if (responseObject.isSuccess()) {
                            messageResId = AppResources.StringIds.reply_publish_success;
                            // On success the local reply count and the login user's topicCount
                            // each go up by one. The notifications then let other pages update
                            // without a refetch. getCurrentUser must not return null here.
                            topicModel.setReplyCount(topicModel.getReplyCount() + 1);
                            UserModel mUserModel = UserManager.getInstance().getCurrentUser();
                            mUserModel.topicCount++;
                            UserManager.getInstance().setCurrentUser(mUserModel);

                            TopicManager.getInstance().notifyTopicChanged(topicModel);
                            text = mActivity.getString(messageResId);
                            close();
                            ChangeNotifier.getInstance().notifyChanged();
                        } else {
                            KTLog.e("YpPublishReplyPage", "publishTopicReply failed, errorCode = "
                                    + responseObject.getErrorCode());
                            switch (responseObject.getErrorCode()) {
                                case 150402:
                                    messageResId = AppResources.StringIds.publish_error_150402;
                                    text = mActivity.getString(messageResId);
                                    break;
                                // 150302 leaves the text as reply_publish_failed.
                                case 150302:
                                    break;
                                case 150107:
                                    messageResId = AppResources.StringIds.publish_error_150107;
                                    text = mActivity.getString(messageResId);
                                    break;
                                case 150105:
                                    // A message of "0" shows user_banned without a time. Any other
                                    // message is read as seconds and multiplied by 1000 for Date's
                                    // milliseconds, e.g. "60" becomes 60000 ms, and the result is
                                    // formatted into user_banned_until.
                                    if ("0".equals(responseObject.getMessage())) {
                                        messageResId = AppResources.StringIds.user_banned;
                                        text = mActivity.getString(messageResId);
                                    } else {
                                        messageResId = AppResources.StringIds.user_banned_until;
                                        Date date = new Date(Long.parseLong(responseObject.getMessage()) * 1000);
                                        String result = DateUtils.formatDate(mActivity, date);
                                        text = String.format(mActivity.getString(messageResId), result);
                                    }
                                    break;
                                case 150106:
                                    messageResId = AppResources.StringIds.publish_error_150106;
                                    text = mActivity.getString(messageResId);
                                    break;
                                case 150108:
                                    messageResId = AppResources.StringIds.publish_error_150108;
                                    text = mActivity.getString(messageResId);
                                    break;
                                case 150109:
                                    messageResId = AppResources.StringIds.publish_error_150109;
                                    text = mActivity.getString(messageResId);
                                    break;
                                // Any unlisted code is looked up as its decimal string in the
                                // ErrorCodes table, e.g. 150999 becomes "150999".
                                default:
                                    HashMap<String, String> errorMsgs = ErrorCodes.getMessages();
                                    String errorCode = responseObject.getErrorCode() + "";
                                    if (errorMsgs.containsKey(errorCode)) {
                                        text = errorMsgs.get(errorCode);
                                    }
                                    break;
                            }
                        }
                        // A single toast serves both outcomes: reply_publish_success after a
                        // success, or the text picked by the switch after a failure.
                        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }) {
            // Also dismisses on paths that never reach runOnUiThread, such as the isDestroyed()
            // early return.
            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        };

        // postReply takes the game id first and the topic id after the images, in a different
        // order from postTopic's arguments.
        SdkApi.getInstance().postReply(BaseInfo.gameId,
                                       content,
                                       images,
                                       topicModel.getTopicId(),
                                       UserManager.getInstance().getUserToken(),
                                       authCheckListener);
    }

    /**
     * Accepts 1 to 1000 UTF-16 chars. For example, an empty text shows reply_content_empty, and a
     * 1001-char text shows reply_length_out_of_range formatted with 1 and 1000. Both cases return
     * false.
     */
    private boolean validateContent(String topicReplyContent) {
        final Activity mActivity = BasePage.getActivity();
        if ((topicReplyContent == null) || (topicReplyContent.length() < 1) || TextUtils.isEmpty(topicReplyContent)) {
            String showText = mActivity.getString(AppResources.StringIds.reply_content_empty);
            ToastUtil.show(mActivity, showText);
            return false;
        } else if (topicReplyContent.length() > 1000) {
            String temp = mActivity.getString(AppResources.StringIds.reply_length_out_of_range);
            String showText = String.format(temp, 1, 1000);
            ToastUtil.show(mActivity, showText);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Creates the map on first use, including after releaseViews has nulled it.
     */
    private HashMap<String, byte[]> getImageMap() {
        if (imageCache == null) {
            imageCache = new LinkedHashMap<String, byte[]>();
        }
        return imageCache;
    }

    /**
     * Returns false when logged in and true when logged out; no page state changes.
     */
    @Override
    public boolean onLoginStateChanged(boolean loggedIn) {
        if (loggedIn) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public int[] getClickableIds() {
        // Only the add-image button is routed to onClick.
        return new int[] { AppResources.ViewIds.reply_add_image_button };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        final Activity activity = getActivity();
        if (id == AppResources.ViewIds.reply_add_image_button) {
            // The picker opens only while the map is empty; with an image held, the
            // image_limit_reached toast is shown instead.
            if (getImageMap().size() < 1) {
                ImagePicker.pickImage(activity, CoreContext.getContentView().findViewById(AppResources.ViewIds.picker_anchor), this, true, false, new ImagePicker.PickCallback() {

                    @Override
                    public void onPicked(byte fromType, Bitmap bitmap, String filePath) {
                        if (bitmap != null) {
                            final LoadingDialog dialog = new LoadingDialog();
                            dialog.show();
                            addImage(bitmap, dialog, filePath);
                            // The button swap is done here as well as in addImage, so it happens
                            // at once, before encoding finishes.
                            View parentView = getRootView();
                            parentView.findViewById(AppResources.ViewIds.reply_add_image_button).setVisibility(View.GONE);
                            parentView.findViewById(AppResources.ViewIds.show_add_action).setVisibility(View.VISIBLE);
                        }

                    }
                });
            } else {
                String message = activity.getString(AppResources.StringIds.image_limit_reached);
                ToastUtil.show(activity, message);
            }
        }

    }
}
