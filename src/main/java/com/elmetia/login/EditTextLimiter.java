/*
 * Caps an EditText at a character limit and shows a live count in a TextView. The constructor
 * reads two format templates once. bind installs a LengthFilter and a TextWatcher. The first
 * display and every later edit go through updateCount, which fills the remaining template or, past
 * the limit, the exceeded template with the overflow shown in red.
 */
package com.elmetia.login;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetia.res.AppResources;

public class EditTextLimiter {
    private String remainingTemplate;
    private String exceededTemplate;

    public EditTextLimiter(Context context) {
        remainingTemplate = context.getString(AppResources.StringIds.remainingCharsTemplate);
        exceededTemplate = context.getString(AppResources.StringIds.exceededCharsTemplate);
    }

    /**
     * The count is drawn from the current text before the filter is installed, so text that is
     * already longer than limit shows as exceeded.
     */
    public void bind(EditText editText, final TextView textView, final int limit) {
        String content = editText.getText().toString();
        updateCount(textView, content, limit);

        InputFilter[] filters = {
                new InputFilter.LengthFilter(limit)
        };
        editText.setFilters(filters);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateCount(textView, editable.toString(), limit);
            }
        });
    }

    private void updateCount(TextView textView, String content, int limit) {
        int inputCount = content.length();
        int differ = limit - inputCount;

        String text;
        if (differ < 0) {
            StringBuilder diffhtml = new StringBuilder();
            // Example: limit 10 with 13 characters gives differ -3, so the exceeded template
            // receives 3 inside the red font markup.
            diffhtml.append("<font color=\"#ff0000\">").append(0 - differ).append("</font>");
            text = String.format(exceededTemplate, diffhtml);
        } else {
            text = String.format(remainingTemplate, differ);
        }
        // Html.fromHtml makes the font tag from the exceeded branch render as color instead of
        // literal text.
        textView.setText(Html.fromHtml(text));
    }


}
