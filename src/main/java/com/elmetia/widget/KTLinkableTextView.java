/*
 * Registered link strings are matched against the text only when setLinkableText runs, so
 * addLinkText calls must come first. The listener is read at click time and can be set at any
 * point.
 */
package com.elmetia.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A text in which each occurrence of the registered link texts is a link; a touched link is
 * handed to the OnLinkClickListener with its text.
 */
public class KTLinkableTextView extends TextView {
    private final ArrayList<String> linkTexts = new ArrayList<String>();
    private OnLinkClickListener listener;

    public interface OnLinkClickListener {
        void onLinkClick(View v, String linkString);
    }

    public KTLinkableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLinkText(String text) {
        linkTexts.add(text);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    public void setLinkableText(String text) {
        SpannableString spannable = new SpannableString(text);
        for (final String link : linkTexts) {
            // Marks every non-overlapping occurrence by searching again from the end of the last
            // match, e.g. "ab" in "ababab" at 0, 2 and 4. An empty link text is skipped, because
            // it would match at every index without advancing.
            int start = text.indexOf(link);
            while (link.length() > 0 && start >= 0) {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onLinkClick(widget, link);
                        }
                    }
                }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(link, start + link.length());
            }
        }
        setText(spannable);
        // LinkMovementMethod routes touches on the text to the ClickableSpans; without it the
        // links would not respond.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
