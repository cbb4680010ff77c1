import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class VMWToolsHelp extends JDialog {
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenu1 = new JMenu();
    JMenuItem jMenuItem1 = new JMenuItem();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextPane jTextPane1 = new JTextPane();

    public VMWToolsHelp() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    
    private void jbInit() throws Exception {
        this.setSize(new Dimension(350, 300));
        jMenu1.setText("File");
        jMenuItem1.setText("Exit");
        jTextPane1.setToolTipText("");
        jTextPane1.setEditable(false);
        this.setTitle("Help");

        jMenuBar1.add(jMenu1);
        jMenu1.add(jMenuItem1);
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        // The viewport lets long help text scroll inside the fixed 350 by 300 dialog.
        jScrollPane1.getViewport().add(jTextPane1, null);
    }

    public void setText(String t) {
        jTextPane1.setText(t);
        // Setting text leaves the caret after the inserted text, so reset it to show the first
        // line.
        jTextPane1.setCaretPosition(0);
    }

}
