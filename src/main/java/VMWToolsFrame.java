/*
 * Builds a fixed-size tabbed properties window on native methods: device check boxes, a volume
 * list for shrink preparation, and a time-sync toggle, all seeded from native state at
 * construction. A daemon thread then queues a reload of device and sync state on the Swing event
 * thread every five seconds. Toggling a device or sync box enables Apply. Apply writes changed
 * devices and the sync flag and then disables itself; the reload is skipped while Apply is
 * enabled. Small adapter classes forward each button's events to one handler method on the frame.
 */
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Implements Runnable so the frame itself is the body of the refresh thread started at the end of
 * jbInit.
 */
public class VMWToolsFrame extends JFrame implements Runnable
{
    JPanel contentPane;
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Root container under the content pane; the buttons and the tab pane are placed on it with
     * explicit pixel bounds.
     */
    vmComponent vmcMainFrame = new vmComponent();

    JTabbedPane jtpToolsProperties = new JTabbedPane();

    JButton jbOk = new JButton();
    JButton jbCancel = new JButton();
    JButton jbApply = new JButton();
    JButton jbHelp = new JButton();

    // pane for description and copyright
    vmComponent jcToolsTab = new vmComponent();
    JLabel jlDescription = new JLabel();
    JLabel jlCopyright = new JLabel();
    JButton jbVMwareLink = new JButton();

    // Devices pane
    vmComponent jcDevicesTab = new vmComponent();
    JLabel jlDeviceInstruction = new JLabel();

    JScrollPane jspDevicesPane = new JScrollPane();
    JPanel jpDevices = new JPanel();
    GridBagLayout gblDevices = new GridBagLayout();
    /**
     * One box per device slot, indexed by slot number. Empty slots still get a disabled box that
     * is not added to the panel, so the array always has NB_REMOVABLE_DVC entries and loops over
     * it need no null checks.
     */
    JCheckBox[] jcbDevices;

    // Shrinking pane
    vmComponent jcShrinkTab = new vmComponent();
    JTabbedPane jtpPartitions = new JTabbedPane();
    JButton jbShrink = new JButton();

    vmComponent jcSupportedPartitions = new vmComponent();
    /**
     * Stays null when no volumes are reported; jbShrink_actionPerformed checks for that before
     * using it.
     */
    JCheckBox[] jcbPartition;

    JScrollPane jspSupportedScrollPane = new JScrollPane();
    JLabel jlPartitionSelect = new JLabel();

    JPanel jpSupported  = new  JPanel();
    GridBagLayout gblSupported = new GridBagLayout();

    // Other options pane
    vmComponent jcOtherTab = new vmComponent();
    JPanel jpUnsupported = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jlUnsupported1 = new JLabel();
    JLabel jlUnsupported2 = new JLabel();
    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JCheckBox jcbTimeSync = new JCheckBox();
    /**
     * Shown on the Shrink tab in place of the volume list when GetPartitionList reports no
     * volumes.
     */
    JTextArea jtaMessage = new JTextArea();

    /**
     * One dialog reused for every tab; jbHelp_actionPerformed swaps its text and title before
     * showing it.
     */
    VMWToolsHelp helpDialog;

    /**
     * The help texts are picked by tab index in jbHelp_actionPerformed, so they pair with the
     * order in which jbInit adds the tabs: tools, devices, shrink, other.
     */
    String toolsHelp = new String("Introduction\n\nVMware Tools for NetWare is a small application that runs " +
        "on your NetWare guest operating system. With VMware Tools, you can use:" +
	"\n\n\u00b7   the Devices tab to control the connection state of removable devices (such as floppy and CD-ROM drives)"+
        "\n\u00b7   the Shrink tab  to reduce the amount of space your virtual disk occupies on your host operating " + 
	"system (if there is unused space on the virtual disk)" +
	"\n\u00b7   the Other tab to synchronize the time between your virtual machine and the host operating system" + 
	"\n\u00b7   the www.vmware.com button visit the VMware Web site (if you are using bridged or NAT networking)" +
	"\n\nYou can run the VMware Tools using:" +
        "\n\u00b7   the VMWTool command from the system console.  Type vmwtool help to show options" +
        "\n\u00b7   by selecting Novell > Settings > VMware Tools for NetWare from the taskbar menu button.\n");

