/*
 * libvmwtoolj: the native methods of VMWTool, VMWToolsFrame and VMWToolsWipeProgress. The host
 * is reached only through vmhost.h.
 */
#include <stdlib.h>
#include <string.h>

#include <jni.h>

#include "VMWTool.h"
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
