/*
 * Tab that shows the signed-in user's avatar as its indicator icon, or a plain profile icon when
 * signed out, plus a badge. It listens to UserManager for login state, BadgeManager for the badge
 * and ChangeNotifier for profile edits. refresh replays any pending change from these three
 * through the same handlers. An avatar comes either as a Bitmap in the change data or from loading
 * the user's head url through AvatarLoader. Each result goes to setAvatar, which sizes the icon,
 * crops the image to a circle and falls back to a default image when given null.
 */
package com.elmetia.tab;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.callback.AvatarCallback;
import com.elmetia.core.AppContext;
import com.elmetia.core.BadgeStatus;
import com.elmetia.core.ProfileStatus;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.events.BadgeManager;
import com.elmetia.manager.ChangeNotifier;
import com.elmetia.manager.ProfileChange;
import com.elmetia.manager.UserManager;
import com.elmetia.res.R;
import com.elmetia.tools.ImageLoader;

import java.util.HashMap;

public class ProfileTabPage extends TabPage implements BadgeManager.Listener, ChangeNotifier.ChangeListener, UserManager.UserChangeListener {

    /**
     * Notified only from onTabLeave's branch for a tab that is not current, after an avatar loads;
     * it may be null.
     */
    private AvatarCallback avatarCallback;

    public ProfileTabPage(Activity activity, ViewGroup tabIndicator, AvatarCallback listener) {
        super(activity, tabIndicator);

        avatarCallback = listener;

        UserManager.getInstance().addListener(this);
        BadgeManager.getInstance().addListener(this);
        ChangeNotifier.getInstance().addListener(this);
    }

    @Override
    protected void refresh() {
        // A non-null pending change from a manager is replayed through the handler that a live
        // event would call.
        ProfileChange changes = UserManager.getInstance().getPendingChange(this);
        if (changes != null) {
            onLoginStateChanged(changes.loggedIn);
        }

        // The badge handler gets the current badge state, not the pending change itself.
        if (BadgeManager.getInstance().getPendingChange(this) != null) {
            onBadgeChanged(ProfileStatus.getInstance().getBadgeStatus());
        }

        changes = ChangeNotifier.getInstance().getPendingChange(this);
        if (changes != null) {
            onProfileChanged(changes);
        }
    }

