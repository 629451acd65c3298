/*
 * Stand-in for the game's native libraries (Cocos2d-x engine, Lua game, passport and community
 * parts). The build compiles this one file into lib<name>.so for every name that
 * System.loadLibrary asks for. It implements each `native` method the Java side declares and hands
 * the call, with its arguments as strings, to nativegame.NativeCalls.record, where the start
 * prints it and tests read it. No game logic runs here.
 */
#include <jni.h>
#include <stdio.h>

static jstring from_int(JNIEnv *env, jlong value) {
  char buf[32];
  snprintf(buf, sizeof buf, "%lld", (long long) value);
  return (*env)->NewStringUTF(env, buf);
}

/* Records method with up to three arguments (NULL ends the list early). */
static void record(JNIEnv *env, const char *method, jstring a, jstring b, jstring c) {
  jstring args[3] = {a, b, c};
  int n = 0;
  while (n < 3 && args[n] != NULL) n++;
  jclass calls = (*env)->FindClass(env, "nativegame/NativeCalls");
  if (calls == NULL) return;
  jmethodID rec = (*env)->GetStaticMethodID(env, calls, "record", "(Ljava/lang/String;[Ljava/lang/String;)V");
  jobjectArray array = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
  for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, array, i, args[i]);
  (*env)->CallStaticVoidMethod(env, calls, rec, (*env)->NewStringUTF(env, method), array);
}

/* A null Java string is recorded as the text "null". */
static jstring text(JNIEnv *env, jstring s) {
  return s != NULL ? s : (*env)->NewStringUTF(env, "null");
}

JNIEXPORT void JNICALL Java_wyd_adapter_WydExtenderBase_callbackByMethodName(
    JNIEnv *env, jobject self, jlong addr, jstring method, jstring message) {
  record(env, "callbackByMethodName", from_int(env, addr), text(env, method), text(env, message));
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WYDWebView_didCloseWebView(JNIEnv *env, jclass cls) {
  record(env, "WYDWebView.didCloseWebView", NULL, NULL, NULL);
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WYDWebView_didFailLoadWebWithErrorMessage(
    JNIEnv *env, jclass cls, jstring message) {
  record(env, "WYDWebView.didFailLoadWebWithErrorMessage", text(env, message), NULL, NULL);
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WYDWebView_didFinishLoadWeb(JNIEnv *env, jclass cls) {
  record(env, "WYDWebView.didFinishLoadWeb", NULL, NULL, NULL);
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WZLocation_onDidFinish(JNIEnv *env, jclass cls, jint result) {
  record(env, "WZLocation.onDidFinish", from_int(env, result), NULL, NULL);
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WZLocation_onDidFinishWithMessage(
    JNIEnv *env, jclass cls, jint result, jstring message) {
  record(env, "WZLocation.onDidFinishWithMessage", from_int(env, result), text(env, message), NULL);
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WZSinaWeibo_sendWeiboCallback(JNIEnv *env, jclass cls, jint result) {
  record(env, "WZSinaWeibo.sendWeiboCallback", from_int(env, result), NULL, NULL);
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WZSinaWeibo_getFriendshipsCallback(
    JNIEnv *env, jclass cls, jint result, jstring friendships) {
  record(env, "WZSinaWeibo.getFriendshipsCallback", from_int(env, result), text(env, friendships), NULL);
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WZTencentWeibo_onWeiboFinish(JNIEnv *env, jclass cls, jint result) {
  record(env, "WZTencentWeibo.onWeiboFinish", from_int(env, result), NULL, NULL);
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WZTencentWeibo_onWeiboFinishWithMessage(
    JNIEnv *env, jclass cls, jint result, jstring message) {
  record(env, "WZTencentWeibo.onWeiboFinishWithMessage", from_int(env, result), text(env, message), NULL);
}
