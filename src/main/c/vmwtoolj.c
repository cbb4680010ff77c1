/*
 * libvmwtoolj: the native methods of VMWTool, VMWToolsFrame and VMWToolsWipeProgress. The host
 * is reached only through vmhost.h.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#include <jni.h>

#include "VMWTool.h"
#include "VMWToolsFrame.h"
#include "VMWToolsWipeProgress.h"
#include "vmhost.h"

JNIEXPORT jint JNICALL Java_VMWTool_GetVMWareGUIState(JNIEnv *env, jobject obj)
{
    return vmhost_get_gui();
}

/* One word of VMWTool.SetState and the bit it sets, or clears with a leading "!". */
static const struct {
    const char *word;
    int bit;
} gui_words[] = {
    { "tofullscreen", VMWTool_VMWARE_GUI_TO_FULL_SCREEN },
    { "towindow", VMWTool_VMWARE_GUI_TO_WINDOW },
    { "autograb", VMWTool_VMWARE_GUI_AUTO_GRAB },
    { "autorelease", VMWTool_VMWARE_GUI_AUTO_UNGRAB },
    { "hidecursor", VMWTool_VMWARE_GUI_WARP_CURSOR_ON_UNGRAB },
    /* the guest's own pointer watch: no bit */
    { "watchcursor", 0 },
};

JNIEXPORT jint JNICALL Java_VMWTool_SetVMWareGUIState(JNIEnv *env, jobject obj, jstring state)
{
    const char *chars = (*env)->GetStringUTFChars(env, state, NULL);
    char *words = strdup(chars);
    int bits = vmhost_get_gui();
    char *word, *rest;
    size_t i;

    (*env)->ReleaseStringUTFChars(env, state, chars);
    for (word = strtok_r(words, " ", &rest); word != NULL; word = strtok_r(NULL, " ", &rest)) {
        int clear = word[0] == '!';

        for (i = 0; i < sizeof gui_words / sizeof gui_words[0]; i++)
            if (strcmp(word + clear, gui_words[i].word) == 0)
                break;
        /* tofullscreen and towindow have no "!" form */
        if (i == sizeof gui_words / sizeof gui_words[0] || (clear && i < 2)) {
            free(words);
            return -1;
        }
        if (clear)
            bits &= ~gui_words[i].bit;
        else
            bits |= gui_words[i].bit;
    }
    free(words);
    vmhost_set_gui(bits);
    return 0;
}

/* The devices as the last RegisterDevices read them from the host. */
static int device_present[VMHOST_NB_SLOTS];
static char device_name[VMHOST_NB_SLOTS][VMHOST_NAME_SIZE];
static int device_connected[VMHOST_NB_SLOTS];

JNIEXPORT void JNICALL Java_VMWToolsFrame_RegisterDevices(JNIEnv *env, jobject obj)
{
    int i;

    for (i = 0; i < VMHOST_NB_SLOTS; i++)
        device_present[i] = vmhost_get_device(i, device_name[i], &device_connected[i]);
}

JNIEXPORT jstring JNICALL Java_VMWToolsFrame_GetDeviceName(JNIEnv *env, jobject obj, jint slot)
{
    if (slot < 0 || slot >= VMHOST_NB_SLOTS || !device_present[slot])
        return NULL;
    return (*env)->NewStringUTF(env, device_name[slot]);
}

JNIEXPORT jboolean JNICALL Java_VMWToolsFrame_GetDeviceEnabled(JNIEnv *env, jobject obj, jint slot)
{
    return slot >= 0 && slot < VMHOST_NB_SLOTS && device_present[slot] && device_connected[slot];
}

JNIEXPORT void JNICALL Java_VMWToolsFrame_SetDeviceEnabled(JNIEnv *env, jobject obj, jint slot,
                                                           jboolean enabled)
{
    vmhost_set_device(slot, enabled);
}

JNIEXPORT jboolean JNICALL Java_VMWToolsFrame_GetSyncTimeOn(JNIEnv *env, jobject obj)
{
    return (vmhost_get_gui() & VMWTool_VMWARE_GUI_SYNC_TIME) != 0;
}

