/*
 * Stand-in for the virtual machine's host and the guest system's volumes, which can't be had here.
 * It keeps the VM's state in the plain text file named by VMHOST_STATE, read at every call and
 * written back after every change; vmhost.c describes the file.
 */
#ifndef VMHOST_H
#define VMHOST_H

#define VMHOST_NB_SLOTS 12
#define VMHOST_NAME_SIZE 64
#define VMHOST_DIR_SIZE 256

/* the display bits the host acts on */
#define VMHOST_GUI_FULL_SCREEN 0x40
#define VMHOST_GUI_TO_FULL_SCREEN 0x80
#define VMHOST_GUI_TO_WINDOW 0x100

/* the VM's GUI option bits */
int vmhost_get_gui(void);
/* TO_FULL_SCREEN turns FULL_SCREEN on, TO_WINDOW turns it off; neither request bit is kept */
void vmhost_set_gui(int bits);

/* 1 and the device's name and connected state when the slot holds a device, else 0 */
int vmhost_get_device(int slot, char name[VMHOST_NAME_SIZE], int *connected);
void vmhost_set_device(int slot, int connected);

/* whether every disk of the VM can be shrunk */
int vmhost_shrinkable(void);
/* 1 and the volume's name, folder (made when missing) and free bytes when index is below the
   number of volumes, else 0 */
int vmhost_get_volume(int index, char name[VMHOST_NAME_SIZE], char dir[VMHOST_DIR_SIZE],
                      long long *free_bytes);
/* shrinks the VM's disks */
void vmhost_shrink(void);

#endif
