/*
 * Lets the user write a new topic with text and a picked image, restores and saves a draft, and
 * sends the post through SdkApi. Opening the page fills the text and images from DraftStore, and
 * opens the image picker at once when gameInform is set. Each picked or restored image goes
 * through addImage to loadImageAsync, which encodes it to JPEG off the main thread and stores the
 * bytes in an insertion-ordered map keyed by file path. The publish action validates the text,
 * uploads it with the map's bytes, and handles the result on the UI thread. On destroy the text
 * and the map's paths are saved as the draft, unless the topic was published or the page is empty.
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

import com.elmetia.core.CoreContext;
import com.elmetia.core.ErrorCodes;
import com.elmetia.api.SdkApi;
import com.elmetia.auth.AuthCheckListener;
import com.elmetia.manager.ChangeNotifier;
import com.elmetia.data.DraftStore;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicPublishPage extends BasePage implements UserManager.UserChangeListener {

    /**
     * Sent as the category argument of postTopic; set only by the constructor.
     */
    private int                       categoryId = 0;
    /**
     * File path to JPEG bytes, in the order images were added; always reach it through
     * getImageMap, which creates it lazily. The keys double as the image paths saved in the draft.
     */
    private LinkedHashMap<String, byte[]> imageCache;
    /**
     * When true, initViews opens the picker straight away, and a successful publish also calls the
     * host activity's onBackPressed.
     */
    private boolean                   gameInform;
    /**
     * Set only after a successful publish; onDestroy then clears the draft instead of saving it.
     */
    private boolean                   published;
    /**
     * Registers with UserManager so that getPendingChange(this) in onResume can return login
     * changes queued for this page.
     */
    public TopicPublishPage(boolean fullscreen,
                            BasePage from,
                            int category,
                            String content,
                            boolean gameInform) {
        super(fullscreen);
        this.categoryId = category;
        this.gameInform = gameInform;

        UserManager.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.publish_topic_page;
    }

    @Override
    protected void initViews(final View parentView) {
        final Activity activity = BasePage.getActivity();

        final EditText contentEdit = (EditText) parentView.findViewById(AppResources.ViewIds.topic_content_edit);
        String hintStr = activity.getString(AppResources.StringIds.topic_content_hint);

        contentEdit.setHint(hintStr);
        // Up to 1000 lines, matching the 1000-character limit, so the box never cuts off text by
        // line count first.
        contentEdit.setMaxLines(1000);

        final TextView surplusCharacter = (TextView) parentView.findViewById(AppResources.ViewIds.surplus_character_text);
        // The limiter's 1000 matches the upper bound checked in validateContent, so the counter
        // and the publish check agree.
        new EditTextLimiter(activity).bind(contentEdit, surplusCharacter, 1000);
        // The draft is restored before pickImage runs, so on a gameInform page any saved images
        // are already being loaded when the picker opens.
        fillDraft(parentView);
        pickImage();
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        // Drops all held image bytes; a later getImageMap call starts from an empty map.
        imageCache = null;

    }

    @Override
    protected void onPause() {
    }

    /**
     * Closing without publishing keeps the unsent text and pictures as the draft; a published
     * topic, or an empty page, leaves none.
     */
    @Override
    protected void onDestroy() {
        // The draft keeps only the text and the image file paths (the map keys), not the JPEG
        // bytes, so a restored draft reads each image from disk again.
        EditText contentEdit = (EditText) getRootView().findViewById(AppResources.ViewIds.topic_content_edit);
        String content = contentEdit.getEditableText().toString();
        if (published || (content.length() == 0 && getImageMap().isEmpty())) {
            deleteDraft();
        } else {
            DraftStore.saveDraft(BasePage.getActivity(), content, getImageMap().keySet());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login change queued while the page was hidden is replayed here; the return value of
        // onLoginStateChanged is not used.
        ProfileChange change = UserManager.getInstance().getPendingChange(this);
        if (change != null) {
            onLoginStateChanged(change.loggedIn);
        }
    }

    @Override
    public void onDisplayChanged(boolean shown) {

    }

    /**
     * Runs only for gameInform pages. A null bitmap from the picker leaves the page unchanged;
     * otherwise the image is added behind a loading dialog, and the add button is hidden while the
     * image group is shown.
     */
    private void pickImage() {
        if (gameInform) {
            ImagePicker.pickImageDirectly(getActivity(), false, new ImagePicker.PickCallback() {

                @Override
                public void onPicked(byte fromType, Bitmap bitmap, String filePath) {
                    if (bitmap != null) {
                        final LoadingDialog dialog = new LoadingDialog();
                        dialog.show();
                        addImage(bitmap, dialog, filePath);
                        getRootView().findViewById(AppResources.ViewIds.topic_add_image_button).setVisibility(View.GONE);
                        ((ViewGroup) getRootView().findViewById(AppResources.ViewIds.topic_image_group)).setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    private void fillDraft(final View parentView) {
        final Activity mActivity = BasePage.getActivity();
        final JSONObject json = DraftStore.loadDraft(mActivity);
        // A null result means there is no saved draft, and the text and images are left untouched.
        if (json != null) {
            final LoadingDialog dialog = new LoadingDialog();
            {
                dialog.show((ViewGroup) parentView);
            }
            // With the null fallback, a draft without a content key leaves the edit box empty
            // rather than filling it with text.
            String content = json.optString("content", null);
            if (content != null) {
                EditText contentEdit = (EditText) parentView.findViewById(AppResources.ViewIds.topic_content_edit);
                contentEdit.setText(content);
            }
            // Image decoding runs on a new thread, one image at a time, each scaled to
            // draft_image_size. Each bitmap is handed back through NetworkManager.post, so
            // addImage runs on the same thread as the other view work.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final JSONArray imageArray = json.optJSONArray("images");
                    int len = (imageArray == null) ? 0 : imageArray.length();
                    for (int i = 0; i < len; i++) {
                        String imagePath = imageArray.optString(i);
                        final String filePath = imagePath;
                        int wh = mActivity.getResources().getDimensionPixelSize(AppResources.DimenIds.draft_image_size);
                        final Bitmap bitmap = BitmapUtil.optimizeBitmap(imagePath, wh, wh);
                        NetworkManager.getInstance().post(new MessageListener() {
                            @Override
                            public void onMessage(final Message msg) {
                                // A path that no longer decodes yields a null bitmap and is
                                // skipped silently. Each image that does decode gets its own
                                // loading dialog, which addImage or loadImageAsync dismisses.
                                if (bitmap != null) {
                                    final LoadingDialog dialog = new LoadingDialog();
                                    dialog.show(getRootView());
                                    addImage(bitmap, dialog, filePath);
                                }
                            }
                        });
                    }
                }
            }).start();
            // Dismissed right after the thread starts, so this dialog covers only the text fill
            // and not the image decoding.
            dialog.dismiss();
        }
    }

    /**
     * Removes the stored draft, so the next time the page opens it starts with no text and no
     * images.
     */
    private void deleteDraft() {
        final Activity mActivity = BasePage.getActivity();
        DraftStore.clearDraft(mActivity);
        return;
    }

    @Override
    protected void setupTitleBar(final Activity activity, final View parentView) {
        TitleBarInfo info = getTitleBarInfo();

        // Publishing happens only when validateContent accepts the text; otherwise validateContent
        // has already shown a toast and nothing is sent.
        addTitleAction(AppResources.DrawableIds.publish_action_normal, AppResources.DrawableIds.publish_action_pressed, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final EditText contentEdit = (EditText) parentView.findViewById(AppResources.ViewIds.topic_content_edit);
                String topicContent = contentEdit.getEditableText().toString();
                if (validateContent(topicContent))
                    publishTopic();

            }
        });

        applyTitleBar(info);
    }

    private void addImage(final Bitmap bitmap, final LoadingDialog dialog, final String filePath) {
        final Activity mActivity = BasePage.getActivity();
        // The map is keyed by path, so adding the same file a second time only dismisses the
        // dialog. The entry is stored only once encoding finishes, though, so a second add of the
        // same path during encoding still passes this check.
        if (getImageMap().containsKey(filePath)) {
            if (dialog != null) dialog.dismiss();
            return;
        }
        final ViewGroup imageGroup = (ViewGroup) getRootView().findViewById(AppResources.ViewIds.topic_image_group);
        final View imageLayout = mActivity.getLayoutInflater()
                                          .inflate(AppResources.LayoutIds.publish_image_item, imageGroup, false);
        final ImageView gameImage = (ImageView) imageLayout.findViewById(AppResources.ViewIds.image_item_picture);
        final ImageView deleteImage = (ImageView) imageLayout.findViewById(AppResources.ViewIds.image_item_delete);
        // Deleting removes both the view and the map entry, shows the add button again, hides the
        // image group, and also clears the saved draft.
        deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageGroup.removeView(imageLayout);
                getImageMap().remove(filePath);
                getRootView().findViewById(AppResources.ViewIds.topic_add_image_button).setVisibility(View.VISIBLE);
                imageGroup.setVisibility(View.GONE);
                deleteDraft();
            }
        });
        gameImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If tapped before loadImageAsync has stored the bytes, data is null.
                final byte[] data = getImageMap().get(filePath);
                final ScreenshotPreviewPage page = new ScreenshotPreviewPage(false, data, null);
                PageDialogHelper.showPage(page);
            }
        });

        imageGroup.addView(imageLayout);
        getRootView().findViewById(AppResources.ViewIds.topic_add_image_button).setVisibility(View.GONE);
        // The add button stays hidden from here on; the map entry and the thumbnail appear only
        // when the background encoding posts back.
        loadImageAsync(filePath, bitmap, gameImage, dialog);
    }

    /**
     * Encodes at JPEG quality 70 on a new thread, then posts back to store the bytes, dismiss the
     * dialog and show a thumbnail decoded from those same bytes. synchronized covers only starting
     * the thread, not the encoding.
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
                        // Null is accepted here, so callers may add an image without a loading
                        // dialog.
                        if (dialog != null) dialog.dismiss();
                        final Activity mActivity = BasePage.getActivity();
                        // The thumbnail is scaled to image_thumbnail_size, which is independent of
                        // the draft_image_size used when restoring a draft.
                        int wh = mActivity.getResources().getDimensionPixelSize(AppResources.DimenIds.image_thumbnail_size);
                        imageview.setImageBitmap(BitmapUtil.optimizeBitmap(data, wh, wh));
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the current text, gathers the encoded image bytes and posts them with categoryId, the
     * game id and the user token. The loading dialog stays up until the response or onFinish
     * dismisses it.
     */
    private void publishTopic() {

        final Activity mActivity = BasePage.getActivity();
        final EditText contentEdit = (EditText) getRootView().findViewById(AppResources.ViewIds.topic_content_edit);
        final String content = contentEdit.getEditableText().toString();

        final LoadingDialog dialog = new LoadingDialog();
        dialog.show();

        // The bytes go into the list in the map's insertion order, which is the order the images
        // finished encoding.
        final ArrayList<byte[]> images = new ArrayList<byte[]>();
        final ArrayList<Map.Entry<String, byte[]>> entries = new ArrayList<Map.Entry<String, byte[]>>();

        Iterator<Map.Entry<String, byte[]>> it = getImageMap().entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<String, byte[]> entry = it.next();
            entries.add(entry);
            if (!"".equals(entry.getValue())) {
                images.add(entry.getValue());
            }
        }

        AuthCheckListener authCheckListener = new AuthCheckListener(this, new ResponseListener() {
            @Override
            public void onResponse(final Response responseObject) {
                // A response that arrives after the page is destroyed is dropped; the dialog is
                // then closed only by onFinish.
                if (isDestroyed()) {
                    return;
                }

                // The response may arrive on another thread, while dialogs, toasts and close() all
                // need the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();

                        String text;
                        int messageResId = AppResources.StringIds.topic_publish_failed;
                        text = mActivity.getString(messageResId);
                        if (responseObject.isSuccess()) {
                            messageResId = AppResources.StringIds.topic_publish_failed;
                            text = mActivity.getString(messageResId);
                            TopicManager.getInstance().notifyTopicChanged(null);

                            // The topic count is raised locally instead of being fetched again;
                            // getCurrentUser must return a user here. ChangeNotifier then tells
                            // other pages to refresh.
                            UserModel mUserModel = UserManager.getInstance().getCurrentUser();
                            mUserModel.topicCount++;
                            UserManager.getInstance().setCurrentUser(mUserModel);
                            ChangeNotifier.getInstance().notifyChanged();
                            text = mActivity.getString(AppResources.StringIds.topic_publish_success);
                            Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
                            // Set before close(), so that onDestroy, whenever it runs afterwards,
                            // clears the draft instead of saving the sent text.
                            published = true;
                            close();
                            if (gameInform) {
                                CoreContext.getHostActivity().onBackPressed();
                            }
                        } else {
                            KTLog.e("YpPublishTopicPage",
                                    "publishTopic failed, errorCode = " + responseObject.getErrorCode());
                            // The listed codes map to their own strings. Any other code uses the
                            // ErrorCodes table if it has an entry, and otherwise keeps the
                            // topic_publish_failed text set above.
                            switch (responseObject.getErrorCode()) {
                                case 150402:
                                    messageResId = AppResources.StringIds.publish_error_150402;
                                    text = mActivity.getString(messageResId);
                                    break;
                                case 150107:
                                    messageResId = AppResources.StringIds.publish_error_150107;
                                    text = mActivity.getString(messageResId);
                                    break;
                                case 150105:
                                    // A message of "0" shows user_banned without a time. Any other
                                    // message is read as seconds and multiplied by 1000 for Date's
                                    // milliseconds, e.g. "120" becomes 120000 ms, and the result
                                    // is formatted into user_banned_until.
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

                                case 150301:
                                    messageResId = AppResources.StringIds.publish_error_150301;
                                    text = mActivity.getString(messageResId);
                                    break;
                                default:
                                    HashMap<String, String> errorMsgs = ErrorCodes.getMessages();
                                    String errorCode = responseObject.getErrorCode() + "";
                                    if (errorMsgs.containsKey(errorCode)) {
                                        text = errorMsgs.get(errorCode);
                                    }
                                    break;
                            }
                            // Failure toast only; the success branch shows its own toast before
                            // close.
                            Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }) {
            // onFinish also dismisses the dialog, covering paths that never reach the UI-thread
            // block, such as the isDestroyed() return.
            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        };

        // An empty image list posts a text-only topic.
        SdkApi.getInstance().postTopic(content,
                                       categoryId,
                                       images,
                                       BaseInfo.gameId,
                                       UserManager.getInstance().getUserToken(),
                                       authCheckListener);
    }

    /**
     * Accepts 1 to 1000 UTF-16 chars. For example, a 1001-char text fails and shows
     * topic_length_out_of_range formatted with 1 and 1000. Each failure shows a toast and returns
     * false.
     */
    private boolean validateContent(String feedContent) {
        final Activity mActivity = BasePage.getActivity();
        if ((feedContent == null) || (feedContent.length() < 1) || TextUtils.isEmpty(feedContent)) {
            String showText = mActivity.getString(AppResources.StringIds.topic_content_empty);
            ToastUtil.show(mActivity, showText);
            return false;
        } else if (feedContent.length() > 1000) {
            String temp = mActivity.getString(AppResources.StringIds.topic_length_out_of_range);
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
     * Returns false when logged in and true when logged out; it changes no page state either way.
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
        return new int[] { AppResources.ViewIds.topic_add_image_button };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        final Activity activity = getActivity();
        if (id == AppResources.ViewIds.topic_add_image_button) {
            // The picker opens only while no image is held; with one image or more, the
            // image_limit_reached toast is shown instead.
            if (getImageMap().size() < 1) {
                ImagePicker.pickImage(activity, CoreContext.getContentView().findViewById(AppResources.ViewIds.picker_anchor), this, true, false, new ImagePicker.PickCallback() {

                    @Override
                    public void onPicked(byte fromType, Bitmap bitmap, String filePath) {
                        if (bitmap != null) {
                            final LoadingDialog dialog = new LoadingDialog();
                            dialog.show();
                            addImage(bitmap, dialog, filePath);
                            getRootView().findViewById(AppResources.ViewIds.topic_add_image_button).setVisibility(View.GONE);
                            ((ViewGroup) getRootView().findViewById(AppResources.ViewIds.topic_image_group)).setVisibility(View.VISIBLE);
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