    @Override
    public boolean onLoginStateChanged(boolean isFullLogin) {
        // Signed in: the avatar is loaded only when this tab is current; otherwise nothing changes
        // here, and onTabLeave loads it at the next switch.
        if (isFullLogin) {
            if (TabManager.getInstance().getCurrentIndex() == index) {
                // getCurrentUser must be non-null here; an empty head url shows the default avatar
                // instead of loading.
                if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().headUrl)) {
                    AvatarLoader.init();
                    AvatarLoader.getInstance().load(ImageLoader.resolveUrl(UserManager.getInstance().getCurrentUser().headUrl), new BitmapLoadListener() {

                        @Override
                        public void onLoadFailed() {
                        }

                        @Override
                        public void onLoaded(Bitmap result) {
                            // A null result keeps the current icon; load failures are ignored.
                            if (result != null) {
                                setAvatar(result);
                            }
                        }
                    });
                } else {
                    setAvatar(null);
                }

            }

        } else {

            // Signed out: the circular avatar is replaced by the full-size profile icon.
            showProfileIcon();
        }
        return false;
    }

    @Override
    public void onTabLeave() {
        if (UserManager.getInstance().getCurrentUser() != null) {
            // Both branches load the same url; only the branch for a tab that is not current
            // notifies avatarCallback.
            if (TabManager.getInstance().getCurrentIndex() == this.index) {
                if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().headUrl)) {
                    AvatarLoader.init();
                    AvatarLoader.getInstance().load(ImageLoader.resolveUrl(UserManager.getInstance().getCurrentUser().headUrl), new BitmapLoadListener() {

                        @Override
                        public void onLoadFailed() {
                        }

                        @Override
                        public void onLoaded(Bitmap result) {
                            if (result != null) {
                                setAvatar(result);
                            }
                        }
                    });
                } else {
                    setAvatar(null);
                }
            } else {

                if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().headUrl)) {
                    AvatarLoader.init();
                    AvatarLoader.getInstance().load(ImageLoader.resolveUrl(UserManager.getInstance().getCurrentUser().headUrl), new BitmapLoadListener() {

                        @Override
                        public void onLoadFailed() {
                        }

                        @Override
                        public void onLoaded(Bitmap result) {
                            if (result != null) {
                                setAvatar(result);
                                // Fires only after a successful load, never on the default-avatar
                                // path.
                                if (avatarCallback != null) {
                                    avatarCallback.onAvatarChanged();
                                }
                            }
                        }
                    });
                } else {
                    setAvatar(null);
                }

            }
        }
    }

    @Override
    public boolean onBadgeChanged(BadgeStatus status) {
        // Badge visibility follows status.hasBadge, and status must be non-null.
        ImageView imageview = (ImageView) tabIndicator.findViewById(R.id.tab_badge);
        if (status.hasBadge()) {
            imageview.setVisibility(View.VISIBLE);
        } else {
            imageview.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean onProfileChanged(ProfileChange profile) {
        if (UserManager.getInstance().getCurrentUser() != null) {
            Bitmap bitmap = null;
            // An image already carried in the change data under "avatar" is used directly, with
            // no network load.
            if (profile != null) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> map = (HashMap<String, Object>) profile.data;
                if (map != null) {
                    // The value under "avatar" must be a Bitmap, not a url string, or this cast
                    // throws.
                    bitmap = (Bitmap) map.get("avatar");
                }
            }

            if (bitmap != null) {
                setAvatar(bitmap);
            } else {
                // Both branches below resolve and load the head url the same way, so the
                // current-tab check does not change the outcome.
                if (TabManager.getInstance().getCurrentIndex() == index) {
                    if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().headUrl)) {
                        AvatarLoader.init();
                        AvatarLoader.getInstance().load(ImageLoader.resolveUrl(UserManager.getInstance().getCurrentUser().headUrl), new BitmapLoadListener() {

                            @Override
                            public void onLoadFailed() {
                            }

                            @Override
                            public void onLoaded(Bitmap result) {
                                if (result != null) {
                                    setAvatar(result);
                                }
                            }
                        });
                    } else {
                        setAvatar(null);
                    }

                } else {

                    String avatarPath = UserManager.getInstance().getCurrentUser().headUrl;
                    if (!TextUtils.isEmpty(avatarPath)) {
                        avatarPath = ImageLoader.resolveUrl(avatarPath);
                        AvatarLoader.init();
                        AvatarLoader.getInstance().load(avatarPath, new BitmapLoadListener() {

                            @Override
                            public void onLoadFailed() {
                            }

                            @Override
                            public void onLoaded(Bitmap result) {
                                if (result != null) {
                                    setAvatar(result);
                                }
                            }
                        });
                    } else {
                        setAvatar(null);
                    }

                }
            }

        }
        return false;
    }

    /**
     * Draws bitmap, or the default avatar when bitmap is null, as a circle on the tab icon. The
     * icon is made square at 80% of the smaller configured dimension. For example, a width of 60
     * px and a height of 50 px give a minimum of 50, and (int)(0.8 * 50) = 40, so the box is 40 by
     * 40.
     */
    public void setAvatar(Bitmap bitmap) {
        Context context = AppContext.getContext();
        Resources resources = context.getResources();

        // 如果没有取到头像，使用默认头像
        if (bitmap == null) {
            // The default is decoded again on each call that has no avatar.
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.default_avatar);// 默认头像
        }

        if (tabIndicator != null) {
            ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
            if (icon != null) {
                int maxWidth = resources.getDimensionPixelSize(R.dimen.tab_icon_width);
                int maxHeight = resources.getDimensionPixelSize(R.dimen.tab_icon_height);

                int size = Math.min(maxWidth, maxHeight);
                size = (int) (0.8f * size);

                // The icon's parent must be a FrameLayout for this cast to hold; when the icon has
                // no params, a new set holding only the size is made.
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) icon.getLayoutParams();
                if (param == null) {
                    param = new FrameLayout.LayoutParams(size, size);
                } else {
                    param.width = size;
                    param.height = size;
                }
                icon.setLayoutParams(param);

                // 头像切圆效果
                bitmap = BitmapUtil.createCircleBitmapWithBorder(bitmap, 2, Color.WHITE);

                // The image was cropped to a circle with a white border of width 2; FIT_XY
                // stretches it to the square box set above.
                icon.setScaleType(ImageView.ScaleType.FIT_XY);
                icon.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Undoes setAvatar's square sizing: it restores the icon box to the full configured width and
     * height, centres the image without scaling and shows the static profile drawable.
     */
    public void showProfileIcon() {
        ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
        if (icon != null) {
            Context context = AppContext.getContext();
            Resources resources = context.getResources();

            int maxWidth = resources.getDimensionPixelSize(R.dimen.tab_icon_width);
            int maxHeight = resources.getDimensionPixelSize(R.dimen.tab_icon_height);

            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) icon.getLayoutParams();
            if (param == null) {
                param = new FrameLayout.LayoutParams(maxWidth, maxHeight);
            } else {
                param.width = maxWidth;
                param.height = maxHeight;
            }
            icon.setLayoutParams(param);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setImageResource(R.drawable.tab_profile);

        }
    }
}