    String devicesHelp = new String("Devices panel\n\nThe devices panel lists all removable devices " +
    "available to the virtual machine, and their current state (connected or disconnected).\n\n" +
    "If the box next to a device is selected (checked), the removable device is connected " +
    "and the virtual machine will be able to access that particular device.\n\n" +
    "When the virtual machine is in windowed mode (not full screen mode), the state of a device can also be changed " +
    "using the Devices menu on the VMware Workstation menu.");

    String shrinkHelp = new String("Shrink\n\n"+
    "Prepares your virtual machine to shrink your virtual disk(s).\n\n"+
    "Shrinking a virtual disk means reducing the size that a virtual hard disk file occupies " +
    "on the host operating system. Shrinking a virtual disk requires two steps: the first step "+
    "(the shrink preparation) occurs inside the virtual machine with the help of this application, "+
    "and the second step (the shrink phase) occurs outside the virtual machine.\n\n"+
    "Note the following:\n"+
    "\n \u00b7   You can only shrink virtual disks. You cannot shrink raw (physical) disks. \n"+
    "\n\u00b7   You can only shrink persistent disks. You cannot shrink disks that are configured for "+
    "either undoable or nonperistent mode.\n\n"+
    "When this application can prepare to shrink your virtual disk(s), it displays a list of volumes "+
    "under the following tab:\n\n"+
    "Supported volumes\n\n"+
    "VMware Tools is able to prepare these volumes in your virtual disk for shrinking. "+
    "By default, all supported volumes are prepared for shrinking. If you do not want to shrink some "+
    "of your volumes, choose the box to the left of the volume name.  The shrink phase is more "+
    "efficient if more volumes are prepared for shrinking.\n\n"+
    "Once you have selected the volumes you wish to shrink, you can click on the Prepare to shrink button. "+
    "VMware Tools for NetWare prepares each selected volume for shrinking, one after the other.\n\n"+
    "A progress bar will be displayed for each volume. You can abort the operation at any time by clicking on the Cancel button.\n\n"+
    "Once all the selected volumes have been prepared, VMware is ready to shrink your virtual disk(s). "+
    "VMware Tools for NetWare will ask if you want to shrink your virtual hard disk(s) now. If you "+
    "answer Yes, the virtual machine will freeze, and VMware will shrink your virtual hard disk(s). After "+
    "that, the virtual machine will continue to run as if nothing happened.\n\n"+
    "If you choose to delay shrinking the virtual disk(s), you may do so at a later time by using "+
    "the Shrink tab, or by defragmenting the disk when the virtual machine is powered off. "+
    "(To use the Defragment option, select Settings > Configuration Editor from the "+
    "VMware product's menu bar and choose the virtual disk you wish to shrink, then click the Defragment button.)\n"); 

    String otherHelp = new String("Other\n\n"+
    "The Other tab contains this option:\n"+
    "\n\u00b7    Synchronize Time between the VM and the Host - This option periodically "+
    "(every second) checks if the guest operating system time is lagging behind the host "+
    "operating system time. If it is, the guest operating system time is bumped to match "+
    "the host operating system time.\n\nYou should only enable this option if you notice "+
    "that time does not elapse inside your virtual machine as fast as it does in your host operating system.");

    /**
     * Number of device slots, queried by index 0 to 11; it sizes jcbDevices and bounds every
     * device loop.
     */
    static int NB_REMOVABLE_DVC = 12;

    // native methods
    native int GetPartitionList(String[] partitionsList, long maxPartitions);
    native void startVMShrink();
    /**
     * A null name marks an empty slot; the code only reads or writes a device's state for slots
     * that have a name.
     */
    native String GetDeviceName(int devNumber);
    native boolean GetDeviceEnabled(int devNumber);
    native void    SetDeviceEnabled(int devNumber, boolean enabled);
    /**
     * Called before each batch of name and state reads: at startup, after Apply writes, and on
     * each periodic reload.
     */
    native void    RegisterDevices();
    native boolean GetSyncTimeOn();
    native boolean SetSyncTimeOn( boolean enabled );

