/*
 * Reads and writes the host state file that the tests prepare and check, opens the properties
 * window the way VMWTools does, and closes it again. Each test writes the whole file before
 * opening a window, and gui() reads the value back after an apply.
 */
import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

/** The state file of the host stand-in that the tests run against (VMHOST_STATE, set by the build). */
class TestHost {
    /**
     * Loading this class fails with a NullPointerException when VMHOST_STATE is unset.
     */
    static final Path STATE = Paths.get(System.getenv("VMHOST_STATE"));

    static void write(String... lines) throws Exception {
        // Replaces the whole file, and every line, the last included, ends in a newline, so checks
        // like contains("shrinks 1\n") can match.
        Files.write(STATE, String.join("\n", lines).concat("\n").getBytes(StandardCharsets.UTF_8));
    }

    static String read() throws Exception {
        return new String(Files.readAllBytes(STATE), StandardCharsets.UTF_8);
    }

    static int gui() throws Exception {
        // Multiline mode anchors each line, and the first gui line is parsed as hex, so "gui
        // 0x441" gives 1089; a file with no gui line makes group throw.
        Matcher m = Pattern.compile("(?m)^gui 0x(\\p{XDigit}+)$").matcher(read());
        m.find();
        return Integer.parseInt(m.group(1), 16);
    }

    /** The properties window as VMWTools opens it. */
    static VMWToolsFrame openFrame() {
        VMWTools.main(new String[0]);
        // Frames disposed by earlier tests stay in getFrames, so only a showing one counts.
        for (Frame frame : Frame.getFrames())
            if (frame instanceof VMWToolsFrame && frame.isShowing())
                return (VMWToolsFrame) frame;
        throw new AssertionError("VMWTools showed no VMWToolsFrame");
    }

    static void close(VMWToolsFrame frame) throws Exception {
        if (frame != null) {
            frame.shuttingDown = true;
            onEdt(() -> { frame.helpDialog.dispose(); frame.dispose(); });
        }
    }

    static void onEdt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }
}
