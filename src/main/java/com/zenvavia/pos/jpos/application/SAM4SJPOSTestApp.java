/*
 * Builds and runs a modal Swing dialog that drives one JavaPOS POSPrinter through its open, claim,
 * enable, print, release and close steps for a logical name given on the command line. main
 * creates a parent frame, stores the name, then calls actionPerformed directly. That call lays out
 * every control, wires each button and checkbox to a printer call through anonymous listeners, and
 * finally shows the dialog. The listeners share the posPrinter field, the bDeviceClosed flag and
 * the statusTxt label. They unlock controls step by step, so controls come on only in the order
 * Open, Claim, Device Enabled, then the print actions. Status events from the printer come back
 * through statusUpdateOccurred, which writes to the same label.
 */
package com.zenvavia.pos.jpos.application;

import com.zenvavia.pos.jpos.sam4sconstants.SAM4SConstant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

/**
 * The dialog is its own ActionListener: main calls actionPerformed once to build and show the
 * whole UI. It is also the status listener for the printer it owns.
 */
public class SAM4SJPOSTestApp extends JDialog implements ActionListener, StatusUpdateListener, SAM4SConstant {
    public SAM4SJPOSTestApp(JFrame frame) {
        // Passing true makes the dialog modal, so the setVisible(true) at the end of
        // actionPerformed does not return until the dialog is hidden again.
        super(frame, true);
    }

    /**
     * One printer object is created with the dialog and used by every handler. Open and Close act
     * on this same instance, so the status listener added once in actionPerformed stays attached
     * across repeated open and close cycles.
     */
    private POSPrinter posPrinter = new POSPrinter();

    /**
     * Logical device name passed to open and shown in the details panel. It stays null until
     * SetLogicalName is called, and it must be set before actionPerformed because the label copies
     * it only once while the UI is built.
     */
    String m_ldnName = null;
    /**
     * Starts true, so pressing OK before any successful Open does not try to close the printer.
     */
    private boolean bDeviceClosed = true;
    /**
     * Upper bound on characters for the barcode, normal and immediate print handlers. A
     * 20-character text passes the check; a 21-character text is rejected before any printer call
     * is made.
     */
    final int MAX_TEXT_SIZE = 20;
    /**
     * Assigned only when actionPerformed builds the UI. The status listener is registered after
     * this assignment, so status events always find a label to write to.
     */
    JLabel statusTxt = null;


    public void SetLogicalName(String LDNName) {
        m_ldnName = LDNName;
    }

    /**
     * Points the JavaPOS configuration at sam4sjpos.xml in the HOME directory, loads the registry
     * from it, and walks its entries. It returns true on the first entry whose logical name equals
     * m_ldnName. It returns false for an empty registry or when m_ldnName is null, since
     * equals(null) is false. If HOME is unset, string concatenation yields the path
     * "null/sam4sjpos.xml".
     */
    private boolean isValidLDN()
    {
        // The property is set before the registry and its XML populator are created, so that the
        // load below reads this file.
        System.setProperty("jpos.config.populatorFile", System.getenv("HOME") + "/sam4sjpos.xml");

        SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
        reg.load();

        Enumeration entriesEnum = reg.getEntries();
        while (entriesEnum.hasMoreElements()) {
            JposEntry entry = (JposEntry) entriesEnum.nextElement();
            String ldnName = entry.getLogicalName();

            if (ldnName.equals(m_ldnName))
                return true;
        }

        return false;
    }

