/*
 * Stand-in for the native half of the Unity plugin (libfatapptrunk-unityplugin): the JNI functions
 * that UnityBridge and SimpleNativeLifecycleActor declare, and those of stubs.NativeGame, through
 * which a test plays the game's native code. What native code receives is handed to
 * stubs.NativeGame. Built without libc (-nostdlib), so it uses JNI alone.
 */
#include <jni.h>

static jobject gHandler;

static void report(JNIEnv *env, const char *name, const char *signature, jvalue *args)
{
    jclass game = (*env)->FindClass(env, "stubs/NativeGame");
    jmethodID method = (*env)->GetStaticMethodID(env, game, name, signature);
    (*env)->CallStaticVoidMethodA(env, game, method, args);
}

JNIEXPORT void JNICALL Java_com_welletec_fatapptrunk_UnityBridge_i(JNIEnv *env, jclass cls, jobject handler)
{
    jvalue args[1];
    if (gHandler != NULL)
        (*env)->DeleteGlobalRef(env, gHandler);
    gHandler = (*env)->NewGlobalRef(env, handler);
    args[0].l = handler;
    report(env, "onHandler", "(Landroid/os/Handler;)V", args);
}

JNIEXPORT void JNICALL Java_com_welletec_fatapptrunk_UnityBridge_00024NativeRunnable_a(JNIEnv *env, jclass cls, jlong reference)
{
    jvalue args[1];
    args[0].j = reference;
    report(env, "onRunnable", "(J)V", args);
}

JNIEXPORT void JNICALL Java_com_welletec_fatapptrunk_lifecycle_SimpleNativeLifecycleActor_a(JNIEnv *env, jclass cls, jlong reference, jint event)
{
    jvalue args[2];
    args[0].j = reference;
    args[1].i = event;
    report(env, "onEvent", "(JI)V", args);
}

JNIEXPORT jobject JNICALL Java_stubs_NativeGame_createActor(JNIEnv *env, jclass cls, jlong reference)
{
    jclass actorClass = (*env)->FindClass(env, "com/welletec/fatapptrunk/lifecycle/SimpleNativeLifecycleActor");
    jmethodID constructor = (*env)->GetMethodID(env, actorClass, "<init>", "(J)V");
    jobject actor = (*env)->NewObject(env, actorClass, constructor, reference);
    (*env)->CallVoidMethod(env, actor, (*env)->GetMethodID(env, actorClass, "register", "()V"));
    return actor;
}

JNIEXPORT void JNICALL Java_stubs_NativeGame_unregisterActor(JNIEnv *env, jclass cls, jobject actor)
{
    jclass actorClass = (*env)->FindClass(env, "com/welletec/fatapptrunk/lifecycle/SimpleNativeLifecycleActor");
    (*env)->CallVoidMethod(env, actor, (*env)->GetMethodID(env, actorClass, "unregister", "()V"));
}

JNIEXPORT void JNICALL Java_stubs_NativeGame_postRunnable(JNIEnv *env, jclass cls, jlong reference)
{
    jclass runnableClass = (*env)->FindClass(env, "com/welletec/fatapptrunk/UnityBridge$NativeRunnable");
    jobject runnable = (*env)->NewObject(env, runnableClass, (*env)->GetMethodID(env, runnableClass, "<init>", "(J)V"), reference);
    jclass handlerClass = (*env)->FindClass(env, "android/os/Handler");
    (*env)->CallBooleanMethod(env, gHandler, (*env)->GetMethodID(env, handlerClass, "post", "(Ljava/lang/Runnable;)Z"), runnable);
}
