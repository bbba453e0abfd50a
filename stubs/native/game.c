/*
 * Stand-in for the game's native library (libcocos2dcpp.so), which the engine loads. The game is
 * not rebuilt: each native method of the bridges only logs its call through android.util.Log,
 * tag "game", as "Class.method on <thread name>", so that a run shows what reached the game.
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *call)
{
	jclass threadClass = (*env)->FindClass(env, "java/lang/Thread");
	jobject thread = (*env)->CallStaticObjectMethod(env, threadClass,
			(*env)->GetStaticMethodID(env, threadClass, "currentThread", "()Ljava/lang/Thread;"));
	jstring threadName = (*env)->CallObjectMethod(env, thread,
			(*env)->GetMethodID(env, threadClass, "getName", "()Ljava/lang/String;"));
	const char *name = (*env)->GetStringUTFChars(env, threadName, NULL);
	char message[256];
	snprintf(message, sizeof(message), "%s on %s", call, name);
	(*env)->ReleaseStringUTFChars(env, threadName, name);

	jclass logClass = (*env)->FindClass(env, "android/util/Log");
	(*env)->CallStaticIntMethod(env, logClass,
			(*env)->GetStaticMethodID(env, logClass, "d", "(Ljava/lang/String;Ljava/lang/String;)I"),
			(*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, message));
}

#define NATIVE_CALL(bridge, method) \
	JNIEXPORT void JNICALL Java_com_eldetor_kidspop_##bridge##_##method(JNIEnv *env, jclass clazz) \
	{ \
		logCall(env, #bridge "." #method); \
	}

NATIVE_CALL(HelperBridge, onActivityResume)
NATIVE_CALL(HelperBridge, onActivityPause)
NATIVE_CALL(HelperBridge, onBackPressed)
NATIVE_CALL(HelperBridge, finishCocos2d)
NATIVE_CALL(OrientationBridge, rotate)
NATIVE_CALL(AudioPlayerBridge, onAudioPlayerCompleted)
NATIVE_CALL(AudioPlayerBridge, onAudioPlayerError)
NATIVE_CALL(AudioRecorderBridge, onAudioRecorderFinished)
NATIVE_CALL(AudioRecorderBridge, onAudioRecorderError)