    Thread deviceUpdateThread;
    /**
     * Set by OK, Cancel and window closing; the refresh loop and its queued reloads both test it.
     */
    boolean shuttingDown = false;

    //Construct the frame
    public VMWToolsFrame()
    {
        // Makes processWindowEvent receive window events even though no WindowListener is
        // registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try  {
            // A failure while building is printed and swallowed, so the constructor still returns
            // a frame that may be only partly built.
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    //Component initialization
    private void jbInit() throws Exception
    {
        // Builds the tabs in the order the help switch expects. It starts the refresh thread last,
        // after jcbDevices and jcbTimeSync exist, because the reloads use both.
        helpDialog = new VMWToolsHelp();
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        // Every control is placed with absolute pixel bounds, so the frame is kept at one fixed
        // size.
        this.setSize(new Dimension(470, 375));
        this.setResizable(false);
        this.setTitle("VMware Tools Properties");
        contentPane.add(vmcMainFrame, BorderLayout.CENTER);

        // OK button
        jbOk.setBounds(new Rectangle(80, 310, 80, 30));
        jbOk.setText("OK");
        jbOk.addActionListener(new VMWToolsFrame_jbOk_actionAdapter(this));
        vmcMainFrame.add(jbOk, null);

        // Cancel button
        jbCancel.setBounds(new Rectangle(180, 310, 80, 30));
        jbCancel.setText("Cancel");
        jbCancel.addActionListener(new VMWToolsFrame_jbCancel_actionAdapter(this));
        vmcMainFrame.add(jbCancel, null);

        // Apply button
        jbApply.setBounds(new Rectangle(280, 310, 80, 30));
        // Apply starts disabled and is enabled only by a device or time-sync toggle; its enabled
        // state also serves as the unapplied-edits flag that the periodic reload checks.
        jbApply.setEnabled(false);
        jbApply.setText("Apply");
        jbApply.addActionListener(new VMWToolsFrame_jbApply_actionAdapter(this));
        vmcMainFrame.add(jbApply, null);

        // Help button
        jbHelp.setBounds(new Rectangle(380, 310, 80, 30));
        jbHelp.setText("Help");
        jbHelp.addActionListener(new VMWToolsFrame_jbHelp_actionAdapter(this));
        vmcMainFrame.add(jbHelp, null);

        // jtpToolsProperties tab
        jtpToolsProperties.setBounds(new Rectangle(10, 15, 450, 285));
        vmcMainFrame.add(jtpToolsProperties, null);

        // VMwareTools tab
        jtpToolsProperties.add(jcToolsTab, "VMware Tools");
        jlDescription.setFont(new Font("Dialog", Font.PLAIN, 14));
        jlDescription.setText("VMware Tools for NetWare");
        jlDescription.setBounds(new Rectangle(115, 20, 290, 25));
        jcToolsTab.add(jlDescription, null);

        jlCopyright.setFont(new Font("Dialog", Font.PLAIN, 14));
        jlCopyright.setText("Copyright 2002");
        jlCopyright.setBounds(new Rectangle(115, 60, 290, 25));
        jcToolsTab.add(jlCopyright, null);

        // VMware web button
        jbVMwareLink.setBounds(new Rectangle(255, 165, 140, 30));
        jbVMwareLink.setText("www.vmware.com");
        jbVMwareLink.addActionListener(new VMWToolsFrame_jbVMwareLink_actionAdapter(this));
        jcToolsTab.add(jbVMwareLink, null);

        // Devices Tab
        jtpToolsProperties.add(jcDevicesTab, "Devices" );
        jlDeviceInstruction.setText("Check a device to connect it to the virtual machine.");
        jlDeviceInstruction.setBounds(new Rectangle(20, 20, 350, 20));
        jcDevicesTab.add(jlDeviceInstruction, null);

        jspDevicesPane.setBounds(new Rectangle(20, 55, 400, 190));
        jcDevicesTab.add(jspDevicesPane, null);

        jpDevices.setLayout( gblDevices );
        jspDevicesPane.getViewport().add( jpDevices, null);

        jcbDevices = new JCheckBox[ NB_REMOVABLE_DVC ];
        // Refreshes the native device list before the per-slot name and state queries below.
        RegisterDevices();

        for( int i = 0; i < NB_REMOVABLE_DVC; i++ )
        {
            jcbDevices[i] = new JCheckBox();

            // Get device name
            String devName = GetDeviceName( i );
            if( devName != null )
            {
                jcbDevices[i].setText( devName );
                jcbDevices[i].setEnabled(true);

                // Get device status
                jcbDevices[i].setSelected( GetDeviceEnabled( i ) );
                jcbDevices[i].addActionListener(new VMWToolsFrame_jcbDevice_actionAdapter(this));

                GridBagConstraints gbcDevices = new GridBagConstraints();
                gbcDevices.gridx = 0;
                // The grid row equals the slot index, so empty slots leave gaps in the numbering;
                // GridBagLayout gives those empty rows no height.
                gbcDevices.gridy = i;
                gbcDevices.gridwidth = 4;
                gbcDevices.gridheight = 1;
                gbcDevices.anchor = GridBagConstraints.WEST;
                gbcDevices.ipadx = 200;

                jpDevices.add( jcbDevices[i], gbcDevices );
            }
            else
            {
                // no device in this slot
                jcbDevices[i].setEnabled(false);
            }
        }


        // Shrink Tab
        jtpToolsProperties.add(jcShrinkTab, "Shrink");

        // Room for at most ten volume names; the returned count decides which content the Shrink
        // tab gets.
        String[] tmpPartitions = new String[10];
        int nb = GetPartitionList(tmpPartitions, 10);

        // With volumes, the tab gets the selectable list and the Prepare button. With a count of
        // zero or less it gets only the explanatory message, and jcbPartition stays null.
        if (nb > 0)
        {
          jtpPartitions.setBounds(new Rectangle(10, 10, 420, 190));
          jtpPartitions.add(jcSupportedPartitions, "Supported Volumes");

          jbShrink.setBounds(new Rectangle(135, 215, 150, 30));
          jbShrink.setText("Prepare to shrink");
          jbShrink.addActionListener(new VMWToolsFrame_jbShrink_actionAdapter(this));

          jspSupportedScrollPane.setBorder( new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Volumes") );
          jspSupportedScrollPane.setBounds(new Rectangle(10, 50, 400, 110));

          jlPartitionSelect.setText("Select the volumes you wish to prepare for shrinking");
          jlPartitionSelect.setBounds(new Rectangle(10, 10, 365, 15));

          jcShrinkTab.add(jtpPartitions, null);
          jcShrinkTab.add(jbShrink, null);
          jcSupportedPartitions.add(jspSupportedScrollPane, null);
          jcSupportedPartitions.add(jlPartitionSelect, null);

          jspSupportedScrollPane.getViewport().add( jpSupported, null );
          jpSupported.setLayout( gblSupported );

          jcbPartition = new JCheckBox[nb];
          for (int i = 0; i < nb; i++)
          {
            jcbPartition[i] = new JCheckBox();

            GridBagConstraints gbcDevices = new GridBagConstraints();
            gbcDevices.gridx = 0;
            gbcDevices.gridy = i;
            gbcDevices.gridwidth = 4;
            gbcDevices.gridheight = 1;
            gbcDevices.anchor = GridBagConstraints.WEST;
            gbcDevices.ipadx = 200;

            jcbPartition[i].setText(tmpPartitions[i]);
            // Every volume starts selected, so pressing Prepare without changes covers all listed
            // volumes.
            jcbPartition[i].setSelected(true);
            jpSupported.add(jcbPartition[i], gbcDevices);
          }
        }
        else
        {
            jtaMessage.setText("The shrink feature is not enabled because one of the virtual hard disks of your\n"+
                "virtual machine is not shrinkable.\n\n"+
                "This can happen if:\n"+
                "\n* One of your disk(s) is not a virtual disk or CD-ROM"+
                "\n\n* One of your virtual disk(s) is not used in persistent mode.");
           jtaMessage.setLineWrap(true);
           jtaMessage.setBounds(new Rectangle(10, 10, 430, 200));
           jtaMessage.setAutoscrolls(true);
           jtaMessage.setEditable(false);
           jtaMessage.setEnabled(false);
           jcShrinkTab.add(jtaMessage, null);
         }

        // Other tab
        jtpToolsProperties.add(jcOtherTab, "Other");

        jPanel1.setBorder( new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Miscellaneous Options") );
        jPanel1.setBounds(new Rectangle(15, 25, 400, 80));
        jPanel1.setLayout(gridBagLayout2);

        jcbTimeSync.setText("Sychronize Time between VM and Host");
        // The initial value comes from native state; setSelected fires no action event, so this
        // does not enable Apply.
        jcbTimeSync.setSelected( GetSyncTimeOn() );
        jcbTimeSync.addActionListener(new VMWToolsFrame_jcbTimeSync_actionAdapter(this));

        jcOtherTab.add(jPanel1, null);

        GridBagConstraints gbcOther = new GridBagConstraints();
        gbcOther.gridx = 3;
        gbcOther.gridy = 0;
        gbcOther.gridwidth = 1;
        gbcOther.gridheight = 1;
        gbcOther.anchor = GridBagConstraints.CENTER;
        gbcOther.ipadx = 100;

        jPanel1.add(jcbTimeSync, gbcOther);

        // start device refresh thread
        deviceUpdateThread = new Thread( this, "VMDeviceRefresh" );
        // Daemon, so this thread cannot keep the JVM alive on its own; the exit paths also call
        // System.exit directly.
        deviceUpdateThread.setDaemon( true );
        deviceUpdateThread.start();
    }
    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e)
    {
        // The superclass call keeps normal window-listener dispatch; a closing event then sets the
        // flag and ends the whole process.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            shuttingDown = true;
            System.exit(0);
        }
    }

    //
    // Event Handlers
    //

    void jbOk_actionPerformed(ActionEvent e) {
        // OK runs the whole Apply path even when Apply is disabled, so the time-sync flag is
        // always written before exit.
        shuttingDown = true;
        jbApply_actionPerformed( e );
        System.exit( 0 );
    }

    /**
     * Cancel exits without writing anything, which discards any toggles not yet applied.
     */
    void jbCancel_actionPerformed(ActionEvent e) {
        shuttingDown = true;
        System.exit( 0 );
    }

    /**
     * A device is written only when its box is enabled (the slot has a device) and differs from
     * native state. E.g. a box checked for a slot reporting disconnected calls SetDeviceEnabled(i,
     * true), while unchanged slots cause no write. Time sync is written every time.
     */
    void jbApply_actionPerformed(ActionEvent e) {

        // take modifications into account
        for( int i = 0; i < NB_REMOVABLE_DVC; i++ )
        {
            if( jcbDevices[i].isEnabled() && jcbDevices[i].isSelected() != GetDeviceEnabled(i) )
            {
                SetDeviceEnabled( i, jcbDevices[i].isSelected() );
            }
        }

        // refresh data
        RegisterDevices();

        // set other settings
        SetSyncTimeOn( jcbTimeSync.isSelected() );

        // disable the Apply button
        jbApply.setEnabled(false);
    }

    void jbHelp_actionPerformed(ActionEvent e) {

        // Indexes follow the tab order from jbInit; any other index leaves the dialog's previous
        // text and title in place.
        switch( jtpToolsProperties.getSelectedIndex() )
        {
            case 0: helpDialog.setText( toolsHelp ); helpDialog.setTitle("Help - Tools"); break;
            case 1: helpDialog.setText( devicesHelp ); helpDialog.setTitle("Help - Devices");   break;
            case 2: helpDialog.setText( shrinkHelp ); helpDialog.setTitle("Help - Shrink"); break;
            case 3: helpDialog.setText( otherHelp ); helpDialog.setTitle("Help - Other"); break;
            default: break;
        }

        helpDialog.setVisible( true );
        // toFront also brings forward a dialog that is already open when Help is pressed again.
        helpDialog.toFront();

    }

    void jbVMwareLink_actionPerformed(ActionEvent e) {

        try{
            // Starts a separate JVM running a browser class on a fixed page, with the classpath
            // built into a single command string. If the launch throws IOException, the exception
            // is ignored and the button does nothing.
            Runtime.getRuntime().exec("java -envCLASSPATH=$CLASSPATH;sys:\\java\\classes\\viewport.jar;sys:\\java\\njclv2\\lib\\jndi.jar;sys:\\java\\njclv2\\lib\\njclv2.jar;sys:\\ni\\update\\lib\\ni.jar;sys:\\java\\classes\\xerces.jar -Dice.browser.pjava=true -Dice.pilots.html4.scrollButton=left -Dice.pilots.html4.swing.heavy=true -Dice.browser.verbose=false com.novell.application.webbrowser.Browser http://www.vmware.com");
        }catch(IOException ie){}

    }

    void jcbDevice_actionPerformed(ActionEvent e)
    {
        // Any toggle, even one that restores the original state, enables Apply and so pauses the
        // periodic reload until Apply or OK is pressed.
        jbApply.setEnabled(true);
    }

    void jcbTimeSync_actionPerformed(ActionEvent e)
    {
      // Same effect as a device toggle: the pending sync value is held in the box until Apply or
      // OK.
      jbApply.setEnabled(true);
    }

    void jbShrink_actionPerformed(ActionEvent e)
    {
        // No list exists when GetPartitionList reported no volumes.
        if (jcbPartition == null)
          return;

        // Collects the labels of checked boxes in list order; the labels are the volume names
        // returned by GetPartitionList.
        Vector selectedPartitions = new Vector(jcbPartition.length);
        for (int i = 0; i < jcbPartition.length; i++)
        {
          if (jcbPartition[i].isSelected())
            selectedPartitions.addElement(jcbPartition[i].getText());
        }

        // With nothing selected there is nothing to prepare, so no dialog opens and no shrink
        // starts.
        if (selectedPartitions.size() < 1)
          return;

        String[] tmpPartitions = new String[selectedPartitions.size()];

        for (int i =0; i < selectedPartitions.size(); i++)
           tmpPartitions[i] = (String)selectedPartitions.elementAt(i);

        // The cancel flag is read as soon as setVisible returns, and startVMShrink runs only if
        // the flag is false.
        VMWToolsWipeProgress progressWidget = new VMWToolsWipeProgress(this, tmpPartitions);
        progressWidget.setVisible(true);

        boolean isCanceled = progressWidget.getCanceled();
        progressWidget.dispose();
        repaint();

        if (!isCanceled)
          startVMShrink();
    }

    // monitors the devices configuration (thread entry point)
    public void run()
    {
        // Runs until shuttingDown is set. Each pass sleeps five seconds before queuing a reload,
        // so reloads come at most every five seconds; an interrupt only cuts one wait short.
        while( ! shuttingDown )
        {
            // wait 5 seconds before reloading config
            try{ Thread.sleep(5000); } catch  ( InterruptedException e )  {}
            // The reload runs on the event thread and is skipped while Apply is enabled, so edits
            // the user has not applied are not overwritten by native state.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // shuttingDown is checked again here because this body runs later on the event
                    // thread, after the loop's own check.
                    if( !shuttingDown && !jbApply.isEnabled())
                    {
                        RegisterDevices();

                        // Same per-slot logic as jbInit, so a device that appears later gets a
                        // name, an enabled box and a grid row. Adding a box that jpDevices already
                        // holds moves it rather than adding it twice.
                        for (int i = 0; i < NB_REMOVABLE_DVC; i++) {
                            String newName = GetDeviceName(i);
                            if (newName != null)
                            {
                                jcbDevices[i].setText(newName);
                                jcbDevices[i].setEnabled(true);

                                // Get device status
                                jcbDevices[i].setSelected( GetDeviceEnabled( i ) );
                                // A box that held no device at startup has no listener yet.
                                if (jcbDevices[i].getActionListeners().length == 0)
                                    jcbDevices[i].addActionListener(new VMWToolsFrame_jcbDevice_actionAdapter(VMWToolsFrame.this));

                                GridBagConstraints gbcDevices = new GridBagConstraints();
                                gbcDevices.gridx = 0;
                                gbcDevices.gridy = i;
                                gbcDevices.gridwidth = 4;
                                gbcDevices.gridheight = 1;
                                gbcDevices.anchor = GridBagConstraints.WEST;
                                gbcDevices.ipadx = 200;

                                jpDevices.add( jcbDevices[i], gbcDevices );
                            }
                            else
                                jcbDevices[i].setEnabled(false);
                        }
                        jpDevices.repaint();

                        // Time sync is reloaded in the same pass and under the same Apply-disabled
                        // condition; setSelected fires no action event, so Apply stays disabled.
                        jcbTimeSync.setSelected( GetSyncTimeOn() );
                        jcbTimeSync.repaint();
                    }
                }
            });
        }
    }
}

