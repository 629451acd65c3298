/*
 * Offers two ways to find friends: one social network row and one contacts row. The constructor
 * picks the network from SdkVersion.getPlatform. Platform 0 gets the Sina Weibo type key, icon and
 * name, and any other value gets the Facebook ones. initData runs setupViews, which binds both
 * rows, fills the header from the chosen icon and name, sets the title and attaches click
 * handlers. bindViews must run before setClickListeners, because the rows stay null until they are
 * bound.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.plugin.sns.KTSNSAccount;
import com.elmetia.core.AppContext;
import com.elmetia.core.SdkVersion;
import com.elmetia.res.AppResources;

public class SnsFriendSourcePage extends BasePage {

    /**
     * Null until bindViews runs; both rows receive their click handlers in setClickListeners.
     */
    private LinearLayout snsRow;
    private LinearLayout contactsRow;

    private int iconResId;
    /**
     * Plugin key passed to both KTSNS.account and KTSNS.authorize, so the account lookup and the
     * authorization always use the same network.
     */
    private String snsType;
    private String snsName;

    public SnsFriendSourcePage() {
        super(true);

        // The activity is read here only to resolve the network's display name from string
        // resources.
        Activity activity = BasePage.getActivity();
        if (SdkVersion.getPlatform() == 0) {
            snsType = "sina_weibo";
            iconResId = AppResources.DrawableIds.sinaWeiboIcon;
            snsName = activity.getResources().getString(AppResources.StringIds.sinaWeiboName);
        } else {
            snsType = "facebook";
            iconResId = AppResources.DrawableIds.facebookIcon;
            snsName = activity.getResources().getString(AppResources.StringIds.facebookName);
        }
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.snsFriendSource;
    }

    @Override
    protected void initViews(View parentView) {

    }

    @Override
    protected void initData() {
        setupViews();
    }

    @Override
    public void onDisplayChanged(boolean shown) {
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();

    }

    public void bindViews() {
        snsRow = (LinearLayout) getRootView().findViewById(AppResources.ViewIds.snsRow);
        contactsRow = (LinearLayout) getRootView().findViewById(AppResources.ViewIds.contactsRow);
    }

    /**
     * Uses the icon and name chosen in the constructor, so it shows the same network that the
     * click handler uses.
     */
    public void setupHeader() {
        ImageView image = (ImageView) getRootView().findViewById(AppResources.ViewIds.snsIcon);
        image.setImageResource(iconResId);

        TextView describe = (TextView) getRootView().findViewById(AppResources.ViewIds.snsDescription);
        describe.setText(snsName);
    }

    public void setClickListeners() {
        // When an account is already stored for snsType, its account page opens at once. Otherwise
        // authorization runs first, and the account page opens only on success; a failure leaves
        // this page as it is.
        snsRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The plugin calls receive the app context from AppContext rather than this page's
                // activity.
                Context context = AppContext.getContext();
                KTSNSAccount account = KTSNS.account(context, snsType);
                if (account != null) {
                    SnsAccountPage page = new SnsAccountPage(account, false);
                    openPage(page);
                } else {
                    KTSNS.authorize(context, snsType, new KTPluginExecutor.Callback() {

                        @Override
                        public void onExecutionSuccess(Object obj) {
                            // The success result is cast to KTSNSAccount, so the plugin must
                            // return an account object here.
                            KTSNSAccount authorizedAccount = (KTSNSAccount) obj;
                            SnsAccountPage page = new SnsAccountPage(authorizedAccount, false);
                            openPage(page);

                        }

                        @Override
                        public void onExecutionFailure(KTPluginError obj) {
                        }
                    });
                }
            }
        });

        // The contacts row needs no account and always opens a new ContactsPage.
        contactsRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContactsPage page = new ContactsPage();
                openPage(page);
            }
        });
    }

    public void setupTitleBar() {
        BasePage.TitleBarInfo titleInfo = getTitleBarInfo();
        titleInfo.title = BasePage.getActivity().getResources().getString(AppResources.StringIds.snsFriendSourceTitle);
        applyTitleBar(titleInfo);
    }

    /**
     * Binding comes first because setupHeader and setClickListeners both depend on the root view's
     * children, and the click handlers use the bound rows.
     */
    private void setupViews() {
        bindViews();
        setupHeader();
        setupTitleBar();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }

}
