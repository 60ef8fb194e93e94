/*
 * Stand-in for the audio engine (FMOD and the native effect code on it) behind
 * com.valdelia.voicechanger.MainActivity's natives. It does no effect processing: main() reads
 * the recording, saveSound() writes that recording to the given path, and the other calls keep the
 * state they are told. libfmodL.so and libstlport_shared.so are built empty beside it.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *recording;
static long recordingSize;
static int playingId = -1, freq, freqSave, saving, released, state;

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_valdelia_voicechanger_MainActivity_##name

NATIVE(main)(JNIEnv *env, jobject self, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *data = malloc(size > 0 ? size : 1);
    size = (long) fread(data, 1, size, f);
    fclose(f);
    pthread_mutex_lock(&lock);
    free(recording);
    recording = data;
    recordingSize = size;
    released = 0;
    pthread_mutex_unlock(&lock);
}

NATIVE(saveSound)(JNIEnv *env, jobject self, jint id, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&lock);
    FILE *f = fopen(p, "wb");
    if (f) {
        if (recording) fwrite(recording, 1, recordingSize, f);
        fclose(f);
        saving = id;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

NATIVE(playSound)(JNIEnv *env, jobject self, jint id) { playingId = playingId == id ? -1 : id; }
NATIVE(updateFreq)(JNIEnv *env, jobject self, jint value) { freq = value; }
NATIVE(updateFreqSave)(JNIEnv *env, jobject self, jint value) { freqSave = value; }
NATIVE(releaseSound)(JNIEnv *env, jobject self) { playingId = -1; }
NATIVE(releaseSave)(JNIEnv *env, jobject self) { saving = 0; }

NATIVE(release)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    free(recording);
    recording = NULL;
    recordingSize = 0;
    playingId = -1;
    released = 1;
    pthread_mutex_unlock(&lock);
}

NATIVE(setStateCreate)(JNIEnv *env, jobject self) { state = 1; }
NATIVE(setStateStart)(JNIEnv *env, jobject self) { state = 2; }
NATIVE(setStateStop)(JNIEnv *env, jobject self) { state = 3; }
NATIVE(setStateDestroy)(JNIEnv *env, jobject self) { state = 4; }
