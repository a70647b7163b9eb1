/*
 * Builds and runs a modal Swing dialog that exercises one JavaPOS POSPrinter, chosen by logical
 * device name, step by step. actionPerformed first checks the name against the XML registry, then
 * builds the layout and attaches every listener, and then shows the dialog. The Open, Claim and
 * Device Enabled controls follow the JavaPOS open → claim → enable order, and each successful step
 * turns on the controls for the next one, while Release and Close turn them back off. All handlers
 * share the single posPrinter control and the statusTxt label. The image handler remembers the
 * last chosen file in an ImgFolder property of the device's registry entry.
 */
package com.zenvavia.pos.jpos.application;

import com.zenvavia.pos.jpos.sam4sconstants.SAM4SConstant;
import com.zenvavia.pos.jpos.sam4sconstants.SAM4SOEM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceLoader;

import com.alexandriasoftware.swing.JSplitButton;
import com.alexandriasoftware.swing.action.SplitButtonActionListener;

/**
 * The dialog is its own listener in two roles: the caller sets the name with SetLogicalName and
 * then triggers actionPerformed to open the dialog, and printer status events come back through
 * statusUpdateOccurred.
 */
public class CELLIX40DeviceTest extends JDialog implements ActionListener, StatusUpdateListener, SAM4SConstant {

    /**
     * Passing true makes the dialog modal, so the setVisible(true) at the end of actionPerformed
     * blocks the caller until the dialog is hidden by OK or the window's close control.
     */
    public CELLIX40DeviceTest(JFrame frame) {
        super(frame, true);
    }

    /**
     * One control instance lives as long as the dialog, and every handler below opens, claims,
     * prints through and closes this same object.
     */
    private POSPrinter posPrinter = new POSPrinter();
    /**
     * Stays null until SetLogicalName runs, and actionPerformed refuses to build the dialog while
     * it is null, empty or not found in the registry.
     */
    String m_ldnName = null;
    /**
     * Set to true just before close() is tried, whether or not the close then succeeds.
     */
    private boolean bDeviceClosed = false;
    /**
     * Set to true only after posPrinter.open returns without an exception.
     */
    private boolean bDeviceOpened = false;
    /**
     * Upper bound on the characters accepted in the print text box.
     */
    final int MAX_TEXT_SIZE = 20;
    /**
     * Kept as a field rather than a local because SetStatusText and statusUpdateOccurred read it
     * outside the builder method, so it is only non-null after actionPerformed has built the
     * layout.
     */
    JCheckBox asyncModeCheck = null;
    /**
     * Written by the open, claim, release, close and enable handlers and by status events, so it
     * always shows the last step that succeeded or the last output message.
     */
    JLabel statusTxt = null;
    final JPopupMenu cutPaperPopup = new JPopupMenu();
    final JPopupMenu feedCutPopup = new JPopupMenu();
    /**
     * Mirrors the selection of whichever "Open CashDrawer 1" menu item was toggled last; it is
     * written by the menu actions and not read in the shown code.
     */
    boolean bOpenCashDrawer1 = false;
    boolean bOpenCashDrawer2 = false;
    final JToolBar toolBar = new JToolBar();
    /**
     * The _FC pair sits in the Feed and Cut popup and the other pair in the Cut Paper popup; each
     * pair is read by its own split button.
     */
    JCheckBoxMenuItem cbmenuCashDrawer1_FC = null;
    JCheckBoxMenuItem cbmenuCashDrawer2_FC = null;
    JCheckBoxMenuItem cbmenuCashDrawer1 = null;
    JCheckBoxMenuItem cbmenuCashDrawer2 = null;
    /**
     * Holds the file picked in the image dialog; it is rebuilt from the stored setting before each
     * chooser opens.
     */
    private File fprevFileLocation = null;

    public void SetLogicalName(String LDNName) {
        // Must be called before actionPerformed, because the validity check and the Open button
        // both use this name.
        m_ldnName = LDNName;
    }

    //Validate If LDN is In the  list of LOGICAL NAMES
    private boolean isValidLDN() {
        // Points the JavaPOS config loader at the application's XML file before the registry below
        // is populated; the Open handler sets the same property again before open().
        System.setProperty("jpos.config.populatorFile", SAM4SOEM.STR_XML_CONFIG_PATH);
        // A fresh registry is loaded from the XML file on each call, so entries added to the file
        // since start-up are seen here.
        SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
        reg.load();
        Enumeration entriesEnum = reg.getEntries();
        // Linear scan that stops at the first entry whose logical name matches; with no entries,
        // or with no match, the method returns false.
        while (entriesEnum.hasMoreElements()) {

            JposEntry entry = (JposEntry) entriesEnum.nextElement();

            String ldnName = entry.getLogicalName();
            if (ldnName.equals(m_ldnName)) {
                return true;
            }

        }
        return false;
    }

