/*
 * Drives the shrink tab against volumes whose folders sit beside the state file. Each volume
 * folder holds one file of its own; preparing a volume fills its folder up to the size its state
 * line gives and then empties it back to that file, while a VMWToolsWipeProgress dialog shows the
 * progress. The tests check the volume list, the order and sizes of the wipes, and that a full run
 * records a shrink while an empty selection or a cancel records none.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class VMWToolsShrinkTest {
    static final Path VOLUMES = TestHost.STATE.resolveSibling("test-volumes");
    static final byte[] OWN = "a file of the volume's own".getBytes();

    VMWToolsFrame frame;

    @After
    public void closeFrame() throws Exception {
        TestHost.close(frame);
    }

    /** The state line of a volume whose folder holds one file of its own. */
    static String volume(String name, long bytes) throws Exception {
        Path dir = VOLUMES.resolve(name);
        Files.createDirectories(dir);
        // Clears files left by an earlier run so the folder again holds only its own file.
        for (File file : dir.toFile().listFiles())
            file.delete();
        Files.write(dir.resolve("own"), OWN);
        // The line has the form volume NAME FOLDER BYTES, for example volume SYS followed by the
        // folder and 200000.
        return "volume " + name + " " + dir + " " + bytes;
    }

    static void assertOnlyOwnFile(String name) throws Exception {
        Path dir = VOLUMES.resolve(name);
        assertArrayEquals(new String[] { "own" }, dir.toFile().list());
        assertArrayEquals(OWN, Files.readAllBytes(dir.resolve("own")));
    }

    static long bytesIn(String name) {
        long bytes = 0;
        // Counts the own file too, so at 100% a volume of 200000 bytes shows 200000 in all.
        for (File file : VOLUMES.resolve(name).toFile().listFiles())
            bytes += file.length();
        return bytes;
    }

    @Test
    public void tabListsTheHostsVolumesOrTheMessage() throws Exception {
        TestHost.write("shrinkable 1", volume("SYS", 1000), volume("DATA", 1000));
        frame = TestHost.openFrame();
        assertEquals(2, frame.jcbPartition.length);
        assertEquals("SYS", frame.jcbPartition[0].getText());
        assertEquals("DATA", frame.jcbPartition[1].getText());
        assertTrue(frame.jcbPartition[0].isSelected() && frame.jcbPartition[1].isSelected());
        TestHost.close(frame);

        TestHost.write("shrinkable 0", volume("SYS", 1000));
        frame = TestHost.openFrame();
        // With shrinkable 0 no boxes are built even though a volume is listed, and the message
        // takes their place in the tab.
        assertNull(frame.jcbPartition);
        assertSame(frame.jcShrinkTab, frame.jtaMessage.getParent());
    }

    @Test(timeout = 30000)
    public void prepareWipesEachVolumeThenShrinks() throws Exception {
        TestHost.write("shrinkable 1", volume("SYS", 200000), volume("DATA", 150000), "shrinks 0");
        frame = TestHost.openFrame();
        // at each volume's 100%, its title and the bytes in its folder
        List<String> filled = Collections.synchronizedList(new ArrayList<String>());
        List<Window> seen = new ArrayList<Window>();
        AWTEventListener watch = event -> {
            Object source = event.getSource();
            // Only the first activation of each dialog adds a listener; without seen, a
            // reactivated dialog would record its 100% twice.
            if (event.getID() == WindowEvent.WINDOW_ACTIVATED && source instanceof VMWToolsWipeProgress
                && !seen.contains(source)) {
                VMWToolsWipeProgress dialog = (VMWToolsWipeProgress) source;
                seen.add(dialog);
                dialog.jpbWipeProgress.addChangeListener(change -> {
                    if (dialog.jpbWipeProgress.getValue() == 100) {
                        // The second word of a title such as Preparing SYS for shrinking is the
                        // volume name.
                        String name = dialog.getTitle().split(" ")[1];
                        filled.add(dialog.getTitle() + " " + bytesIn(name));
                    }
                });
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(watch, AWTEvent.WINDOW_EVENT_MASK);
        try {
            // invokeAndWait returns only after the click handler, with each modal progress dialog,
            // has finished, so the asserts see the ended run.
            TestHost.onEdt(frame.jbShrink::doClick);
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(watch);
        }
        // SYS is wiped before DATA, in the order of the state lines, and each folder reached
        // exactly its stated size.
        assertEquals(Arrays.asList("Preparing SYS for shrinking 200000",
                                   "Preparing DATA for shrinking 150000"), filled);
        assertOnlyOwnFile("SYS");
        assertOnlyOwnFile("DATA");
        assertTrue(TestHost.read().contains("shrinks 1\n"));
    }

    @Test
    public void nothingSelectedShrinksNothing() throws Exception {
        TestHost.write("shrinkable 1", volume("SYS", 200000), "shrinks 0");
        frame = TestHost.openFrame();
        TestHost.onEdt(() -> {
            // Unselecting and clicking in one EDT task ensures the click sees no volume selected.
            frame.jcbPartition[0].setSelected(false);
            frame.jbShrink.doClick();
        });
        assertTrue(TestHost.read().contains("shrinks 0\n"));
    }

    @Test(timeout = 30000)
    public void canceledWipeShrinksNothing() throws Exception {
        // The large SYS size keeps its wipe running long enough for the cancel to land first.
        TestHost.write("shrinkable 1", volume("SYS", 50000000), volume("DATA", 200000), "shrinks 0");
        frame = TestHost.openFrame();
        CountDownLatch done = new CountDownLatch(1);
        // invokeLater, because the click blocks in the modal dialog; done marks its return.
        SwingUtilities.invokeLater(() -> {
            frame.jbShrink.doClick();
            done.countDown();
        });
        List<VMWToolsWipeProgress> canceled = new ArrayList<VMWToolsWipeProgress>();
        // runs in the progress dialog's modal loop, before its activation starts the wipe
        TestHost.onEdt(() -> {
            for (Window window : Window.getWindows())
                if (window instanceof VMWToolsWipeProgress && window.isShowing())
                    canceled.add((VMWToolsWipeProgress) window);
            canceled.get(0).jbWipeCancel.doClick();
        });
        // Waits until the click handler has returned after the cancel.
        done.await();
        // the wipe stopped after its first chunk of SYS and never took DATA
        assertEquals("Preparing SYS for shrinking", canceled.get(0).getTitle());
        assertEquals(0, canceled.get(0).jpbWipeProgress.getValue());
        assertOnlyOwnFile("SYS");
        assertOnlyOwnFile("DATA");
        assertTrue(TestHost.read().contains("shrinks 0\n"));
    }
}
