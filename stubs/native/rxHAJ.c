/*
 * Stand-in for the app's native library rxHAJ, which is not part of this tree. Every native key
 * method of the app returns the text of the system property named after it ("rxHAJ." + method
 * name), or "" when it is unset. It holds no key and decodes nothing: whoever runs the app sets
 * those properties (the README names them).
 */
#include <jni.h>
#include <stdio.h>

static jstring setting(JNIEnv *env, const char *method) {
    char name[64];
    snprintf(name, sizeof name, "rxHAJ.%s", method);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

#define KEY(cls, method) \
    JNIEXPORT jstring JNICALL Java_com_torvitra_nightowl_##cls##_##method(JNIEnv *env, jobject self) { \
        return setting(env, #method); \
    }

KEY(MoviesActivity, ldavV)
KEY(MoviesActivity, fiWiO)
KEY(MoviesActivity, vnEuU)
KEY(ServerCrash, vnEuI)
KEY(TodayPick, WjUd)
KEY(MovieInfo, DVdigE)
KEY(MovieInfo, thFzn)
KEY(MovieInfo, ssGDJ)
KEY(MovieInfo, qZPxo)
KEY(MovieInfo, niMPW)
KEY(SeriesInfo, DmEZv)
KEY(SeriesInfo, HeFtf)
KEY(SeriesInfo, Vztqv)
KEY(SeriesInfo, NRPVR)
KEY(SeriesInfo, ebywm)
