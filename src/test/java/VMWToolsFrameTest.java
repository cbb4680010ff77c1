/*
 * Opens the properties window through VMWTools against a prepared host state and checks its device
 * boxes, the apply button, time sync, its pickup of host changes made while it is open, and the
 * help of each tab. A fresh state is written before each open, and closeFrame disposes the window
 * after every test, even a failed one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class VMWToolsFrameTest {
    VMWToolsFrame frame;

    @After
    public void closeFrame() throws Exception {
        TestHost.close(frame);
    }

    @Test
    public void deviceBoxesFollowTheHost() throws Exception {
        // Each device line gives an index, the box text and its selection; index 1 is absent, so
        // its box stays disabled and is never added to a container.
        TestHost.write("device 0 floppy0 0", "device 2 cdrom0 1");
        frame = TestHost.openFrame();
        assertEquals("floppy0", frame.jcbDevices[0].getText());
        assertFalse(frame.jcbDevices[0].isSelected());
        assertEquals("cdrom0", frame.jcbDevices[2].getText());
        assertTrue(frame.jcbDevices[2].isSelected());
        assertFalse(frame.jcbDevices[1].isEnabled());
        assertNull(frame.jcbDevices[1].getParent());
    }

    @Test
    public void appliedDeviceBoxChangesTheHost() throws Exception {
        TestHost.write("device 0 floppy0 0", "device 2 cdrom0 1");
        frame = TestHost.openFrame();
        // Apply is enabled only once a box has changed, and clicking it writes the state and
        // disables it again.
        assertFalse(frame.jbApply.isEnabled());
        TestHost.onEdt(frame.jcbDevices[0]::doClick);
        assertTrue(frame.jbApply.isEnabled());
        TestHost.onEdt(frame.jbApply::doClick);
        assertTrue(TestHost.read().contains("device 0 floppy0 1\ndevice 2 cdrom0 1\n"));
        assertFalse(frame.jbApply.isEnabled());
    }

    @Test
    public void appliedTimeSyncKeepsTheOtherBits() throws Exception {
        TestHost.write("gui 0x41");
        frame = TestHost.openFrame();
        assertFalse(frame.jcbTimeSync.isSelected());
        TestHost.onEdt(frame.jcbTimeSync::doClick);
        TestHost.onEdt(frame.jbApply::doClick);
        // The click adds exactly 0x400 and keeps 0x41, and the second click removes it again.
        assertEquals(0x441, TestHost.gui());
        TestHost.onEdt(frame.jcbTimeSync::doClick);
        TestHost.onEdt(frame.jbApply::doClick);
        assertEquals(0x41, TestHost.gui());
    }

    @Test(timeout = 20000)
    public void refreshFollowsTheHost() throws Exception {
        TestHost.write("gui 0x0", "device 0 floppy0 0");
        frame = TestHost.openFrame();
        TestHost.write("gui 0x400", "device 0 floppy0 1");
        // Nothing calls the frame after the new state is written, so the loop ends only when the
        // frame rereads the host on its own; the timeout stops it otherwise.
        while (!frame.jcbDevices[0].isSelected() || !frame.jcbTimeSync.isSelected())
            Thread.sleep(100);
    }

    @Test
    public void helpShowsTheOpenTabsText() throws Exception {
        TestHost.write("shrinkable 0");
        frame = TestHost.openFrame();
        String[] texts = { frame.toolsHelp, frame.devicesHelp, frame.shrinkHelp, frame.otherHelp };
        String[] titles = { "Help - Tools", "Help - Devices", "Help - Shrink", "Help - Other" };
        for (int i = 0; i < texts.length; i++) {
            // Copied because the lambda needs an effectively final index; tab i must open help
            // whose title and text match entry i.
            int tab = i;
            TestHost.onEdt(() -> {
                frame.jtpToolsProperties.setSelectedIndex(tab);
                frame.jbHelp.doClick();
            });
            assertTrue(frame.helpDialog.isVisible());
            assertEquals(titles[i], frame.helpDialog.getTitle());
            assertEquals(texts[i], frame.helpDialog.jTextPane1.getText());
        }
    }
}
