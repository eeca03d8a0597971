/*
 * Stand-in for the native engine, libcoa: the game itself is not rebuilt here.
 * It keeps no game. It answers every native method of com.sylarix.lcoa.EngineProxy and reports
 * each call with its arguments through android.util.Log under the tag "coa",
 * for example "nativeTouchStart 10 20".
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *format, ...)
{
	char line[4096];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "coa"), (*env)->NewStringUTF(env, line));
}

/* Reports name and the string argument s ("null" for a null string). */
static void reportString(JNIEnv *env, const char *name, jstring s)
{
	const char *text = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
	report(env, "%s %s", name, text);
	if (s)
		(*env)->ReleaseStringUTFChars(env, s, text);
}

#define PROXY(name) JNICALL Java_com_sylarix_lcoa_EngineProxy_##name

JNIEXPORT jboolean PROXY(nativeInit)(JNIEnv *env, jclass c, jstring main, jstring patch, jstring doc)
{
	const char *m = main ? (*env)->GetStringUTFChars(env, main, NULL) : "null";
	const char *p = patch ? (*env)->GetStringUTFChars(env, patch, NULL) : "null";
	const char *d = doc ? (*env)->GetStringUTFChars(env, doc, NULL) : "null";
	report(env, "nativeInit %s %s %s", m, p, d);
	if (main) (*env)->ReleaseStringUTFChars(env, main, m);
	if (patch) (*env)->ReleaseStringUTFChars(env, patch, p);
	if (doc) (*env)->ReleaseStringUTFChars(env, doc, d);
	return main != NULL;
}

JNIEXPORT void PROXY(nativeDestroy)(JNIEnv *env, jclass c) { report(env, "nativeDestroy"); }
JNIEXPORT void PROXY(nativeResize)(JNIEnv *env, jclass c, jint w, jint h) { report(env, "nativeResize %d %d", w, h); }
JNIEXPORT void PROXY(nativeRender)(JNIEnv *env, jclass c) { report(env, "nativeRender"); }
JNIEXPORT void PROXY(nativePause)(JNIEnv *env, jclass c) { report(env, "nativePause"); }
JNIEXPORT void PROXY(nativeResume)(JNIEnv *env, jclass c) { report(env, "nativeResume"); }
JNIEXPORT void PROXY(nativeTouchStart)(JNIEnv *env, jclass c, jint x, jint y) { report(env, "nativeTouchStart %d %d", x, y); }
JNIEXPORT void PROXY(nativeTouch)(JNIEnv *env, jclass c, jint x, jint y) { report(env, "nativeTouch %d %d", x, y); }
JNIEXPORT void PROXY(nativeTouchEnd)(JNIEnv *env, jclass c, jint x, jint y) { report(env, "nativeTouchEnd %d %d", x, y); }
JNIEXPORT void PROXY(nativeMpgXmlLoaded)(JNIEnv *env, jclass c, jstring xml) { reportString(env, "nativeMpgXmlLoaded", xml); }
JNIEXPORT void PROXY(nativeMpgUrlXmlLoaded)(JNIEnv *env, jclass c, jstring xml) { reportString(env, "nativeMpgUrlXmlLoaded", xml); }
JNIEXPORT void PROXY(nativeOnSuccessfullMpgPageOpened)(JNIEnv *env, jclass c) { report(env, "nativeOnSuccessfullMpgPageOpened"); }
JNIEXPORT void PROXY(nativeBackPressed)(JNIEnv *env, jclass c) { report(env, "nativeBackPressed"); }
JNIEXPORT void PROXY(buyFullVersionCallback)(JNIEnv *env, jclass c, jboolean success) { report(env, "buyFullVersionCallback %d", success); }
JNIEXPORT void PROXY(setPlayerName)(JNIEnv *env, jclass c, jstring name) { reportString(env, "setPlayerName", name); }

/* The engine's text for a name: here, the name itself. */
JNIEXPORT jstring PROXY(getString)(JNIEnv *env, jclass c, jstring name)
{
	reportString(env, "getString", name);
	return name;
}