    /**
     * The event argument is never read; main passes null. Each call builds the complete dialog,
     * registers all listeners and then shows it. Because the dialog is modal, the call returns
     * only after OK or the close box hides it.
     */
    public void actionPerformed(ActionEvent e) {
        setSize(700,410 );
        setLocationRelativeTo(null);
        setTitle("Device Test");
        ImageIcon logoIcon = new ImageIcon("img/app_logo.png");
        setIconImage(logoIcon.getImage());
        getContentPane().setBackground(Color.WHITE);
        // The window's close box hides the dialog, and the listener added with OK closes the
        // printer as OK does.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setResizable(false);

        setLayout(new BorderLayout(5,0));
        ImageIcon deviceIcon = new ImageIcon("img/sam4s_small.jpg");
        JLabel logo = new JLabel(deviceIcon);
        logo.setLayout(new FlowLayout(FlowLayout.LEFT));
        logo.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));
        add(logo,BorderLayout.WEST);

        JButton checkButton = new JButton("CheckHealth Interactive");
        JButton okButton = new JButton ("OK");
        okButton.setPreferredSize(new Dimension(100,25));

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel.add(checkButton);
        panel.add(okButton);
        add(panel, BorderLayout.SOUTH);

        JPanel outerPanel = new JPanel();
        outerPanel.setBackground(Color.WHITE);
        outerPanel.setBorder(new CompoundBorder(new EmptyBorder(10,10,10,10),BorderFactory.createTitledBorder("")));
        outerPanel.setLayout(new GridLayout(2,1));

        JPanel printerTest = new JPanel();
        printerTest.setLayout(new GridLayout(4,2));
        printerTest.setBackground(Color.WHITE);
        printerTest.setBorder(BorderFactory.createEmptyBorder(10,20,-80,20));


        JLabel deviceName = new JLabel("POS Printer Test");
        deviceName.setFont(new Font("Monospaced", Font.BOLD, 18));

        JPanel deviceDetails = new JPanel();
        deviceDetails.setLayout(new GridLayout(2,2,10,10));
        deviceDetails.setBackground(Color.WHITE);
        deviceDetails.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),BorderFactory.createEmptyBorder(5,10,5,10)));
        JLabel deviceLDN = new JLabel("DEVICE LDN");
        JLabel newLDN = new JLabel("New LDN");
        // The label takes the logical name once, here. A later SetLogicalName call does not update
        // it, and a null name leaves it blank.
        newLDN.setText(m_ldnName);
        JLabel deviceStatus = new JLabel("DEVICE STATUS");
        statusTxt = new JLabel("Idle");
        deviceDetails.add(deviceLDN);
        deviceDetails.add(newLDN);
        deviceDetails.add(deviceStatus);
        deviceDetails.add(statusTxt);

        JPanel deviceGroup = new JPanel();
        deviceGroup.setLayout(new GridLayout(1,2));
        deviceGroup.setBackground(Color.WHITE);
        deviceGroup.add(deviceName);
        deviceGroup.add(deviceDetails);

        JPanel testButtons = new JPanel();
        testButtons.setBackground(Color.WHITE);
        JButton openButton = new JButton("Open");
        JButton claimButton = new JButton("Claim");
        JButton releaseButton = new JButton("Release");
        JButton closeButton = new JButton("Close");
        openButton.setPreferredSize(new Dimension(110,30));
        claimButton.setPreferredSize(new Dimension(110,30));
        releaseButton.setPreferredSize(new Dimension(110,30));
        closeButton.setPreferredSize(new Dimension(110,30));

        testButtons.add(openButton);
        testButtons.add(claimButton);
        testButtons.add(releaseButton);
        testButtons.add(closeButton);

        JPanel testCheckbox = new JPanel();
        testCheckbox.setBackground(Color.WHITE);
        JCheckBox deviceEnableCheck = new JCheckBox("Device Enabled");
        deviceEnableCheck.setBackground(Color.WHITE);
        JCheckBox asyncModeCheck = new JCheckBox("Async Mode");
        asyncModeCheck.setBackground(Color.WHITE);
        JCheckBox transactionCheck = new JCheckBox("Transaction");
        transactionCheck.setBackground(Color.WHITE);
        testCheckbox.add(deviceEnableCheck);
        testCheckbox.add(asyncModeCheck);
        testCheckbox.add(transactionCheck);

        JPanel printerText = new JPanel();

        printerText.setBorder(new CompoundBorder(new EmptyBorder(0,20,0,0), BorderFactory.createTitledBorder("")));
        printerText.setBackground(Color.WHITE);

        JPanel innerPanel = new JPanel();

        innerPanel.setLayout(new GridLayout(3,3,10,10));
        innerPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        innerPanel.setBackground(Color.WHITE);

        JLabel printTextLabel = new JLabel("Print Text");
        printTextLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        JTextField printTextBox = new JTextField();
        String[] printCombolist = {"Unknown", "Upca", "Upce", "ITF", "Codabar", "Code39", "Code93", "Code128", "Ean8", "Ean13", "Pdf417", "QRCode"};

        JComboBox<String> printCombo = new JComboBox<>(printCombolist);
        JButton printImmediateButton = new JButton("Print Immediate");
        JButton cutPaperButton = new JButton("Cut Paper");
        JButton printBarcodeButton = new JButton("Print Barcode");
        JButton printNormalButton = new JButton("Print Normal");
        JButton feedCutButton = new JButton("Feed and Cut");
        JButton printImageButton = new JButton("Print Image");

        innerPanel.add(printTextLabel);
        innerPanel.add(printTextBox);
        innerPanel.add(printCombo);
        innerPanel.add(printImmediateButton);
        innerPanel.add(cutPaperButton);
        innerPanel.add(printBarcodeButton);
        innerPanel.add(printNormalButton);
        innerPanel.add(feedCutButton);
        innerPanel.add(printImageButton);

        printerText.add(innerPanel);

        printerTest.add(deviceGroup);
        printerTest.add(testButtons);
        printerTest.add(testCheckbox);

        //disabling the testbuttons & text fields
        printCombo.setEnabled(false);
        asyncModeCheck.setEnabled(false);
        transactionCheck.setEnabled(false);
        innerPanel.setEnabled(false);
        printImmediateButton.setEnabled(false);
        cutPaperButton.setEnabled(false);
        printBarcodeButton.setEnabled(false);
        printNormalButton.setEnabled(false);
        feedCutButton.setEnabled(false);
        printImageButton.setEnabled(false);
        printTextBox.setEnabled(false);
        checkButton.setEnabled(false);
        claimButton.setEnabled(false);
        releaseButton.setEnabled(false);
        closeButton.setEnabled(false);
        deviceEnableCheck.setEnabled(false);

        // Registered on the unopened printer. From this point, events reported by the service
        // reach statusUpdateOccurred for as long as this object lives.
        posPrinter.addStatusUpdateListener(this);

        //Transaction for POS Printer POS...
        transactionCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The state is captured before the call so that the catch block can put the box
                // back. For example, ticking sends 1; if the printer refuses, the box returns to
                // unticked and the error is shown.
                boolean bSelected = transactionCheck.isSelected();
                int nTxnType = 0;
                try {
                    if(bSelected)
                        nTxnType = 1;
                    else
                        nTxnType = 0;
                    posPrinter.transactionPrint(nTxnType, 0);
                } catch (JposException e1) {
                    e1.printStackTrace();
                    transactionCheck.setSelected(!bSelected);
                    JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        //POS Printer asynch mode...
        asyncModeCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    boolean bAsyncMode = asyncModeCheck.isSelected();
                    posPrinter.setAsyncMode(bAsyncMode);
                } catch (JposException e1) {
                    e1.printStackTrace();
                    // At this point isSelected still holds the value the user just set, so
                    // negating it restores the state from before the click.
                    asyncModeCheck.setSelected(!asyncModeCheck.isSelected());
                    JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        //Device Enabled checkbox toggles the print controls
        deviceEnableCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // The device follows the box; a refused change puts the box back. Unticking
                // returns the status label to "Opened" and locks every print control again.
                // Ticking unlocks them and shows "Opened/Enabled".
                try {
                    // This checkbox is only enabled after a successful claim, so enabling always
                    // follows Open and Claim.
                    posPrinter.setDeviceEnabled(deviceEnableCheck.isSelected());
                } catch (JposException e1) {
                    deviceEnableCheck.setSelected(!deviceEnableCheck.isSelected());
                    JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!deviceEnableCheck.isSelected()) {
                    statusTxt.setText("Opened");
                    innerPanel.setEnabled(false);
                    printImmediateButton.setEnabled(false);
                    cutPaperButton.setEnabled(false);
                    printBarcodeButton.setEnabled(false);
                    printNormalButton.setEnabled(false);
                    feedCutButton.setEnabled(false);
                    printImageButton.setEnabled(false);
                    printTextBox.setEnabled(false);
                    printCombo.setEnabled(false);
                    checkButton.setEnabled(false);
                }
                else {
                    statusTxt.setText("Opened/Enabled");
                    innerPanel.setEnabled(true);
                    printImmediateButton.setEnabled(true);
                    cutPaperButton.setEnabled(true);
                    printBarcodeButton.setEnabled(true);
                    printNormalButton.setEnabled(true);
                    feedCutButton.setEnabled(true);
                    printImageButton.setEnabled(true);
                    printTextBox.setEnabled(true);
                    printCombo.setEnabled(true);
                    checkButton.setEnabled(true);
                }
            }
        });

        //Print Barcode Button
        printBarcodeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String txtToPrint = printTextBox.getText();
                // The length check runs before the empty check. A 25-character text gets the
                // length message, and an empty box gets the second message; neither reaches the
                // printer.
                if (txtToPrint.length() > MAX_TEXT_SIZE) {
                    JOptionPane.showMessageDialog(null, "Reached maximum text length for printing", "Device Test", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (txtToPrint.isEmpty()) {
                    JOptionPane.showMessageDialog(null, "Please Enter the text to Print", "Device Test", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                try {
                    // Starts at 0, so "Unknown" or any name not matched below sends 0. For
                    // example, "Code128" sends 265 and "QRCode" sends 272.
                    int nBarCodeType = 0;
                    String strBarCodeItem = printCombo.getSelectedItem().toString();
                    if (strBarCodeItem.equals("Upca"))
                        nBarCodeType = 257;
                    else if (strBarCodeItem.equals("Upce"))
                        nBarCodeType = 258;
                    else if (strBarCodeItem.equals("ITF"))
                        nBarCodeType = 261;
                    else if (strBarCodeItem.equals("Codabar"))
                        nBarCodeType = 262;
                    else if (strBarCodeItem.equals("Code39"))
                        nBarCodeType = 263;
                    else if (strBarCodeItem.equals("Code93"))
                        nBarCodeType = 264;
                    else if (strBarCodeItem.equals("Code128"))
                        nBarCodeType = 265;
                    else if (strBarCodeItem.equals("Ean8"))
                        nBarCodeType = 259;
                    else if (strBarCodeItem.equals("Ean13"))
                        nBarCodeType = 260;
                    else if (strBarCodeItem.equals("Pdf417"))
                        nBarCodeType = 273;
                    else if (strBarCodeItem.equals("QRCode"))
                        nBarCodeType = 272;

                    // The mapped number goes as the first argument and the text as the second. The
                    // remaining five arguments are all 0.
                    posPrinter.printBarCode(nBarCodeType, txtToPrint, 0, 0, 0, 0, 0);
                } catch (JposException e1) {
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                }

            }
        });

        //Printing with normal mode...
        printNormalButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same two guards as the barcode handler: more than MAX_TEXT_SIZE characters, or
                // an empty box, stops before printNormal is called.
                String txtToPrint = printTextBox.getText();
                if (txtToPrint.length() > MAX_TEXT_SIZE) {
                    JOptionPane.showMessageDialog(null, "Printing text should not be more than 20 characters.", "Device Test", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (txtToPrint.isEmpty()) {
                    JOptionPane.showMessageDialog(null, "Please Enter the text to Print", "Device Test", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                try {

                    // A failure is also shown to the user in a dialog.
                    posPrinter.printNormal(0, txtToPrint);
                } catch (JposException e1) {
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        //Print Immediate btn click
        printImmediateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String txtToPrint = printTextBox.getText();
                if (txtToPrint.length() > MAX_TEXT_SIZE) {
                    JOptionPane.showMessageDialog(null, "LDN Name length should not be more than 20 characters", "Device Test", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (txtToPrint.isEmpty()) {
                    JOptionPane.showMessageDialog(null, "Please Enter the text to Print", "Device Test", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                try {
                    // Unlike printNormal, a failure here is shown in a dialog without a stack
                    // trace on the console.
                    posPrinter.printImmediate(0, txtToPrint);
                } catch (JposException e1) {
                    JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        //CutPaper Button
        cutPaperButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Cut Paper and Feed and Cut differ only in this argument: 0 here, and 1 in
                    // the next handler.
                    posPrinter.cutPaper(0);
                } catch (JposException e1) {
                    JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        //Feedcut button
        feedCutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    posPrinter.cutPaper(1);
                } catch (JposException e1) {
                    JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        //Print Image button: prints a chosen BMP file
        printImageButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                FileNameExtensionFilter filter = new FileNameExtensionFilter("BMP Files", "bmp");
                // Removing the accept-all filter leaves .bmp as the only listed type.
                chooser.setAcceptAllFileFilterUsed(false);
                chooser.addChoosableFileFilter(filter);
                int returnVal = chooser.showOpenDialog(null);
                // Cancelling or closing the chooser does nothing. A failed printBitmap is shown in
                // a dialog.
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    String bmpFilePath = chooser.getSelectedFile().getPath();
                    try {
                        // The chosen path goes straight to the service, printed on the receipt
                        // station at its own size and centred.
                        posPrinter.printBitmap(POSPrinterConst.PTR_S_RECEIPT, bmpFilePath, POSPrinterConst.PTR_BM_ASIS,
                                POSPrinterConst.PTR_BM_CENTER);
                    } catch (JposException e1) {
                        e1.printStackTrace();
                        JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        //Open Action
        openButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {

                    // This is the same configuration file that isValidLDN reads. It is set before
                    // open so the device lookup for m_ldnName uses it.
                    System.setProperty("jpos.config.populatorFile", System.getenv("HOME") + "/sam4sjpos.xml");
                    posPrinter.open(m_ldnName);
                    // A successful open unlocks only Claim. Open is switched off until Close turns
                    // it back on, and the label and flag change only if open did not throw.
                    claimButton.setEnabled(true);
                    openButton.setEnabled(false);
                    statusTxt.setText("Opened");
                    bDeviceClosed = false;
                } catch (JposException e1) {
                    JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        //Claim Action
        claimButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                try {

                    // Success unlocks Release, Close and the three checkboxes. The print buttons
                    // still wait for Device Enabled to be ticked.
                    posPrinter.claim(0);
                    claimButton.setEnabled(false);
                    releaseButton.setEnabled(true);
                    closeButton.setEnabled(true);
                    deviceEnableCheck.setEnabled(true);
                    asyncModeCheck.setEnabled(true);
                    transactionCheck.setEnabled(true);
                    statusTxt.setText("Claimed");
                } catch (JposException e1) {
                    JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        //Release button
        releaseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // The UI is reset before release is called, so if release throws, the controls
                    // are already locked and Claim is available again. Programmatic setSelected
                    // does not fire ActionListeners, so unticking the boxes here does not call
                    // setDeviceEnabled, setAsyncMode or transactionPrint. Only the release call
                    // changes the device.
                    statusTxt.setText("Released");
                    releaseButton.setEnabled(false);
                    claimButton.setEnabled(true);
                    deviceEnableCheck.setSelected(false);
                    deviceEnableCheck.setEnabled(false);
                    asyncModeCheck.setEnabled(false);
                    transactionCheck.setEnabled(false);
                    asyncModeCheck.setSelected(false);
                    transactionCheck.setSelected(false);
                    printImmediateButton.setEnabled(false);
                    cutPaperButton.setEnabled(false);
                    printBarcodeButton.setEnabled(false);
                    printNormalButton.setEnabled(false);
                    feedCutButton.setEnabled(false);
                    printImageButton.setEnabled(false);
                    printTextBox.setEnabled(false);
                    printCombo.setEnabled(false);
                    checkButton.setEnabled(false);
                    // Index 0 puts the barcode list back on "Unknown".
                    printCombo.setSelectedIndex(0);
                    printTextBox.setText("");

                    posPrinter.release();
                } catch (JposException e1) {
                    JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        //Close button functionality
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // The flag is set before close. If close throws, the flag stays true and the
                    // controls below keep their state, so OK will not try to close again.
                    bDeviceClosed = true;
                    posPrinter.close();
                    // After a successful close, Open is the only device button left on, which
                    // restarts the Open, Claim, Enable sequence.
                    openButton.setEnabled(true);
                    statusTxt.setText("Closed");
                    //disabling all the other testbuttons & text fields
                    deviceEnableCheck.setEnabled(false);
                    claimButton.setEnabled(false);
                    releaseButton.setEnabled(false);
                    closeButton.setEnabled(false);
                    releaseButton.setEnabled(false);
                    claimButton.setEnabled(false);
                    deviceEnableCheck.setSelected(false);
                    deviceEnableCheck.setEnabled(false);
                    asyncModeCheck.setEnabled(false);
                    transactionCheck.setEnabled(false);
                    asyncModeCheck.setSelected(false);
                    transactionCheck.setSelected(false);
                    printImmediateButton.setEnabled(false);
                    cutPaperButton.setEnabled(false);
                    printBarcodeButton.setEnabled(false);
                    printNormalButton.setEnabled(false);
                    feedCutButton.setEnabled(false);
                    printImageButton.setEnabled(false);
                    printTextBox.setEnabled(false);
                    printCombo.setEnabled(false);
                    checkButton.setEnabled(false);
                    printCombo.setSelectedIndex(0);
                    printTextBox.setText("");
                } catch (JposException e1) {
                    JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Open clears this flag and the Close button sets it. While it is clear, OK
                    // closes the printer before hiding the dialog.
                    if (!bDeviceClosed) {
                        if (posPrinter != null) {
                            posPrinter.close();
                        }
                    }
                } catch (JposException e1) {
                    JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                }

                // Hiding the modal dialog lets the blocked setVisible(true) call return, and
                // dispose frees its window resources. The parent frame stays open, and closing it
                // ends the program.
                setVisible(false);
                dispose();
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // doClick runs the OK listener synchronously on the event thread, so the close box
                // follows exactly the same close, hide and dispose path.
                okButton.doClick();
            }
        });

        outerPanel.add(printerTest);
        outerPanel.add(printerText);
        // The layout is replaced after both panels are added. The two panels are therefore placed
        // left to right by FlowLayout, and the two-row grid set earlier has no effect on the final
        // placement.
        outerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        add(outerPanel, BorderLayout.CENTER);
        // Shown last, after every listener is attached. Because the dialog is modal, this call
        // blocks until OK or the close box hides it.
        setVisible(true);
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    //
    // StatusUpdate event - Deals with StatusUpdate
    //
    ///////////////////////////////////////////////////////////////////////////////////////
    public void statusUpdateOccurred(StatusUpdateEvent sue) {
        // Only status 100 changes the label, to "Outputid: " followed by the source's toString
        // text. Every other status is ignored.
        int status = sue.getStatus();
        String statusUpdate = sue.getSource().toString();

        switch (status) {
            case 100:
                statusTxt.setText("Outputid: " + statusUpdate);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the frame and shows the test dialog for the logical name given as the first
     * argument.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame("SAM4S JPOS Set");
        // Closing the parent frame exits the JVM, while closing the dialog only hides it.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(800,500);
        frame.setLocationRelativeTo(null);
        frame.setResizable(false);
        frame.setLayout(new BorderLayout(5,0));
        frame.setVisible(true);
        SAM4SJPOSTestApp testApp = new SAM4SJPOSTestApp(frame);
        // With no argument the name stays null. The details label is then blank, and isValidLDN
        // would return false for it.
        testApp.SetLogicalName(args.length > 0 ? args[0] : null);
        // The null event is never read; this call builds the dialog and blocks until it is hidden.
        testApp.actionPerformed(null);
    }
}
