/*
 * Validates one email address locally, then asks SdkApi.retrievePassword to act on it for the
 * current game id, with a loading dialog up during the request. The response is handled on the UI
 * thread only while the page is not destroyed. Success shows a toast and closes the page. Failure
 * shows a message chosen by code 150201, by the ErrorCodes table or by a fixed English fallback.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.util.KeyboardUtil;
import com.elmetia.api.SdkApi;
import com.elmetia.core.ErrorCodes;
import com.elmetia.login.LoadingDialog;
import com.elmetia.model.BaseInfo;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.res.AppResources;

import java.util.HashMap;

/**
 * Page that sends an email address through retrievePassword. The request starts from the title bar
 * button, not from a view listed in getClickableIds.
 */
public class RetrievePasswordPage extends BasePage {

    public RetrievePasswordPage(boolean isSubPage){
        super(isSubPage);
    }

    @Override
    protected int getLayoutId(){
        return AppResources.LayoutIds.retrieve_password_page;
    }

    @Override
    protected void initViews(View v){
        // The description view is made visible and filled from a string resource id through
        // TextView.setText(int).
        final TextView descTextView = (TextView)v.findViewById(AppResources.ViewIds.description_text);
        descTextView.setVisibility(View.VISIBLE);
        descTextView.setText(AppResources.StringIds.retrieve_password_description);

    }

    @Override
    protected void setupTitleBar(final Activity activity, final View parentView) {
        TitleBarInfo title = getTitleBarInfo();
        title.title = activity.getString(AppResources.StringIds.retrieve_password_title);
        // The action hides the keyboard, then reads the email field from parentView at click time,
        // so the text it checks is current.
        addTitleAction(AppResources.DrawableIds.title_button, AppResources.DrawableIds.title_button_selected,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtil.hideKeyboard(v);
                        final EditText emailEditText = (EditText) parentView.findViewById(AppResources.ViewIds.email_edit);
                        final String emailAddress = emailEditText.getEditableText().toString();
                        if(validateEmail(emailAddress)){
                            final LoadingDialog dialog = new LoadingDialog();
                            dialog.show();
                            // gameId is sent as its decimal string along with the typed address.
                            SdkApi.getInstance().retrievePassword(BaseInfo.gameId+"",emailAddress, new ResponseListener() {
                                @Override
                                public void onResponse(final Response response) {
                                    if(!RetrievePasswordPage.this.isDestroyed()){
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The dialog is dismissed on the UI thread together
                                                // with the result handling, inside the isDestroyed
                                                // check.
                                                dialog.dismiss();
                                                if(response.isSuccess()){
                                                    String message = activity.getString(AppResources.StringIds.retrieve_password_success);
                                                    Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
                                                    close();
                                                }else{
                                                    String errorMessage;
                                                    // Code 150201 gets a local message. Any other code
                                                    // starts from the fixed fallback text, which is
                                                    // replaced when ErrorCodes holds an entry for the
                                                    // code's decimal string.
                                                    if(response.getErrorCode()==150201){
                                                        errorMessage = activity.getString(AppResources.StringIds.error_150201);
                                                    }else {
                                                        errorMessage = "getback password failed";
                                                        HashMap<String, String> errorCodes = ErrorCodes.getMessages();
                                                        String key = "" + response.getErrorCode();
                                                        if (errorCodes.containsKey(key)) {
                                                            errorMessage = errorCodes.get(key);

                                                        }
                                                    }
                                                    Toast.makeText(activity,errorMessage,Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }

                                }
                            });
                        }
                    }
                }
        );
        applyTitleBar(title);
    }


    @Override
    public int[] getClickableIds() {
        // No views are registered for clicks; the only action is the title button.
        return null;
    }


    @Override
    protected void onResume() {

    }

    @Override
    public void onDisplayChanged(boolean shown) {

    }

    /**
     * Shows a toast and returns false on the first failed check, so the request is never sent for
     * empty or malformed input.
     */
    private boolean validateEmail(String emailAddress){
        Activity activity = getActivity();
        if (emailAddress == null || emailAddress.length() < 1) {
            String showText = activity.getString(AppResources.StringIds.email_empty);
            showToast(showText);
            return false;
        }

        if(!emailAddress.matches("^([a-zA-Z0-9_.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$")){
            String showText = activity.getString(AppResources.StringIds.email_invalid);
            showToast(showText);
            return false;

        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    /**
     * Null text is skipped, so a missing string shows no toast.
     */
    private void showToast(String text) {
        if(text!=null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
