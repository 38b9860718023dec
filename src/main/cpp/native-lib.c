/*
 * native-lib: the server addresses behind Constant's native getters. The build passes them as
 * string defines (SOCKET_URL, BASE_APP_URL, PRIVACY_POLICY_URL).
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_zalrerel_livetalkapps_Constant_getSocketUrl(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, SOCKET_URL);
}

JNIEXPORT jstring JNICALL
Java_com_zalrerel_livetalkapps_Constant_baseAppUrl(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, BASE_APP_URL);
}

JNIEXPORT jstring JNICALL
Java_com_zalrerel_livetalkapps_Constant_getPrivacyPolicyUrl(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, PRIVACY_POLICY_URL);
}
