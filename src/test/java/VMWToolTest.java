/*
 * Checks VMWTool against the host state file: its boxes at construction, what its apply button
 * sends back, and that a command with an unknown word is rejected whole.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class VMWToolTest {
    @BeforeClass
    public static void loadLibrary() {
        // VMWTool is built here without VMWTools.main, so the native library is loaded once for
        // the class.
        System.loadLibrary("vmwtoolj");
    }

    @Test
    public void boxesFollowTheHostsBits() throws Exception {
        TestHost.write("gui 0x461");
        VMWTool tool = new VMWTool(false);
        assertTrue(tool.fullScreen.isSelected());
        assertTrue(tool.autoGrab.isSelected());
        assertTrue(tool.hideCursor.isSelected());
        assertFalse(tool.autoRelease.isSelected());
    }

    @Test
    public void applySendsTheBoxesAndKeepsOtherBits() throws Exception {
        TestHost.write("gui 0x401");
        VMWTool tool = new VMWTool(false);
        tool.fullScreen.setSelected(true);
        tool.autoGrab.setSelected(false);
        tool.autoRelease.setSelected(true);
        tool.applyButton.doClick();
        // SYS_TIME is not a box here, so its presence shows that bits from the starting state
        // survive the apply.
        assertEquals(VMWTool.VMWARE_GUI_SYNC_TIME | VMWTool.VMWARE_GUI_FULL_SCREEN
                     | VMWTool.VMWARE_GUI_AUTO_UNGRAB, TestHost.gui());

        tool.fullScreen.setSelected(false);
        tool.applyButton.doClick();
        assertEquals(VMWTool.VMWARE_GUI_SYNC_TIME | VMWTool.VMWARE_GUI_AUTO_UNGRAB, TestHost.gui());
    }

    @Test
    public void unknownWordChangesNothing() throws Exception {
        TestHost.write("gui 0x401");
        VMWTool tool = new VMWTool(false);
        // Both calls return -1 and the value stays 0x401, so the known words ahead of scroll are
        // not applied either.
        assertEquals(-1, tool.SetVMWareGUIState("tofullscreen autograb scroll "));
        assertEquals(-1, tool.SetVMWareGUIState("!tofullscreen "));
        assertEquals(0x401, TestHost.gui());
    }
}
