package wyd.adapter;

import android.content.Intent;

/**
 * The activity's lifecycle as a bridge receives it once registered with WydDelegateManager.
 */
public interface WydDelegateBase
{
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onFinish();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
