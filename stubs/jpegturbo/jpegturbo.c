/*
 * Stand-in for the native library "jpegturbo" (libjpeg-turbo bindings loaded by
 * cn.garrilix.lib.utils.ImageFileUtils). It does the same work through android.graphics:
 * JPEG files are written with Bitmap.compress and read back with BitmapFactory, sampled down
 * towards the requested size. Built by the pom with the machine's gcc.
 */
#include <jni.h>

static int check(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

/* Writes the bitmap as a JPEG of the given quality; 0 on success, -1 on failure. */
JNIEXPORT jint JNICALL
Java_cn_garrilix_lib_utils_ImageFileUtils_saveBitmapUsingJpegTurbo(JNIEnv *env, jclass clazz,
        jobject bitmap, jint quality, jstring filename) {
    if (bitmap == NULL || filename == NULL) {
        return -1;
    }
    jclass formatClass = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    if (check(env) || formatClass == NULL) return -1;
    jfieldID jpegField = (*env)->GetStaticFieldID(env, formatClass, "JPEG",
            "Landroid/graphics/Bitmap$CompressFormat;");
    if (check(env)) return -1;
    jobject jpeg = (*env)->GetStaticObjectField(env, formatClass, jpegField);

    jclass streamClass = (*env)->FindClass(env, "java/io/FileOutputStream");
    if (check(env) || streamClass == NULL) return -1;
    jmethodID streamInit = (*env)->GetMethodID(env, streamClass, "<init>", "(Ljava/lang/String;)V");
    jobject stream = (*env)->NewObject(env, streamClass, streamInit, filename);
    if (check(env) || stream == NULL) return -1;

    jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
    jmethodID compress = (*env)->GetMethodID(env, bitmapClass, "compress",
            "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z");
    jboolean ok = (*env)->CallBooleanMethod(env, bitmap, compress, jpeg, quality, stream);
    int failed = check(env);
    jmethodID close = (*env)->GetMethodID(env, streamClass, "close", "()V");
    (*env)->CallVoidMethod(env, stream, close);
    failed |= check(env);
    return (!failed && ok) ? 0 : -1;
}

/*
 * Reads a JPEG file, sampled down by the largest whole factor that keeps the shorter side at
 * least sampleHeight and the longer side at least sampleWidth; null when it can't be read.
 */
JNIEXPORT jobject JNICALL
Java_cn_garrilix_lib_utils_ImageFileUtils_loadBitmapSampleUsingJpegTurbo(JNIEnv *env, jclass clazz,
        jint sampleWidth, jint sampleHeight, jstring filename) {
    if (filename == NULL) {
        return NULL;
    }
    jclass optionsClass = (*env)->FindClass(env, "android/graphics/BitmapFactory$Options");
    if (check(env) || optionsClass == NULL) return NULL;
    jmethodID optionsInit = (*env)->GetMethodID(env, optionsClass, "<init>", "()V");
    jobject options = (*env)->NewObject(env, optionsClass, optionsInit);
    if (check(env) || options == NULL) return NULL;
    jfieldID justBounds = (*env)->GetFieldID(env, optionsClass, "inJustDecodeBounds", "Z");
    jfieldID sampleSize = (*env)->GetFieldID(env, optionsClass, "inSampleSize", "I");
    jfieldID outWidth = (*env)->GetFieldID(env, optionsClass, "outWidth", "I");
    jfieldID outHeight = (*env)->GetFieldID(env, optionsClass, "outHeight", "I");

    jclass factoryClass = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    if (check(env) || factoryClass == NULL) return NULL;
    jmethodID decodeFile = (*env)->GetStaticMethodID(env, factoryClass, "decodeFile",
            "(Ljava/lang/String;Landroid/graphics/BitmapFactory$Options;)Landroid/graphics/Bitmap;");

    (*env)->SetBooleanField(env, options, justBounds, JNI_TRUE);
    (*env)->CallStaticObjectMethod(env, factoryClass, decodeFile, filename, options);
    if (check(env)) return NULL;
    jint width = (*env)->GetIntField(env, options, outWidth);
    jint height = (*env)->GetIntField(env, options, outHeight);
    if (width <= 0 || height <= 0) {
        return NULL;
    }
    jint longSide = width > height ? width : height;
    jint shortSide = width > height ? height : width;
    jint sample = 1;
    while (sampleWidth > 0 && sampleHeight > 0
            && longSide / (sample + 1) >= sampleWidth && shortSide / (sample + 1) >= sampleHeight) {
        sample++;
    }
    (*env)->SetBooleanField(env, options, justBounds, JNI_FALSE);
    (*env)->SetIntField(env, options, sampleSize, sample);
    jobject result = (*env)->CallStaticObjectMethod(env, factoryClass, decodeFile, filename, options);
    if (check(env)) return NULL;
    return result;
}
