/**
 * Starts the properties window.
 */
public class VMWTools {
    public static void main(String args[]) {
        // This must come before new VMWToolsFrame, because its constructor calls native methods.
        System.loadLibrary("vmwtoolj");
        VMWToolsFrame frame = new VMWToolsFrame();
        frame.setVisible(true);
    }
}
