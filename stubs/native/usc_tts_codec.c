/*
 * Stand-in for the native codec behind cn.gardario.utils.UscTtsCodec (a host library that is not
 * to be had). It is a plain run-length codec: compress writes (count, byte) pairs, extract expands
 * them. The caller loads it with System.load; the build compiles it with gcc for this machine.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define SUCCESS -10000
#define SOURCE_DATA_ERROR -9997
#define JNI_INPUT_NULL -9994
#define JNI_HANDLE_ZERO -9993
#define JNI_SOURCE_LENGTH_INVALID -9992

typedef struct {
    jboolean spi_mode;
} codec_t;

static void set_error(JNIEnv *env, jintArray error, jint code) {
    if (error != NULL && (*env)->GetArrayLength(env, error) > 0) {
        (*env)->SetIntArrayRegion(env, error, 0, 1, &code);
    }
}

static jbyteArray to_array(JNIEnv *env, const jbyte *data, jsize length) {
    jbyteArray out = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, out, 0, length, data);
    return out;
}

JNIEXPORT jint JNICALL Java_cn_gardario_utils_UscTtsCodec_CodecInit(JNIEnv *env, jobject self,
        jlongArray handle, jboolean spi_mode) {
    codec_t *codec;
    jlong value;
    if (handle == NULL) {
        return JNI_INPUT_NULL;
    }
    codec = malloc(sizeof(codec_t));
    codec->spi_mode = spi_mode;
    value = (jlong) (intptr_t) codec;
    (*env)->SetLongArrayRegion(env, handle, 0, 1, &value);
    return SUCCESS;
}

JNIEXPORT jint JNICALL Java_cn_gardario_utils_UscTtsCodec_CodecFini(JNIEnv *env, jobject self,
        jlong handle) {
    if (handle == 0) {
        return JNI_HANDLE_ZERO;
    }
    free((codec_t *) (intptr_t) handle);
    return SUCCESS;
}

JNIEXPORT jbyteArray JNICALL Java_cn_gardario_utils_UscTtsCodec_CodecCompress(JNIEnv *env,
        jobject self, jlong handle, jbyteArray pcm, jintArray error) {
    jsize length, i, n = 0;
    jbyte *in, *out;
    jbyteArray result;
    if (handle == 0) {
        set_error(env, error, JNI_HANDLE_ZERO);
        return NULL;
    }
    if (pcm == NULL) {
        set_error(env, error, JNI_INPUT_NULL);
        return NULL;
    }
    length = (*env)->GetArrayLength(env, pcm);
    in = (*env)->GetByteArrayElements(env, pcm, NULL);
    out = malloc(2 * (size_t) length + 1);
    for (i = 0; i < length;) {
        jsize run = 1;
        while (i + run < length && run < 255 && in[i + run] == in[i]) {
            run++;
        }
        out[n++] = (jbyte) run;
        out[n++] = in[i];
        i += run;
    }
    (*env)->ReleaseByteArrayElements(env, pcm, in, JNI_ABORT);
    result = to_array(env, out, n);
    free(out);
    set_error(env, error, SUCCESS);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_cn_gardario_utils_UscTtsCodec_CodecExtract(JNIEnv *env,
        jobject self, jlong handle, jbyteArray packed, jintArray error) {
    jsize length, i, n = 0;
    jbyte *in, *out;
    jbyteArray result;
    if (handle == 0) {
        set_error(env, error, JNI_HANDLE_ZERO);
        return NULL;
    }
    if (packed == NULL) {
        set_error(env, error, JNI_INPUT_NULL);
        return NULL;
    }
    length = (*env)->GetArrayLength(env, packed);
    if (length % 2 != 0) {
        set_error(env, error, JNI_SOURCE_LENGTH_INVALID);
        return NULL;
    }
    in = (*env)->GetByteArrayElements(env, packed, NULL);
    out = malloc((size_t) length / 2 * 255 + 1);
    for (i = 0; i < length; i += 2) {
        int run = (unsigned char) in[i];
        if (run == 0) {
            break;
        }
        memset(out + n, in[i + 1], run);
        n += run;
    }
    (*env)->ReleaseByteArrayElements(env, packed, in, JNI_ABORT);
    if (i < length) {
        free(out);
        set_error(env, error, SOURCE_DATA_ERROR);
        return NULL;
    }
    result = to_array(env, out, n);
    free(out);
    set_error(env, error, SUCCESS);
    return result;
}
