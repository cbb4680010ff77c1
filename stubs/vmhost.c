/*
 * Stand-in for the virtual machine's host and the guest system's volumes, which can't be had here
 * (see vmhost.h). The state file holds one fact a line:
 *   gui BITS                 the GUI option bits, decimal or hex with 0x
 *   device SLOT NAME 1|0     a removable device in slot 0 to 11, connected or not
 *   shrinkable 1|0           whether every disk of the VM can be shrunk
 *   volume NAME DIR BYTES    a guest volume: its files are those in DIR, its capacity BYTES
 *   shrinks N                how many times the host has shrunk the disks
 * Other lines are kept as they are. With VMHOST_STATE unset or the file missing, the VM is empty.
 */
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#include "vmhost.h"

#define MAX_VOLUMES 32

struct vm_state {
    int gui;
    int present[VMHOST_NB_SLOTS];
    char device[VMHOST_NB_SLOTS][VMHOST_NAME_SIZE];
    int connected[VMHOST_NB_SLOTS];
    int shrinkable;
    int nb_volumes;
    char volume[MAX_VOLUMES][VMHOST_NAME_SIZE];
    char dir[MAX_VOLUMES][VMHOST_DIR_SIZE];
    long long capacity[MAX_VOLUMES];
    long shrinks;
    char other[4096];
};

static void read_state(struct vm_state *s)
{
    const char *path = getenv("VMHOST_STATE");
    char line[512], word[VMHOST_DIR_SIZE], name[VMHOST_NAME_SIZE];
    int slot, flag;
    long long bytes;
    FILE *f;

    memset(s, 0, sizeof *s);
    if (path == NULL || (f = fopen(path, "r")) == NULL)
        return;
    while (fgets(line, sizeof line, f) != NULL) {
        if (sscanf(line, "gui %31s", word) == 1)
            s->gui = (int)strtol(word, NULL, strncmp(word, "0x", 2) == 0 ? 16 : 10);
        else if (sscanf(line, "device %d %63s %d", &slot, name, &flag) == 3
                 && slot >= 0 && slot < VMHOST_NB_SLOTS) {
            strcpy(s->device[slot], name);
            s->present[slot] = 1;
            s->connected[slot] = flag != 0;
        } else if (sscanf(line, "shrinkable %d", &flag) == 1)
            s->shrinkable = flag != 0;
        else if (sscanf(line, "volume %63s %255s %lld", name, word, &bytes) == 3
                 && s->nb_volumes < MAX_VOLUMES) {
            strcpy(s->volume[s->nb_volumes], name);
            strcpy(s->dir[s->nb_volumes], word);
            s->capacity[s->nb_volumes++] = bytes;
        } else if (sscanf(line, "shrinks %ld", &s->shrinks) == 1)
            ;
        else if (strlen(s->other) + strlen(line) < sizeof s->other)
            strcat(s->other, line);
    }
    fclose(f);
}

/* Written whole to a new file that then takes the old one's place, so a reader never sees half. */
static void write_state(const struct vm_state *s)
{
    const char *path = getenv("VMHOST_STATE");
    char tmp[4096];
    FILE *f;
    int i;

    if (path == NULL || snprintf(tmp, sizeof tmp, "%s.new", path) >= (int)sizeof tmp
        || (f = fopen(tmp, "w")) == NULL)
        return;
    fputs(s->other, f);
    fprintf(f, "gui 0x%x\n", s->gui);
    for (i = 0; i < VMHOST_NB_SLOTS; i++)
        if (s->present[i])
            fprintf(f, "device %d %s %d\n", i, s->device[i], s->connected[i]);
    fprintf(f, "shrinkable %d\n", s->shrinkable);
    for (i = 0; i < s->nb_volumes; i++)
        fprintf(f, "volume %s %s %lld\n", s->volume[i], s->dir[i], s->capacity[i]);
    fprintf(f, "shrinks %ld\n", s->shrinks);
    if (fclose(f) == 0)
        rename(tmp, path);
}

int vmhost_get_gui(void)
{
    struct vm_state s;

    read_state(&s);
    return s.gui;
}

void vmhost_set_gui(int bits)
{
    struct vm_state s;

    read_state(&s);
    if (bits & VMHOST_GUI_TO_FULL_SCREEN)
        bits |= VMHOST_GUI_FULL_SCREEN;
    if (bits & VMHOST_GUI_TO_WINDOW)
        bits &= ~VMHOST_GUI_FULL_SCREEN;
    s.gui = bits & ~(VMHOST_GUI_TO_FULL_SCREEN | VMHOST_GUI_TO_WINDOW);
    write_state(&s);
}

int vmhost_get_device(int slot, char name[VMHOST_NAME_SIZE], int *connected)
{
    struct vm_state s;

    read_state(&s);
    if (slot < 0 || slot >= VMHOST_NB_SLOTS || !s.present[slot])
        return 0;
    strcpy(name, s.device[slot]);
    *connected = s.connected[slot];
    return 1;
}

void vmhost_set_device(int slot, int connected)
{
    struct vm_state s;

    read_state(&s);
    if (slot < 0 || slot >= VMHOST_NB_SLOTS || !s.present[slot])
        return;
    s.connected[slot] = connected != 0;
    write_state(&s);
}

int vmhost_shrinkable(void)
{
    struct vm_state s;

    read_state(&s);
    return s.shrinkable;
}

/* mkdir -p */
static void make_dir(const char *dir)
{
    char path[VMHOST_DIR_SIZE];
    char *p;

    strcpy(path, dir);
    for (p = path + 1; *p != '\0'; p++)
        if (*p == '/') {
            *p = '\0';
            mkdir(path, 0777);
            *p = '/';
        }
    mkdir(path, 0777);
}

int vmhost_get_volume(int index, char name[VMHOST_NAME_SIZE], char dir[VMHOST_DIR_SIZE],
                      long long *free_bytes)
{
    struct vm_state s;
    char path[VMHOST_DIR_SIZE + 256 + 2];
    struct dirent *entry;
    struct stat st;
    DIR *d;

    read_state(&s);
    if (index < 0 || index >= s.nb_volumes)
        return 0;
    strcpy(name, s.volume[index]);
    strcpy(dir, s.dir[index]);
    make_dir(dir);
    *free_bytes = s.capacity[index];
    if ((d = opendir(dir)) != NULL) {
        while ((entry = readdir(d)) != NULL) {
            snprintf(path, sizeof path, "%s/%s", dir, entry->d_name);
            if (stat(path, &st) == 0 && S_ISREG(st.st_mode))
                *free_bytes -= st.st_size;
        }
        closedir(d);
    }
    if (*free_bytes < 0)
        *free_bytes = 0;
    return 1;
}

void vmhost_shrink(void)
{
    struct vm_state s;

    read_state(&s);
    s.shrinks++;
    write_state(&s);
}
