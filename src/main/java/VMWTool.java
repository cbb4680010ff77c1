/*
 * Shows a small Swing panel with four check boxes for display and cursor-capture settings. The
 * boxes start from a bit mask returned by a native call. On Apply, or at startup when asked, the
 * panel builds a space-separated command string from the boxes and hands it to a second native
 * call. main loads the native library before it builds the panel, because the constructor calls
 * native code. With -iw the command is sent at once and the program exits without showing a
 * window; otherwise Close or closing the window ends the process.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Panel that owns the check boxes and both native calls; the boxes are the only state carried from
 * the constructor's read to SetState's write.
 */
public class VMWTool extends JPanel {
    JCheckBox fullScreen;
    JCheckBox autoGrab;
    JCheckBox hideCursor;
    JCheckBox autoRelease;

    JButton applyButton;
    JButton closeButton;

    /**
     * Bit mask returned by GetVMWareGUIState during construction; the constructor tests four of
     * the flags below against it, and SetState never reads it.
     */
    int vmwToolState;

    // bit field definition
    public static final int VMWARE_GUI_AUTO_GRAB = 0x1;
    public static final int VMWARE_GUI_AUTO_UNGRAB = 0x2;
    public static final int VMWARE_GUI_AUTO_SCROLL = 0x4;
    public static final int VMWARE_GUI_AUTO_RAISE = 0x8;
    public static final int VMWARE_GUI_EXCHANGE_SELECTIONS = 0x10;
    public static final int VMWARE_GUI_WARP_CURSOR_ON_UNGRAB = 0x20;
    public static final int VMWARE_GUI_FULL_SCREEN = 0x40;
    public static final int VMWARE_GUI_TO_FULL_SCREEN = 0x80;
    public static final int VMWARE_GUI_TO_WINDOW = 0x100;
    public static final int VMWARE_GUI_AUTO_RAISE_DISABLED = 0x200;
    public static final int VMWARE_GUI_SYNC_TIME = 0x400;

    /**
     * Apply re-sends the command for all four boxes each time, not only for boxes the user
     * changed.
     */
    public class ApplyListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            SetState();
        }
    }

    /**
     * Close ends the whole JVM, not just this window.
     */
    public class CloseListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            System.exit(0);
        }
    }

    // native methods
    native int GetVMWareGUIState();
    /**
     * Receives the command string built by SetState; the int it returns is not used in this class.
     */
    native int SetVMWareGUIState(String state);

    boolean updated = false;

    /**
     * Builds the layout first and then seeds the boxes from native state; with applyNow the boxes
     * are sent straight back through SetState, so the command reflects the bits just read.
     */
    public VMWTool(boolean applyNow) {
        setLayout(new BorderLayout());

        Container centerPanel = new JPanel(new BorderLayout());

        Container checkPanel = Box.createVerticalBox();

        // create displayed check boxes
        fullScreen = new JCheckBox("Full Screen", false);
        checkPanel.add(fullScreen);
        checkPanel.add(Box.createVerticalGlue());

        hideCursor = new JCheckBox("Hide Cursor", false);
        checkPanel.add(hideCursor);
        checkPanel.add(Box.createVerticalGlue());

        autoRelease = new JCheckBox("Auto Release Cursor", false);
        checkPanel.add(autoRelease);
        checkPanel.add(Box.createVerticalGlue());

        autoGrab = new JCheckBox("Auto Grab Cursor", false);
        checkPanel.add(autoGrab);
        checkPanel.add(Box.createVerticalGlue());

        centerPanel.add(checkPanel);

        add(centerPanel, BorderLayout.CENTER);

        Container buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 3));
        ApplyListener applyListener = new ApplyListener();
        CloseListener closeListener = new CloseListener();

        applyButton = new JButton("Apply");
        applyButton.addActionListener(applyListener);

        buttonPanel.add(applyButton);

        closeButton = new JButton("Close");
        closeButton.addActionListener(closeListener);
        buttonPanel.add(closeButton);

        add(buttonPanel, BorderLayout.SOUTH);

        /* get the settings for the VM */
        vmwToolState = GetVMWareGUIState();

        // Each box is set by masking its flag; e.g. a state of 0x43 (0x40|0x2|0x1) selects Full
        // Screen, Auto Release and Auto Grab and leaves Hide Cursor clear.
        if ((vmwToolState & VMWARE_GUI_FULL_SCREEN) != 0) {
            fullScreen.setSelected(true);
        }
        if ((vmwToolState & VMWARE_GUI_AUTO_GRAB) != 0) {
            autoGrab.setSelected(true);
        }
        if ((vmwToolState & VMWARE_GUI_AUTO_UNGRAB) != 0) {
            autoRelease.setSelected(true);
        }
        // Hide Cursor is driven by the warp-on-ungrab bit; there is no separate hide flag among
        // the constants.
        if ((vmwToolState & VMWARE_GUI_WARP_CURSOR_ON_UNGRAB) != 0) {
            hideCursor.setSelected(true);
        }

        if (applyNow) {
            SetState();
        }
    }

    /**
     * Appends a token for every box, either its name or its name prefixed with '!', so each call
     * carries the complete setting rather than only the changes.
     */
    public void SetState() {
        /* ask about all the settings */
        boolean watchCursor = false;
        StringBuffer retBuffer = new StringBuffer();

        if (fullScreen.isSelected())
            retBuffer.append("tofullscreen ");
        else
            retBuffer.append("towindow ");

        if (hideCursor.isSelected()) {
            watchCursor = true;
            retBuffer.append("hidecursor ");
        } else {
            retBuffer.append("!hidecursor ");
        }

        if (autoGrab.isSelected()) {
            watchCursor = true;
            retBuffer.append("autograb ");
        } else {
            retBuffer.append("!autograb ");
        }

        if (autoRelease.isSelected()) {
            watchCursor = true;
            retBuffer.append("autorelease ");
        } else {
            retBuffer.append("!autorelease ");
        }

        // watchcursor is derived rather than shown: it is on if any of hide, grab or release is
        // on. E.g. Full Screen plus Auto Grab alone gives "tofullscreen !hidecursor autograb
        // !autorelease watchcursor " with a trailing space.
        if (watchCursor) {
            retBuffer.append("watchcursor ");
        } else {
            retBuffer.append("!watchcursor ");
        }

        /* send command to host */
        SetVMWareGUIState(new String(retBuffer));
    }

    /**
     * Only -iw is recognised; other arguments are ignored, and the scan stops at the first match.
     */
    public static void main(String args[]) {
        boolean ImmediateWrite = false;
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals("-iw")) {
                    ImmediateWrite = true;
                    break;
                }
            }
        }

        // Must run before the panel is constructed, because the constructor calls the native
        // getter.
        System.loadLibrary("vmwtoolj");

        JFrame vmwToolFrame = new JFrame("VMWTool");
        vmwToolFrame.setSize(400, 400);
        vmwToolFrame.getContentPane().add(new VMWTool(ImmediateWrite),
                                          BorderLayout.CENTER);
        // In immediate-write mode the constructor has already sent the command, so the process
        // exits before the frame is ever shown.
        if (ImmediateWrite)
            System.exit(0);
        // Closing the window ends the process, the same as the Close button.
        vmwToolFrame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
        vmwToolFrame.pack();
        vmwToolFrame.setVisible(true);
    }
}
