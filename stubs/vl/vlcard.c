/*
 * Stand-in for libAndroidVLCard, the native driving-licence OCR engine that com.minovel.VL.VLCardAPI loads
 * with System.loadLibrary("AndroidVLCard"). The engine cannot be had. This library keeps its licence check
 * in force: VLKernalInit accepts only a licence key signed by the engine's vendor, and this stand-in holds no
 * vendor key to verify a signature with, so every init is refused. Without a successful init nothing is
 * recognised and no result is given.
 *
 * Return codes of VLKernalInit: 0 ready, -1 no licence key given, -2 licence key not valid.
 * VLRecognizeNV21 answers -3 (engine not initialised) and VLGetResult gives null, as no init succeeds.
 * Built with gcc (-shared -fPIC) against the JDK's JNI headers; see pom.xml.
 */
#include <jni.h>
#include <string.h>

#define VL_OK 0
#define VL_NO_LICENCE (-1)
#define VL_BAD_LICENCE (-2)
#define VL_NOT_READY (-3)

/* Checks the licence key (value1). A valid key carries the vendor's signature over the device; with no
 * vendor key here none can be verified. */
static int check_licence(JNIEnv *env, jstring key) {
    const char *text;
    size_t len;
    if (key == NULL) {
        return VL_NO_LICENCE;
    }
    text = (*env)->GetStringUTFChars(env, key, NULL);
    if (text == NULL) {
        return VL_NO_LICENCE;
    }
    len = strlen(text);
    (*env)->ReleaseStringUTFChars(env, key, text);
    return len == 0 ? VL_NO_LICENCE : VL_BAD_LICENCE;
}

JNIEXPORT jint JNICALL Java_com_minovel_VL_VLCardAPI_VLKernalInit(JNIEnv *env, jobject self, jstring value1,
        jstring value2, jstring value3, jint width, jint height, jobject telephonyManager, jobject context) {
    return check_licence(env, value1);
}

JNIEXPORT void JNICALL Java_com_minovel_VL_VLCardAPI_VLKernalUnInit(JNIEnv *env, jobject self) {
    /* nothing was set up */
}

JNIEXPORT jint JNICALL Java_com_minovel_VL_VLCardAPI_VLRecognizeNV21(JNIEnv *env, jobject self, jbyteArray data,
        jint width, jint height, jcharArray vcNum, jint numLen) {
    return VL_NOT_READY;
}

JNIEXPORT jstring JNICALL Java_com_minovel_VL_VLCardAPI_VLGetResult(JNIEnv *env, jobject self, jint index) {
    return NULL;
}