    public void actionPerformed(ActionEvent e) {
        // The checks short-circuit left to right, so the registry file is only read when a
        // non-empty name has been set.
        if (m_ldnName == null || m_ldnName.isEmpty() || !isValidLDN()) {
            JOptionPane.showMessageDialog(null, "Please select a LDN to Test", "Error", JOptionPane.ERROR_MESSAGE);
        } else {
            //Setting the Basic Layout

            this.setSize(770, 400);
            // The whole dialog layout is built inside this handler. Each control is created here
            // and then captured by the anonymous listeners below, which is why most of them are
            // declared final.
            this.setLocationRelativeTo(null);
            this.setTitle("Device Test");
            ImageIcon logoIcon = new ImageIcon("img/app_logo.png");
            this.setIconImage(logoIcon.getImage());
            this.getContentPane().setBackground(Color.WHITE);
            // Hiding rather than disposing keeps this JDialog instance, and the posPrinter field
            // it owns, alive after the dialog closes.
            this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            this.setResizable(false);
            this.setLayout(new BorderLayout(5, 0));
            ImageIcon deviceIcon = new ImageIcon("img/sam4s_small.jpg");
            JLabel logo = new JLabel(deviceIcon);
            logo.setLayout(new FlowLayout(FlowLayout.LEFT));
            logo.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));

            this.add(logo, BorderLayout.WEST);

            //Creating Elements for South
            JButton checkButton = new JButton("CheckHealth Interactive");
            JButton okButton = new JButton("OK");
            okButton.setPreferredSize(new Dimension(100, 25));

            JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            panel.add(checkButton);
            panel.add(okButton);

            this.add(panel, BorderLayout.SOUTH);

            JPanel outerPanel = new JPanel();
            outerPanel.setBackground(Color.WHITE);
            outerPanel.setBorder(new CompoundBorder(
                    new EmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("")));
            // This two-row grid is replaced by a left FlowLayout near the end of this method,
            // before anything is laid out, so the later layout is the one used.
            outerPanel.setLayout(new GridLayout(2, 1));