/**
 * Each adapter below keeps a reference to the frame and forwards actionPerformed to one handler
 * method on it.
 */
class VMWToolsFrame_jbOk_actionAdapter implements java.awt.event.ActionListener
{
    VMWToolsFrame adaptee;

    VMWToolsFrame_jbOk_actionAdapter(VMWToolsFrame adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jbOk_actionPerformed(e);
    }
}

class VMWToolsFrame_jbCancel_actionAdapter implements java.awt.event.ActionListener
{
    VMWToolsFrame adaptee;

    VMWToolsFrame_jbCancel_actionAdapter(VMWToolsFrame adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jbCancel_actionPerformed(e);
    }
}

class VMWToolsFrame_jbApply_actionAdapter implements java.awt.event.ActionListener
{
    VMWToolsFrame adaptee;

    VMWToolsFrame_jbApply_actionAdapter(VMWToolsFrame adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jbApply_actionPerformed(e);
    }
}

class VMWToolsFrame_jbHelp_actionAdapter implements java.awt.event.ActionListener
{
    VMWToolsFrame adaptee;

    VMWToolsFrame_jbHelp_actionAdapter(VMWToolsFrame adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jbHelp_actionPerformed(e);
    }
}

class VMWToolsFrame_jbVMwareLink_actionAdapter implements java.awt.event.ActionListener
{
    VMWToolsFrame adaptee;

    VMWToolsFrame_jbVMwareLink_actionAdapter(VMWToolsFrame adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jbVMwareLink_actionPerformed(e);
    }
}

/**
 * One instance is shared by each device box set up in jbInit; the refresh reload attaches its own
 * instance to boxes that had none.
 */
class VMWToolsFrame_jcbDevice_actionAdapter implements java.awt.event.ActionListener
{
    VMWToolsFrame adaptee;

    VMWToolsFrame_jcbDevice_actionAdapter(VMWToolsFrame adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jcbDevice_actionPerformed(e);
    }
}

class VMWToolsFrame_jcbTimeSync_actionAdapter implements java.awt.event.ActionListener
{
    VMWToolsFrame adaptee;

    VMWToolsFrame_jcbTimeSync_actionAdapter(VMWToolsFrame adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jcbTimeSync_actionPerformed(e);
    }
}

/**
 * Created only when volumes exist, together with the Prepare button it is attached to.
 */
class VMWToolsFrame_jbShrink_actionAdapter implements java.awt.event.ActionListener
{
    VMWToolsFrame adaptee;

    VMWToolsFrame_jbShrink_actionAdapter(VMWToolsFrame adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jbShrink_actionPerformed(e);
    }
}
