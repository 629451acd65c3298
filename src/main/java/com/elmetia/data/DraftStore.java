/*
 * Keeps at most one draft, as a JSON string under the key "draft" in the private preferences file
 * elmetia_draft. saveDraft overwrites it, loadDraft parses it back, and clearDraft removes it.
 */
package com.elmetia.data;

import android.content.Context;

import com.lanvotec.util.KTLog;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The unsent topic kept in the app's preferences: {"content": text, "images": [file paths]}.
 */
public class DraftStore {

    /** The kept draft, or null when there is none. */
    public static JSONObject loadDraft(Context context) {
        String text = prefs(context).getString("draft", null);
        try {
            // Text that fails to parse is logged and treated as no draft, so the caller gets null
            // in both cases.
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            KTLog.e("DraftStore", "unreadable draft", e);
            return null;
        }
    }

    public static void saveDraft(Context context, String content, Collection<String> imagePaths) {
        try {
            // Any failure while building the JSON is logged and swallowed before anything is
            // written, so the previous draft stays.
            JSONObject draft = new JSONObject().put("content", content).put("images", new JSONArray(imagePaths));
            // apply writes in the background, so the call returns before the draft reaches disk.
            prefs(context).edit().putString("draft", draft.toString()).apply();
        } catch (Exception e) {
            KTLog.e("DraftStore", "draft not kept", e);
        }
    }

    public static void clearDraft(Context context) {
        prefs(context).edit().remove("draft").apply();
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("elmetia_draft", Context.MODE_PRIVATE);
    }
}