            //Creating panel for printer test
            JPanel printerTest = new JPanel();
            printerTest.setLayout(new GridLayout(4, 2));
            printerTest.setBackground(Color.WHITE);
            // The negative bottom inset lets this panel take up less height than its 4-row grid
            // would otherwise need.
            printerTest.setBorder(BorderFactory.createEmptyBorder(10, 10, -80, 20));
            JLabel deviceName = new JLabel("POS Printer Test  ");
            deviceName.setFont(new Font("Monospaced", Font.BOLD, 18));
            //device details
            JPanel deviceDetails = new JPanel();
            deviceDetails.setLayout(new GridLayout(2, 2, 10, 10));
            deviceDetails.setBackground(Color.WHITE);
            deviceDetails.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(""), BorderFactory.createEmptyBorder(5, 10, 5, 5)));
            JLabel deviceLDN = new JLabel("DEVICE LDN");
            JLabel newLDN = new JLabel(m_ldnName);
            JLabel deviceStatus = new JLabel("DEVICE STATUS");
            // The starting text before any device step; the open, claim, enable, release and close
            // handlers overwrite it with their own state names.
            statusTxt = new JLabel("Idle");
            deviceDetails.add(deviceLDN);
            deviceDetails.add(newLDN);
            deviceDetails.add(deviceStatus);
            deviceDetails.add(statusTxt);
            JPanel deviceGroup = new JPanel();
            deviceGroup.setLayout(new GridLayout(1, 2));
            deviceGroup.setBackground(Color.WHITE);
            deviceGroup.add(deviceName);
            deviceGroup.add(deviceDetails);
            //printer Test

            JPanel testButtons = new JPanel();
            testButtons.setBackground(Color.WHITE);
            final JButton openButton = new JButton("Open");
            final JButton claimButton = new JButton("Claim");
            final JButton releaseButton = new JButton("Release");
            final JButton closeButton = new JButton("Close");

            openButton.setPreferredSize(new Dimension(130, 30));
            claimButton.setPreferredSize(new Dimension(130, 30));
            releaseButton.setPreferredSize(new Dimension(130, 30));
            closeButton.setPreferredSize(new Dimension(130, 30));

            testButtons.add(openButton);
            testButtons.add(claimButton);
            testButtons.add(releaseButton);
            testButtons.add(closeButton);
            JPanel testCheckbox = new JPanel();
            testCheckbox.setBackground(Color.WHITE);
            // Enabled only after a successful claim; toggling it is what turns the print controls
            // on or off.
            final JCheckBox deviceEnableCheck = new JCheckBox("Device Enabled");
            deviceEnableCheck.setBackground(Color.WHITE);
            asyncModeCheck = new JCheckBox("Async Mode");
            asyncModeCheck.setBackground(Color.WHITE);
            JCheckBox transactionCheck = new JCheckBox("Transaction");
            transactionCheck.setBackground(Color.WHITE);
            testCheckbox.add(deviceEnableCheck);
            testCheckbox.add(asyncModeCheck);
            testCheckbox.add(transactionCheck);
            //Printer text panel
            JPanel printerText = new JPanel();
            printerText.setBorder(new CompoundBorder(
                    new EmptyBorder(0, 10, 0, 0), BorderFactory.createTitledBorder("")));
            printerText.setBackground(Color.WHITE);

            // Printer text 
            JPanel innerPanel = new JPanel();
            innerPanel.setLayout(new GridLayout(3, 3, 5, 5));
            innerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
            innerPanel.setBackground(Color.WHITE);
            JLabel printTextLabel = new JLabel("Print Text");
            printTextLabel.setHorizontalAlignment(JLabel.RIGHT);
            final JTextField printTextBox = new JTextField(14);
            // The field is sized for 14 columns, while MAX_TEXT_SIZE is the character limit that
            // is enforced by the key listener and the print handlers below.
            printTextBox.setDocument(new JTextFieldLimit(MAX_TEXT_SIZE));
            // The order here sets combo index 0 to "Unknown", which the release and close handlers
            // restore with setSelectedIndex(0) and which the barcode handler rejects.
            String printCombolist[] = {"Unknown", "Upca", "Upce", "Ean8", "Ean13", "ITF", "Codabar", "Code39", "Code93", "Code128", "Pdf417", "QRCode"};
            final JComboBox<String> printCombo = new JComboBox<>(printCombolist);
            //list of Buttons
            final JButton printImmediateButton = new JButton("Print Immediate");
            // JSplitButton has a main area and an arrow area; the main area runs buttonClicked,
            // and the arrow opens the popup set with setPopupMenu below.
            final JSplitButton cutPaperButton = new JSplitButton("Cut Paper");
            final JButton printBarcodeButton = new JButton("Print Barcode");
            final JButton printNormalButton = new JButton("Print Normal");
            final JSplitButton feedCutButton = new JSplitButton("Feed and Cut");
            final JButton printImageButton = new JButton("Print Image");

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
//  For Cash Drawer Open  
            cbmenuCashDrawer1_FC = new JCheckBoxMenuItem(new AbstractAction("Open CashDrawer 1") {
                // Toggling this item at once writes 1 or 0 to the printer's JrnLineHeight
                // property; the Feed and Cut handler writes that property again just before it
                // cuts.
                public void actionPerformed(ActionEvent ev) {
                    bOpenCashDrawer1 = cbmenuCashDrawer1_FC.isSelected();
                    try {
                        // Any JposException, for example when the device is not open yet, is only
                        // printed, so the menu item stays toggled.
                        if (cbmenuCashDrawer1_FC.isSelected()) {
                            posPrinter.setJrnLineHeight(1);
                        } else {
                            posPrinter.setJrnLineHeight(0);
                        }
                    } catch (JposException e) {
                        e.printStackTrace();
                    }

                }
            });
            // The second drawer item writes JrnLineSpacing instead of JrnLineHeight, with 1 when
            // checked and 0 when cleared.
            cbmenuCashDrawer2_FC = new JCheckBoxMenuItem(new AbstractAction("Open CashDrawer 2") {
                public void actionPerformed(ActionEvent ev) {
                    bOpenCashDrawer2 = cbmenuCashDrawer2_FC.isSelected();
                    try {
                        if (cbmenuCashDrawer2_FC.isSelected()) {
                            posPrinter.setJrnLineSpacing(1);
                        } else {
                            posPrinter.setJrnLineSpacing(0);
                        }
                    } catch (JposException e) {
                        e.printStackTrace();
                    }
                }
            });
