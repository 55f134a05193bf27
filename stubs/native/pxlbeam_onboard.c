/*
 * Stand-in for the maker's native capture library pxlbeam_onboard (libpxlbeam_onboard.so).
 * Each JNI function only passes its arguments on to the Java stand-in engine
 * standin.engine.PxlBeamEngine (stubs/java/standin/engine), which does the work. The engine class
 * is loaded through the calling object's class loader, so it is the one of the caller's sandbox.
 */
#include <jni.h>

#define O "Ljava/lang/Object;"
#define S "Ljava/lang/String;"
#define ENGINE(name, sig, fail) \
    jclass e = engine(env, thiz); \
    jmethodID m = (*env)->GetStaticMethodID(env, e, name, "(" O sig); \
    if (m == NULL) return fail
#define W(name) JNICALL Java_com_elravex_PXLBeamOnBoard_PXLBeamWrapperAbstract_##name
#define N(name) JNICALL Java_com_elravex_PXLBeamOnBoard_NFCReaderActivity_##name

/* The engine class as the caller's class loader (or, for a static method, the class's) sees it. */
static jclass engine(JNIEnv *env, jobject thiz) {
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jclass cls = (*env)->IsInstanceOf(env, thiz, classClass) ? (jclass) thiz : (*env)->GetObjectClass(env, thiz);
    jobject loader = (*env)->CallObjectMethod(env, cls,
            (*env)->GetMethodID(env, classClass, "getClassLoader", "()Ljava/lang/ClassLoader;"));
    jclass loaderClass = (*env)->FindClass(env, "java/lang/ClassLoader");
    return (jclass) (*env)->CallObjectMethod(env, loader,
            (*env)->GetMethodID(env, loaderClass, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;"),
            (*env)->NewStringUTF(env, "standin.engine.PxlBeamEngine"));
}

JNIEXPORT void W(setPxlBeamListenerCallingClassNative)(JNIEnv *env, jobject thiz, jstring a) {
    ENGINE("setCallingClass", O ")V", );
    (*env)->CallStaticVoidMethod(env, e, m, thiz, a);
}

JNIEXPORT void W(importResourcesNative)(JNIEnv *env, jobject thiz, jstring a, jstring b) {
    ENGINE("importResources", O O ")V", );
    (*env)->CallStaticVoidMethod(env, e, m, thiz, a, b);
}

JNIEXPORT void W(setMonitoringServerInitialInfoNative)(JNIEnv *env, jobject thiz, jstring a, jstring b, jstring c, jstring d, jstring f) {
    ENGINE("setMonitoringInfo", O O O O O ")V", );
    (*env)->CallStaticVoidMethod(env, e, m, thiz, a, b, c, d, f);
}

JNIEXPORT void W(setAppDocFolderPath)(JNIEnv *env, jobject thiz, jstring a) {
    ENGINE("setAppDocFolderPath", O ")V", );
    (*env)->CallStaticVoidMethod(env, e, m, thiz, a);
}

JNIEXPORT jint W(initializeNative)(JNIEnv *env, jobject thiz, jint level, jstring a, jstring b, jintArray keys, jintArray values) {
    ENGINE("initialize", "I" O O O O ")I", 0);
    return (*env)->CallStaticIntMethod(env, e, m, thiz, level, a, b, keys, values);
}

JNIEXPORT void W(setAppID)(JNIEnv *env, jobject thiz, jstring a) {
    ENGINE("setAppID", O ")V", );
    (*env)->CallStaticVoidMethod(env, e, m, thiz, a);
}

JNIEXPORT void W(shutdownNative)(JNIEnv *env, jobject thiz) {
    ENGINE("shutdown", ")V", );
    (*env)->CallStaticVoidMethod(env, e, m, thiz);
}

JNIEXPORT void W(initImageGrabberNative)(JNIEnv *env, jobject thiz, jboolean oldApi, jboolean nexus5x, jstring a) {
    ENGINE("initImageGrabber", "ZZ" O ")V", );
    (*env)->CallStaticVoidMethod(env, e, m, thiz, oldApi, nexus5x, a);
}

JNIEXPORT void W(initBarcodeReader)(JNIEnv *env, jobject thiz) {
    ENGINE("initBarcodeReader", ")V", );
    (*env)->CallStaticVoidMethod(env, e, m, thiz);
}

JNIEXPORT jint W(startBarcodeRecognitionNative)(JNIEnv *env, jobject thiz, jobject config) {
    ENGINE("startBarcodeRecognition", O ")I", 0);
    return (*env)->CallStaticIntMethod(env, e, m, thiz, config);
}

JNIEXPORT jint W(stopBarcodeRecognitionNative)(JNIEnv *env, jobject thiz) {
    ENGINE("stopBarcodeRecognition", ")I", 0);
    return (*env)->CallStaticIntMethod(env, e, m, thiz);
}

JNIEXPORT jboolean W(isBarcodeRecognizingNative)(JNIEnv *env, jobject thiz) {
    ENGINE("isBarcodeRecognizing", ")Z", 0);
    return (*env)->CallStaticBooleanMethod(env, e, m, thiz);
}

JNIEXPORT jint W(startIdRecognitionNative)(JNIEnv *env, jobject thiz, jobject config) {
    ENGINE("startIdRecognition", O ")I", 0);
    return (*env)->CallStaticIntMethod(env, e, m, thiz, config);
}

JNIEXPORT jint W(stopIdRecognitionNative)(JNIEnv *env, jobject thiz) {
    ENGINE("stopIdRecognition", ")I", 0);
    return (*env)->CallStaticIntMethod(env, e, m, thiz);
}

JNIEXPORT jboolean W(isIdRecognizingNative)(JNIEnv *env, jobject thiz) {
    ENGINE("isIdRecognizing", ")Z", 0);
    return (*env)->CallStaticBooleanMethod(env, e, m, thiz);
}

JNIEXPORT jint W(startDocumentCapturingNative)(JNIEnv *env, jobject thiz, jobject config) {
    ENGINE("startDocumentCapture", O ")I", 0);
    return (*env)->CallStaticIntMethod(env, e, m, thiz, config);
}

JNIEXPORT jint W(stopDocumentCapturingNative)(JNIEnv *env, jobject thiz) {
    ENGINE("stopDocumentCapture", ")I", 0);
    return (*env)->CallStaticIntMethod(env, e, m, thiz);
}

JNIEXPORT jint W(notifySecondScanNative)(JNIEnv *env, jobject thiz) {
    ENGINE("notifySecondScan", ")I", 0);
    return (*env)->CallStaticIntMethod(env, e, m, thiz);
}

JNIEXPORT jint W(startFaceCaptureNative)(JNIEnv *env, jobject thiz, jobject config) {
    ENGINE("startFaceCapture", O ")I", 0);
    return (*env)->CallStaticIntMethod(env, e, m, thiz, config);
}

JNIEXPORT jint W(stopFaceCaptureNative)(JNIEnv *env, jobject thiz) {
    ENGINE("stopFaceCapture", ")I", 0);
    return (*env)->CallStaticIntMethod(env, e, m, thiz);
}

JNIEXPORT jstring W(getLibraryVersionNative)(JNIEnv *env, jobject thiz) {
    ENGINE("getLibraryVersion", ")" O, NULL);
    return (jstring) (*env)->CallStaticObjectMethod(env, e, m, thiz);
}

JNIEXPORT jint W(compareMrzVizNative)(JNIEnv *env, jobject thiz, jstring a, jstring b, jint length) {
    ENGINE("compareMrzViz", O O "I)I", 0);
    return (*env)->CallStaticIntMethod(env, e, m, thiz, a, b, length);
}

JNIEXPORT void W(tapToFocusNative)(JNIEnv *env, jobject thiz, jfloat x, jfloat y) {
    ENGINE("tapToFocus", "FF)V", );
    (*env)->CallStaticVoidMethod(env, e, m, thiz, (jdouble) x, (jdouble) y);
}

/* The camera views hand every preview frame over here. */
JNIEXPORT void JNICALL Java_com_elravex_PXLBeamOnBoard_Camera_CameraGLSurfaceView_frameNative(JNIEnv *env, jobject thiz, jbyteArray data, jint width, jint height, jint format) {
    ENGINE("frame", O "III)V", );
    (*env)->CallStaticVoidMethod(env, e, m, thiz, data, width, height, format);
}

JNIEXPORT void JNICALL Java_com_elravex_PXLBeamOnBoard_MonitoringServer_updateMonitoringInfoQueueNative(JNIEnv *env, jobject thiz, jboolean status) {
    ENGINE("updateMonitoringInfoQueue", "Z)V", );
    (*env)->CallStaticVoidMethod(env, e, m, thiz, status);
}

JNIEXPORT jboolean N(isNfcIncludedNative)(JNIEnv *env, jclass thiz) {
    ENGINE("isNfcIncluded", ")Z", 0);
    return (*env)->CallStaticBooleanMethod(env, e, m, thiz);
}

JNIEXPORT jobject N(getBacKeyNative)(JNIEnv *env, jobject thiz, jstring a, jstring b, jstring c) {
    ENGINE("getBacKey", O O O ")" O, NULL);
    return (*env)->CallStaticObjectMethod(env, e, m, thiz, a, b, c);
}

JNIEXPORT jobject N(getPassportServiceNative)(JNIEnv *env, jobject thiz, jobject isoDep) {
    ENGINE("getPassportService", O ")" O, NULL);
    return (*env)->CallStaticObjectMethod(env, e, m, thiz, isoDep);
}

JNIEXPORT jobject N(getPackageDataNative)(JNIEnv *env, jobject thiz, jobject service, jobject packageData) {
    ENGINE("getPackageData", O O ")" O, NULL);
    return (*env)->CallStaticObjectMethod(env, e, m, thiz, service, packageData);
}

JNIEXPORT jbyteArray N(getNFCImageByteArrayNative)(JNIEnv *env, jobject thiz, jobject service, jobject activity) {
    ENGINE("getNfcImage", O O ")" O, NULL);
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, e, m, thiz, service, activity);
}
