import javax.swing.JPanel;

/**
 * Container of every tab of VMWToolsFrame and of the body of VMWToolsWipeProgress. Its children
 * are placed with setBounds, so it has no layout manager.
 */
public class vmComponent extends JPanel {
    public vmComponent() {
        super(null);
    }
}