//  For Corner Buttons    
            cbmenuCashDrawer1 = new JCheckBoxMenuItem(new AbstractAction("Open CashDrawer 1") {
                // Same behaviour as the Feed and Cut drawer 1 item, but this one lives in the Cut
                // Paper popup.
                public void actionPerformed(ActionEvent ev) {
                    bOpenCashDrawer1 = cbmenuCashDrawer1.isSelected();
                    try {
                        if (cbmenuCashDrawer1.isSelected()) {
                            posPrinter.setJrnLineHeight(1);
                        } else {
                            posPrinter.setJrnLineHeight(0);
                        }
                    } catch (JposException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same behaviour as the Feed and Cut drawer 2 item, but for the Cut Paper popup, and
            // it writes JrnLineSpacing.
            cbmenuCashDrawer2 = new JCheckBoxMenuItem(new AbstractAction("Open CashDrawer 2") {
                public void actionPerformed(ActionEvent ev) {
                    bOpenCashDrawer2 = cbmenuCashDrawer2.isSelected();
                    try {
                        if (cbmenuCashDrawer2.isSelected()) {
                            posPrinter.setJrnLineSpacing(1);
                        } else {
                            posPrinter.setJrnLineSpacing(0);
                        }
                    } catch (JposException e) {
                        e.printStackTrace();
                    }
                }
            });

            //setting selection of coner Button
            cbmenuCashDrawer1_FC.setSelected(false);
            // setSelected does not fire the items' actions, so clearing them here changes no
            // printer property, which matters because the printer is not open at this point.
            cbmenuCashDrawer2_FC.setSelected(false);
            cbmenuCashDrawer1.setSelected(false);
            cbmenuCashDrawer2.setSelected(false);

            // cutPaperPopup belongs to the Cut Paper split button and feedCutPopup to Feed and Cut.
            // Each cut handler reads only the items in its own popup.
            cutPaperPopup.add(cbmenuCashDrawer1);
            cutPaperPopup.add(cbmenuCashDrawer2);
            feedCutPopup.add(cbmenuCashDrawer1_FC);
            feedCutPopup.add(cbmenuCashDrawer2_FC);

            //cutPaperButton Click Listener
            cutPaperButton.addSplitButtonActionListener(new SplitButtonActionListener() {
                public void buttonClicked(ActionEvent ev) {
                    // Resets the status label to "Claimed/Enabled" unless async mode is on, and
                    // does this before the property write and the cut.
                    SetStatusText();
                    try {
                        // The later checks can only overwrite this value, so the last one that
                        // matches wins. For example, drawer 1 alone gives 1, drawer 2 alone gives
                        // 2, both give 0 → 1 → 2 → 3, so 3, and neither leaves 0.
                        posPrinter.setJrnLineHeight(0);
                        if (cbmenuCashDrawer1.isSelected()) {
                            posPrinter.setJrnLineHeight(1);
                        }
                        if (cbmenuCashDrawer2.isSelected()) {
                            posPrinter.setJrnLineHeight(2);
                        }
                        if (cbmenuCashDrawer1.isSelected() && cbmenuCashDrawer2.isSelected()) {
                            posPrinter.setJrnLineHeight(3);
                        }
                        // Cut Paper passes 0 as the cut argument and Feed and Cut passes 1; both
                        // are passed straight through to the service.
                        posPrinter.cutPaper(0);
                    } catch (JposException e) {
                        JOptionPane.showMessageDialog(null, "Exception: " + e.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                    }

                }

                // Left empty because the arrow part only needs to show the popup attached with
                // setPopupMenu.
                public void splitButtonClicked(ActionEvent e) {
                }
            });

            feedCutButton.addSplitButtonActionListener(new SplitButtonActionListener() {

                public void buttonClicked(ActionEvent e) {
                    // Same flow as Cut Paper, but it reads the _FC menu items.
                    SetStatusText();
                    try {
                        // Same last-match encoding as the Cut Paper handler: 0 for no drawer, 1 or
                        // 2 for one drawer, 3 for both.
                        posPrinter.setJrnLineHeight(0);
                        if (cbmenuCashDrawer1_FC.isSelected()) {
                            posPrinter.setJrnLineHeight(1);
                        }
                        if (cbmenuCashDrawer2_FC.isSelected()) {
                            posPrinter.setJrnLineHeight(2);
                        }
                        if (cbmenuCashDrawer1_FC.isSelected() && cbmenuCashDrawer2_FC.isSelected()) {
                            posPrinter.setJrnLineHeight(3);
                        }
                        posPrinter.cutPaper(1);
                    } catch (JposException ex) {
                        JOptionPane.showMessageDialog(null, "Exception: " + ex.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                    }
                }

                public void splitButtonClicked(ActionEvent ev) {

                }
            });

            //Settingup up Popup of coner Buttons
            cutPaperButton.setPopupMenu(cutPaperPopup);
            // Each split button gets its own popup, so the two drawer pairs stay apart.
            feedCutButton.setPopupMenu(feedCutPopup);

//------------------------ALL Component Setting------------------------ 
            printerTest.add(deviceGroup);
            printerTest.add(testButtons);
            printerTest.add(testCheckbox);
            //Dissabling the Buttons in starting & GUI setting
            printCombo.setEnabled(false);
            asyncModeCheck.setEnabled(false);
            transactionCheck.setEnabled(false);

            // JPanel.setEnabled does not pass down to the panel's children, which is why each
            // button in the panel is also disabled one by one below.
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

            // The dialog only calls posPrinter.addStatusUpdateListener once, after the controls
            // exist, so statusUpdateOccurred can always reach asyncModeCheck and statusTxt.
            deviceEnableCheck.setEnabled(false);

            //Listening for the printer's status updates
            posPrinter.addStatusUpdateListener(this);

            //-----Accept only Upto 20 Text Data in Print Text---------            
            printTextBox.addKeyListener(new KeyAdapter() {
                // keyTyped fires before the typed character is inserted, so consuming it when the
                // text already has 20 characters blocks the 21st. Text that arrives without a
                // typed key, such as a paste, is not stopped here, and the print handlers check
                // the length again.
                @Override
                public void keyTyped(KeyEvent e) {
                    String text = printTextBox.getText();
                    int length = text.length();
                    if (length == MAX_TEXT_SIZE) {
                        e.consume();
                    }
                }
            });

//--------------------Button Action Listener----------------------
            checkButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    try {
                        // The service receives level 0 exactly as written; failures are only
                        // printed to the console and not shown to the user.
                        posPrinter.checkHealth(0);
                    } catch (JposException e1) {
                        e1.printStackTrace();
                    }
                }
            });

            //Transaction CheckBox ActionListener
            transactionCheck.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The check box's new state is read first, so that the catch block can restore
                    // the old one.
                    boolean bSelected = transactionCheck.isSelected();
                    try {
                        // Selecting the box passes 1 as the first argument and clearing it passes
                        // 0, with 0 as the second argument each time.
                        posPrinter.transactionPrint(bSelected ? 1 : 0, 0);
                    } catch (JposException e1) {
                        e1.printStackTrace();
                        // Undoes the click so that the box keeps matching the printer's
                        // transaction state when the call is refused.
                        transactionCheck.setSelected(!bSelected);
                        JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });

            //Async Mode CheckBox ActionListener
            asyncModeCheck.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    try {
                        boolean bSelected = asyncModeCheck.isSelected();
                        // In async mode, SetStatusText leaves the label alone and
                        // statusUpdateOccurred writes output messages into it.
                        posPrinter.setAsyncMode(bSelected);

                    } catch (JposException e1) {
                        e1.printStackTrace();
                        // isSelected already returns the new state at this point, so negating it
                        // brings back the state from before the click.
                        asyncModeCheck.setSelected(!asyncModeCheck.isSelected());
                        JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
//Checking Wheather the Device Is Enabled or Not
            deviceEnableCheck.addActionListener(new ActionListener() {

                // The device follows the box; a refused change puts the box back.
                public void actionPerformed(ActionEvent event) {
                    try {
                        // A click has already flipped the box, so isSelected is the state being
                        // asked for.
                        posPrinter.setDeviceEnabled(deviceEnableCheck.isSelected());
                    } catch (JposException e) {
                        deviceEnableCheck.setSelected(!deviceEnableCheck.isSelected());
                        JOptionPane.showMessageDialog(null, "Exception: " + e.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                        // Returning here keeps the print controls as they were before the refused
                        // change.
                        return;
                    }
                    if (!deviceEnableCheck.isSelected()) {
                        // Disabling drops the label back to the claimed state and locks every
                        // print control and CheckHealth, while leaving the claim, release and
                        // close buttons as they were.
                        statusTxt.setText("Claimed");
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
                    } else {
                        // Only here, after setDeviceEnabled(true) succeeds, do the print controls
                        // and the CheckHealth button become usable.
                        statusTxt.setText("Claimed/Enabled");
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

//Handling Barcodetext Print  
            printBarcodeButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    SetStatusText();
                    String txtToPrint = printTextBox.getText();
                    // Checks length first, then emptiness. The key listener limits typing to 20
                    // characters, but text that arrives another way can be longer and is caught
                    // here.
                    if (txtToPrint.length() > MAX_TEXT_SIZE) {
                        JOptionPane.showMessageDialog(null, "Barcode text should not be more than 20 characters.", "Device Test", JOptionPane.ERROR_MESSAGE);
                    } else if (txtToPrint.isEmpty()) {
                        JOptionPane.showMessageDialog(null, "Please Enter the text to Print Barcode", "Device Test", JOptionPane.ERROR_MESSAGE);
                    } else {
                        try {
                            // Starts at 0, but every combo entry except "Unknown" sets its own
                            // value and "Unknown" returns early, so 0 never reaches printBarCode
                            // from the listed entries.
                            int nBarCodeType = 0x00;
                            String strBarCodeItem = printCombo.getSelectedItem().toString();
                            // Maps the combo text to a fixed integer by exact, case-sensitive
                            // string match. For example, "Ean13" gives 260 and "QRCode" gives 272.
                            if (strBarCodeItem.equals("Unknown")) {
                                JOptionPane.showMessageDialog(null, "Please select a Barcode Type to  Print", "Device Test", JOptionPane.ERROR_MESSAGE);
                                return;

                            } else if (strBarCodeItem.equals("Upca")) {
                                nBarCodeType = 257;
                            } else if (strBarCodeItem.equals("Upce")) {
                                nBarCodeType = 258;
                            } else if (strBarCodeItem.equals("ITF")) {
                                nBarCodeType = 261;
                            } else if (strBarCodeItem.equals("Codabar")) {
                                nBarCodeType = 262;
                            } else if (strBarCodeItem.equals("Code39")) {
                                nBarCodeType = 263;
                            } else if (strBarCodeItem.equals("Code93")) {
                                nBarCodeType = 264;
                            } else if (strBarCodeItem.equals("Code128")) {
                                nBarCodeType = 265;
                            } else if (strBarCodeItem.equals("Ean8")) {
                                nBarCodeType = 259;
                            } else if (strBarCodeItem.equals("Ean13")) {
                                nBarCodeType = 260;
                            } else if (strBarCodeItem.equals("Pdf417")) {
                                nBarCodeType = 273;
                            } else if (strBarCodeItem.equals("QRCode")) {
                                nBarCodeType = 272;
                            }
                            // The mapped code goes in the first argument and the text in the
                            // second, with zeros in the five remaining arguments.
                            posPrinter.printBarCode(nBarCodeType, txtToPrint, 0, 0, 0, 0, 0);
                        } catch (JposException e1) {
                            e1.printStackTrace();
                            JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            });

//Handling Normal Text
            printNormalButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    // The status is reset before the length checks, so it changes even when the
                    // text is then rejected.
                    SetStatusText();
                    String txtToPrint = printTextBox.getText();
                    if (txtToPrint.length() > MAX_TEXT_SIZE) {
                        JOptionPane.showMessageDialog(null, "Printing text should not be more than 20 characters.", "Device Test", JOptionPane.ERROR_MESSAGE);
                    } else if (txtToPrint.isEmpty()) {
                        JOptionPane.showMessageDialog(null, "Please Enter the text to Print", "Device Test", JOptionPane.ERROR_MESSAGE);
                    } else {
                        try {
                            // Prints on station 0 with the text exactly as typed; nothing is
                            // added, such as a line feed.
                            posPrinter.printNormal(0, txtToPrint);
                        } catch (JposException e) {
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(null, "Exception: " + e.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }

            });

//Handling Print Immediate Text
            printImmediateButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    SetStatusText();
                    String txtToPrint = printTextBox.getText();
                    if (txtToPrint.length() > MAX_TEXT_SIZE) {
                        JOptionPane.showMessageDialog(null, "Printing text length should not be more than 20 characters", "Device Test", JOptionPane.ERROR_MESSAGE);
                    } else if (txtToPrint.isEmpty()) {
                        JOptionPane.showMessageDialog(null, "Please Enter the text to Print", "Device Test", JOptionPane.ERROR_MESSAGE);
                    } else {
                        try {
                            // In async mode the label first shows "Outputid: 0"; a later status
                            // event with code 100 replaces it with text taken from that event.
                            if (asyncModeCheck.isSelected()) {
                                statusTxt.setText("Outputid: 0");
                            }
                            // No stack trace is printed here, unlike Print Normal and Print
                            // Barcode; the user only sees the dialog message.
                            posPrinter.printImmediate(0, txtToPrint);
                        } catch (JposException e) {
                            JOptionPane.showMessageDialog(null, "Exception: " + e.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                        }

                    }

                }
            });

//Handling the Printing of Image
            printImageButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    SetStatusText();
                    JFileChooser chooser = new JFileChooser();

                    FileNameExtensionFilter filter = new FileNameExtensionFilter("Image Files", "bmp", "jpeg", "jpg", "png", "gif");
                    // With the all-files filter turned off, the chooser only offers the image
                    // extensions listed above.
                    chooser.setAcceptAllFileFilterUsed(false);
                    chooser.addChoosableFileFilter(filter);
                    // Reads the stored ImgFolder value for this device, or "/home" when there is
                    // none, and pre-selects it in the chooser.
                    fprevFileLocation = new File(GetFolderSetting());
                    if (fprevFileLocation != null) {
                        chooser.setSelectedFile(fprevFileLocation);
                    }
                    int returnVal = chooser.showOpenDialog(null);
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        // The full path of the chosen file, not its folder, is kept and stored, so
                        // the next chooser opens with this same file selected. For example,
                        // picking /home/u/logo.bmp stores /home/u/logo.bmp.
                        String bmpFilePath = chooser.getSelectedFile().getPath();
                        fprevFileLocation = new File(bmpFilePath);
                        // The setting is saved before printing, so it is kept even when
                        // printBitmap then fails.
                        UpdateFolderSetting(bmpFilePath);
                        try {
                            // Sends the file to the receipt station at its own width
                            // (PTR_BM_ASIS), centred (PTR_BM_CENTER).
                            posPrinter.printBitmap(POSPrinterConst.PTR_S_RECEIPT, bmpFilePath, POSPrinterConst.PTR_BM_ASIS,
                                    POSPrinterConst.PTR_BM_CENTER);
                        } catch (JposException e) {
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(null, "Exception: " + e.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            });

//Opening the Device
            openButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    try {
                        // Set again so that the JavaPOS loader used by open reads the same XML
                        // file that isValidLDN checked.
                        System.setProperty("jpos.config.populatorFile", SAM4SOEM.STR_XML_CONFIG_PATH);
                        // Only after open succeeds are Claim enabled and Open disabled; on failure
                        // every button keeps its state.
                        posPrinter.open(m_ldnName);
                        claimButton.setEnabled(true);
                        openButton.setEnabled(false);
                        statusTxt.setText("Opened");
                        bDeviceOpened = true;
                    } catch (JposException e) {
                        JOptionPane.showMessageDialog(null, "Exception: " + e.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });

            //Claiming the Device
            claimButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    try {
                        // Claims with a timeout of 0. On success this unlocks Release, Close,
                        // Device Enabled, Async Mode and Transaction.
                        posPrinter.claim(0);
                        claimButton.setEnabled(false);
                        releaseButton.setEnabled(true);
                        closeButton.setEnabled(true);
                        deviceEnableCheck.setEnabled(true);
                        asyncModeCheck.setEnabled(true);
                        transactionCheck.setEnabled(true);
                        statusTxt.setText("Claimed");
                    } catch (JposException e) {
                        JOptionPane.showMessageDialog(null, "Exception: " + e.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                        // On failure Claim stays available and the claim-dependent controls are
                        // forced off again.
                        claimButton.setEnabled(true);
                        releaseButton.setEnabled(false);
                        closeButton.setEnabled(false);
                        deviceEnableCheck.setEnabled(false);
                        asyncModeCheck.setEnabled(false);
                        transactionCheck.setEnabled(false);
                    }
                }
            });

            //Releasing the Device
            releaseButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    try {
                        // Every control is reset before release() is called, so if release throws,
                        // the dialog still shows the released state while the error is reported.
                        statusTxt.setText("Released");
                        releaseButton.setEnabled(false);
                        claimButton.setEnabled(true);
                        // setSelected does not fire the check box's action, so this does not call
                        // setDeviceEnabled; the device is left to release().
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
                        // Index 0 is "Unknown", so a barcode type has to be chosen again after the
                        // next claim.
                        printCombo.setSelectedIndex(0);
                        printTextBox.setText("");
                        cbmenuCashDrawer1_FC.setSelected(false);
                        cbmenuCashDrawer2_FC.setSelected(false);
                        cbmenuCashDrawer1.setSelected(false);
                        cbmenuCashDrawer2.setSelected(false);
                        posPrinter.release();
                    } catch (JposException e) {
                        JOptionPane.showMessageDialog(null, "Exception: " + e.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });

//Closing the Oprned Device 
            closeButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    try {
                        // Set before close() so that it records the attempt even when close
                        // throws.
                        bDeviceClosed = true;
                        // The UI reset below runs only when close succeeds. After it only Open is
                        // usable again, the same as the starting state.
                        posPrinter.close();
                        openButton.setEnabled(true);
                        statusTxt.setText("Closed");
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
                        cbmenuCashDrawer1_FC.setSelected(false);
                        cbmenuCashDrawer2_FC.setSelected(false);
                        cbmenuCashDrawer1.setSelected(false);
                        cbmenuCashDrawer2.setSelected(false);
                        printTextBox.setText("");

                    } catch (JposException e) {
                        JOptionPane.showMessageDialog(null, "Exception: " + e.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });

            //Close Button in SOuth 
            okButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    try {
                        // Any close failure, including one where the device was never opened or is
                        // already closed, is swallowed so that the dialog always hides.
                        posPrinter.close();

                    } catch (JposException e) {
                    }
                    // Hiding ends the modal block of setVisible(true) in actionPerformed, and
                    // control returns to the caller.
                    setVisible(false);
                }
            });
            // The window's close control closes the device as OK does.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent event) {
                    // doClick runs the OK listener, so the window's close control closes the
                    // device and hides the dialog in the same way.
                    okButton.doClick();
                }
            });
