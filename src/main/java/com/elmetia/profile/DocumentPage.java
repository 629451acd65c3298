package com.elmetia.profile;

import android.view.View;
import android.widget.TextView;

import com.elmetia.res.AppResources;

/**
 * Shows a text, such as the user terms or the privacy policy, under a title bar with a back button.
 */
public class DocumentPage extends BasePage {
    private String content;

    public DocumentPage(String content) {
        super(true);
        this.content = content;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.document_page;
    }

    @Override
    protected void initViews(View v) {
        ((TextView) v.findViewById(AppResources.ViewIds.document_text)).setText(content);
    }
}
