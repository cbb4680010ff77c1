/*
 * Shows read-only help text in a 350 by 300 dialog whose File menu holds one Exit item. Callers
 * fill it through setText. The adapter class below forwards the Exit item's action events to
 * jMenuItem1_actionPerformed, which only hides the dialog, so the same instance can be shown
 * again.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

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

    /**
     * Any exception from building the layout is printed and swallowed, so the constructor always
     * returns, possibly with a partly built dialog.
     */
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
        jMenuItem1.addActionListener(new VMWToolsHelp_jMenuItem1_actionAdapter(this));
        jTextPane1.setToolTipText("");
        jTextPane1.setEditable(false);
        this.setTitle("Help");

        jMenuBar1.add(jMenu1);
        jMenu1.add(jMenuItem1);
        this.setJMenuBar(jMenuBar1);
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTextPane1, null);
    }

    public void setText(String t) {
        jTextPane1.setText(t);
        // Moving the caret to 0 makes the scroll pane show the start of the new text rather than
        // wherever setText left the caret.
        jTextPane1.setCaretPosition(0);
    }

    // File > Exit closes the dialog; the properties window shows it again on the next Help.
    void jMenuItem1_actionPerformed(ActionEvent e) {
        setVisible(false);
    }

}

class VMWToolsHelp_jMenuItem1_actionAdapter implements java.awt.event.ActionListener
{
    VMWToolsHelp adaptee;

    VMWToolsHelp_jMenuItem1_actionAdapter(VMWToolsHelp adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jMenuItem1_actionPerformed(e);
    }
}