JNIEXPORT jboolean JNICALL Java_VMWToolsFrame_SetSyncTimeOn(JNIEnv *env, jobject obj, jboolean enabled)
{
    int bits = vmhost_get_gui();

    vmhost_set_gui(enabled ? bits | VMWTool_VMWARE_GUI_SYNC_TIME : bits & ~VMWTool_VMWARE_GUI_SYNC_TIME);
    return Java_VMWToolsFrame_GetSyncTimeOn(env, obj);
}

JNIEXPORT jint JNICALL Java_VMWToolsFrame_GetPartitionList(JNIEnv *env, jobject obj,
                                                           jobjectArray list, jlong max)
{
    char name[VMHOST_NAME_SIZE], dir[VMHOST_DIR_SIZE];
    long long free_bytes;
    jint n = 0;

    if (!vmhost_shrinkable())
        return 0;
    while (n < max && n < (*env)->GetArrayLength(env, list)
           && vmhost_get_volume(n, name, dir, &free_bytes)) {
        (*env)->SetObjectArrayElement(env, list, n, (*env)->NewStringUTF(env, name));
        n++;
    }
    return n;
}

JNIEXPORT void JNICALL Java_VMWToolsFrame_startVMShrink(JNIEnv *env, jobject obj)
{
    vmhost_shrink();
}

#define WIPE_CHUNK 65536

/* Fills the volume's free space with zeros in a temporary file, then deletes the file; 0 when
   the dialog was canceled. A file that can't be written is left at once. */
static int wipe_volume(JNIEnv *env, jobject dialog, jmethodID set_progress, jmethodID get_canceled,
                       const char *dir, long long free_bytes)
{
    static const char zeros[WIPE_CHUNK];
    char path[VMHOST_DIR_SIZE + 16];
    long long written = 0;
    int canceled = 0;
    int fd;

    snprintf(path, sizeof path, "%s/wipeXXXXXX", dir);
    if ((fd = mkstemp(path)) < 0)
        return 1;
    while (written < free_bytes && !canceled) {
        size_t chunk = free_bytes - written < WIPE_CHUNK ? (size_t)(free_bytes - written) : WIPE_CHUNK;

        if (write(fd, zeros, chunk) != (ssize_t)chunk)
            break;
        written += chunk;
        (*env)->CallVoidMethod(env, dialog, set_progress, (jint)(written * 100 / free_bytes));
        canceled = (*env)->CallBooleanMethod(env, dialog, get_canceled);
    }
    close(fd);
    unlink(path);
    return !canceled;
}

/* The folder and free bytes of the host's volume of that name; 0 when the host has none. */
static int find_volume(const char *wanted, char dir[VMHOST_DIR_SIZE], long long *free_bytes)
{
    char name[VMHOST_NAME_SIZE];
    int i;

    for (i = 0; vmhost_get_volume(i, name, dir, free_bytes); i++)
        if (strcmp(name, wanted) == 0)
            return 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_VMWToolsWipeProgress_DoWipe(JNIEnv *env, jobject obj, jobjectArray volumes)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID set_name = (*env)->GetMethodID(env, cls, "setVolumeName", "(Ljava/lang/String;)V");
    jmethodID set_progress = (*env)->GetMethodID(env, cls, "setProgress", "(I)V");
    jmethodID get_canceled = (*env)->GetMethodID(env, cls, "getCanceled", "()Z");
    char dir[VMHOST_DIR_SIZE];
    long long free_bytes;
    jsize i;
    int found;

    for (i = 0; i < (*env)->GetArrayLength(env, volumes); i++) {
        jstring volume = (*env)->GetObjectArrayElement(env, volumes, i);
        const char *name = (*env)->GetStringUTFChars(env, volume, NULL);

        found = find_volume(name, dir, &free_bytes);
        (*env)->ReleaseStringUTFChars(env, volume, name);
        (*env)->CallVoidMethod(env, obj, set_name, volume);
        (*env)->DeleteLocalRef(env, volume);
        if (found && !wipe_volume(env, obj, set_progress, get_canceled, dir, free_bytes))
            return -1;
    }
    return 0;
}
