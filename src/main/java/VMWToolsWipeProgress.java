/*
 * Runs the native DoWipe over the partition objects given to the constructor on a background
 * thread, while a modal, fixed-size dialog shows a progress bar and a Cancel button. The thread is
 * created during setup but started only when the window is first activated. Once DoWipe returns,
 * run hides the dialog, which releases a caller blocked in setVisible(true). Cancel sets the
 * canceled flag that getCanceled reports, and setProgress and setVolumeName update the bar and the
 * title.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class VMWToolsWipeProgress extends JDialog implements Runnable {
    vmComponent vmComponent1 = new vmComponent();
    JProgressBar jpbWipeProgress = new JProgressBar();
    JButton jbWipeCancel = new JButton();
    boolean canceled = false;
    Object[] partitions;
    Thread wiperThread;
    Frame owner;

    /**
     * Declared native, so its body comes from a loaded library; run does not use the int it
     * returns.
     */
    native int DoWipe(Object[] p);

    public VMWToolsWipeProgress(Frame owner, Object [] p) {
        partitions = p;
        this.owner = owner;
        
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With owner bounds x=100, y=50, width=545 and height=350, the dialog lands at (200, 150).
        Rectangle br = owner.getBounds();
        // Centres the fixed 345 by 150 dialog on the owner. A non-null owner is required.
        this.setLocation( br.x + (br.width-345)/2, br.y+(br.height-150)/2);

        this.setSize(new Dimension(345, 150));
        this.setModal(true);
        this.setResizable(false);
        this.setTitle("Preparing to shrink");
        this.addWindowListener(new VMWToolsWipeProgress_this_windowAdapter(this));
        jpbWipeProgress.setStringPainted(true);

        jpbWipeProgress.setBounds(new Rectangle(15, 30, 310, 25));
        jbWipeCancel.setBounds(new Rectangle(105, 70, 125, 30));
        jbWipeCancel.setText("Cancel");
        jbWipeCancel.addActionListener(new VMWToolsWipeProgress_jbWipeCancel_actionAdapter(this));
        getContentPane().add(vmComponent1, BorderLayout.CENTER);
        vmComponent1.add(jbWipeCancel, null);
        vmComponent1.add(jpbWipeProgress, null);

        // Created here but not started; this_windowActivated starts it, and the thread runs this
        // dialog's own run method.
        wiperThread = new Thread(this);
    }

    boolean getCanceled() { return canceled; }
    void setCanceled(boolean b) { canceled = b; }
    void setVolumeName(String s) {
        setTitle("Preparing " + s + " for shrinking");
        this.repaint();
    }
    void setProgress(int i) {
        jpbWipeProgress.setValue(i);
    }

    /**
     * Disabling the button stops repeated clicks after the first; the flag alone does not stop the
     * wipe thread.
     */
    void jbWipeCancel_actionPerformed(ActionEvent e) {
        jbWipeCancel.setEnabled(false);
        canceled = true;
        setTitle("Canceling");
    }

    void this_windowActivated(WindowEvent e) {
        // the dialog can be activated more than once; start the wipe only the first time
        if (wiperThread.getState() == Thread.State.NEW) {
            wiperThread.start();
        }
    }

    public void run() {
        DoWipe(partitions);
        setVisible(false);
    }

}

class VMWToolsWipeProgress_jbWipeCancel_actionAdapter implements java.awt.event.ActionListener {
    VMWToolsWipeProgress adaptee;

    VMWToolsWipeProgress_jbWipeCancel_actionAdapter(VMWToolsWipeProgress adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jbWipeCancel_actionPerformed(e);
    }
}

class VMWToolsWipeProgress_this_windowAdapter extends java.awt.event.WindowAdapter {
    VMWToolsWipeProgress adaptee;

    VMWToolsWipeProgress_this_windowAdapter(VMWToolsWipeProgress adaptee) {
        this.adaptee = adaptee;
    }

    public void windowActivated(WindowEvent e) {
        adaptee.this_windowActivated(e);
    }
}