//-----------------Setting All Component to the Frame (Default Pannel)---------------------
            outerPanel.add(printerTest);
            outerPanel.add(printerText);
            // Replaces the two-row grid set earlier, so printerTest and printerText are laid out
            // left to right at their preferred sizes.
            outerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            this.add(outerPanel, BorderLayout.CENTER);
            // The dialog is modal, so this call blocks until OK or the window's close control
            // hides the dialog.
            this.setVisible(true);

        }
    }

    void SetStatusText() {
        // In async mode the label is left as it is, so an output message written by
        // statusUpdateOccurred or Print Immediate is not overwritten.
        if (!asyncModeCheck.isSelected()) {
            statusTxt.setText("Claimed/Enabled");
        }
    }

    /**
     * Returns the ImgFolder property of the first registry entry whose logicalName matches
     * m_ldnName, or "/home" when no entry matches or the matching entry has no such property.
     */
    private String GetFolderSetting() {
        JposServiceLoader.getManager().getEntryRegistry();
        // The entries are read from a new registry loaded from the XML file, not from the loader's
        // in-memory registry.
        SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
        reg.load();
        String ImgFolderName = "/home";
        Enumeration entriesEnum = reg.getEntries();
        if (entriesEnum.hasMoreElements()) {
            while (entriesEnum.hasMoreElements()) {
                String name;
                JposEntry entry = (JposEntry) entriesEnum.nextElement();
                // Reads the name through the "logicalName" property rather than getLogicalName,
                // and calls toString on it directly.
                name = entry.getPropertyValue("logicalName").toString();
                if (name.equals(m_ldnName)) {
                    // A matching entry without ImgFolder does not stop the loop; the scan goes on
                    // and ends with the "/home" default unless another entry with the same name
                    // has the property.
                    if (entry.getPropertyValue("ImgFolder") != null) {
                        ImgFolderName = entry.getPropertyValue("ImgFolder").toString();
                        return ImgFolderName;
                    }
                }
            }

        }
        return ImgFolderName;
    }

    /**
     * Stores the given path as ImgFolder on this device's entry and saves the loader's registry;
     * it stops after the first entry that matches.
     */
    private void UpdateFolderSetting(String FolderName) {
        // Changes go through the loader's registry, because that is the object save() is called on
        // below.
        JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
        // The entry to change is taken from a registry freshly loaded from the XML file, and then
        // handed to the loader's registry by logical name.
        SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
        reg.load();
        Enumeration enumEntry = reg.getEntries();

        if (enumEntry.hasMoreElements()) {
            while (enumEntry.hasMoreElements()) {
                String name;
                JposEntry entry = (JposEntry) enumEntry.nextElement();
                name = entry.getPropertyValue("logicalName").toString();
                if (name.equals(m_ldnName)) {
                    try {
                        // addProperty on an entry that already has ImgFolder replaces the old
                        // value, so only the latest path is kept.
                        entry.addProperty("ImgFolder", FolderName);
                        registry.modifyJposEntry(m_ldnName, entry);
                        // Any failure while changing or saving is only printed; the print that
                        // follows still runs.
                        registry.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }

    public void statusUpdateOccurred(StatusUpdateEvent sue) {
        // Only status 100 is acted on; every other status code falls through to the default case
        // and is ignored.
        int status = sue.getStatus();
        // Uses the event source's string form as the text shown after "Outputid: ".
        String statusUpdate = sue.getSource().toString();

        switch (status) {
            case 100:
                // Outside async mode the status event is ignored and the label keeps its
                // device-state text.
                if (asyncModeCheck.isSelected()) {
                    statusTxt.setText("Outputid: " + statusUpdate);
                }
                break;
            default:
                break;
        }
    }
}
