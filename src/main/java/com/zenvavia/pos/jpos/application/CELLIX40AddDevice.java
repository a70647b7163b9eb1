/*
 * Builds a modal wizard step that registers a new JavaPOS device entry: a printer when
 * selectedDeviceIndex is 0, otherwise a cash drawer linked to an already installed printer.
 * setSelectedNode must be called before actionPerformed, which builds the whole form and shows it.
 * The communication-type combo's listener keeps the visible panels and strDeviceType in step with
 * the choice. Next runs ValidateFields and asks for confirmation, then fills a SimpleEntry with
 * service, model and connection properties. It names the entry through getDeviceName against the
 * loaded XML registry, saves it through the JposServiceLoader registry and passes the name on to
 * the device manager.
 */
package com.zenvavia.pos.jpos.application;

import com.zenvavia.pos.jpos.sam4sconstants.SAM4SOEM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;
import jpos.loader.JposServiceLoader;

/**
 * Modal dialog whose controls are created only by actionPerformed; the fields below hold those
 * controls so the listeners, ValidateFields and nextEvent can read them later.
 */
public class CELLIX40AddDevice extends JDialog implements ActionListener {

  private JPanel commSetting = null;
  private JPanel commSettingLabels = null;
  private JPanel commSettingCombo = null;
  private JPanel commIPSetting = null;
  private JPanel ethernetSetting = null;
  private JComboBox < String > deviceCombo = null;
  private JComboBox < String > commTypeCombo = null;
  /**
   * The five serial combos are always built and added whichever device is chosen, and nextEvent
   * reads their selections for every printer entry.
   */
  private JComboBox < String > portNoObj = null;
  private JComboBox < String > baudratelistObj = null;
  private JComboBox < String > parityListObj = null;
  private JComboBox < String > databitsListObj = null;
  private JComboBox < String > stopbitListObj = null;
  /**
   * ValidateFields and nextEvent rely on its isFieldEmpty, isInputValid and getIPString.
   */
  private IPTextField ipAddress = null;
  private JTextField ethernetPortText = null;
  JTextField textBox = null;
  JComboBox < String > installedPrinterCombo = null;
  /**
   * Shared limit for the LDN key filter and the length check in ValidateFields.
   */
  final int MAX_LDN_LENGTH = 15;
  /**
   * Connection kind written as the printer entry's Type. It starts as "SERIAL", and the comm-type
   * listener sets "SERIAL", "IEEE1284", "USB" or "ETH". It chooses which Path and port properties
   * nextEvent adds; the cash drawer's "ELLIX" choice leaves it unchanged.
   */
  private String strDeviceType = "SERIAL";
  /**
   * Path written for USB entries, starting as "None"; the serial, parallel and Ethernet branches
   * of nextEvent overwrite it before use.
   */
  private String strDevicePath = "None";
  /**
   * 0 builds the printer form and any other value the cash drawer form; it must be set through
   * setSelectedNode before actionPerformed runs.
   */
  private int selectedDeviceIndex;

  public CELLIX40AddDevice(JFrame frame) {

    // true makes the dialog modal; no controls exist until actionPerformed builds them.
    super(frame, true);

  }

  public void setSelectedNode(int selectedIndex) {
    selectedDeviceIndex = selectedIndex;
  }

  /**
   * Builds and shows the form. Because the dialog is modal, the final setVisible(true) blocks
   * until Back, Next or Cancel hides it.
   */
  public void actionPerformed(ActionEvent e) {

    // Fixed 700 by 450 size centred on screen; the window close button only hides the dialog, as
    // Cancel does.
    setSize(700, 450);
    setLocationRelativeTo(null);
    setTitle("Add New Device");
    ImageIcon logoIcon = new ImageIcon("img/app_logo.png");
    this.setIconImage(logoIcon.getImage());
    getContentPane().setBackground(Color.WHITE);
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    setResizable(false);

    setLayout(new BorderLayout(5, 0));

    ImageIcon deviceIcon = new ImageIcon("img/sam4s_small.jpg");

    JLabel logo = new JLabel(deviceIcon);
    logo.setLayout(new FlowLayout(FlowLayout.LEFT));
    logo.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 10));
    add(logo, BorderLayout.WEST);

    final JButton backButton = new JButton("< Back");
    final JButton nextButton = new JButton("Next >");
    final JButton cancelButton = new JButton("Cancel");

    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    panel.add(backButton);
    // Back hides this dialog and opens the device-class step with the same device index, passing
    // the click event on so that step builds and shows itself.
    backButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        setVisible(false);
        CELLIX40DeviceClass objClass = new CELLIX40DeviceClass(CELLIX40DeviceManager.frame);
        objClass.setSelectedNode(selectedDeviceIndex);
        objClass.actionPerformed(event);
      }
    });

    panel.add(nextButton);
    nextButton.addActionListener(new nextEvent());

    panel.add(cancelButton);
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        setVisible(false);
      }
    });

    add(panel, BorderLayout.SOUTH);

    JPanel outerPanel = new JPanel();
    outerPanel.setBackground(Color.WHITE);
    outerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

    JPanel addNewDevice = new JPanel();
    addNewDevice.setLayout(new BoxLayout(addNewDevice, BoxLayout.X_AXIS));
    addNewDevice.setBorder(
        BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Add New Device"), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
    addNewDevice.setBackground(Color.WHITE);

    JPanel newDevice = new JPanel();
    newDevice.setLayout(new GridLayout(4, 1, 1, 5));
    newDevice.setBackground(Color.WHITE);
    JLabel deviceName = new JLabel("Select Device Name");
    newDevice.add(deviceName);

    String deviceNamelist[] = null;
    String commTypelist[] = null;

    // Index 0 offers the printer models with USB or ETHERNET; otherwise the only model is
    // "ELLIXCD" with the single comm type "ELLIX". The large right padding for printers fills the
    // space of the setting panels that start hidden, because USB is selected first.
    if (selectedDeviceIndex == 0) {
      deviceNamelist = "ELLIX30,ELLIX32,ELLIX35,ELLIX40,ELLIX40i,ELLIX42,ELLIX45,GIANT100".split(",");
      commTypelist = "USB,ETHERNET".split(",");
      newDevice.setBorder(BorderFactory.createEmptyBorder(20, 0, 50, 168 + 144));
    } else {
      deviceNamelist = "ELLIXCD".split(",");
      commTypelist = "ELLIX".split(",");
      newDevice.setBorder(BorderFactory.createEmptyBorder(20, 0, 50, 20));
    }

    deviceCombo = new JComboBox < String > (deviceNamelist);
    newDevice.add(deviceCombo);

    JLabel commType = new JLabel("Select Communication Type");
    newDevice.add(commType);

    commTypeCombo = new JComboBox < String > (commTypelist);
    newDevice.add(commTypeCombo);

    commSetting = new JPanel();
    commSettingLabels = new JPanel();
    ethernetSetting = new JPanel();

    commSetting.setLayout(new BoxLayout(commSetting, BoxLayout.X_AXIS));
    commSetting.setBackground(Color.WHITE);

    // Runs on every selection and once more through setSelectedIndex(0) at the end of this method.
    // It reads controls created further down, so it must not fire before they exist. It enables
    // Next and the LDN box, enables or disables the serial combos or hides the serial panel, and
    // records strDeviceType.
    commTypeCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String comboValue = commTypeCombo.getSelectedItem().toString();
        nextButton.setEnabled(true);
        textBox.setEnabled(true);

        if ("SERIAL".equals(comboValue)) {
          portNoObj.setEnabled(true);
          baudratelistObj.setEnabled(true);
          parityListObj.setEnabled(true);
          databitsListObj.setEnabled(true);
          stopbitListObj.setEnabled(true);
          strDeviceType = "SERIAL";
        } else if ("LPT".equals(comboValue)) {
          portNoObj.setEnabled(true);
          baudratelistObj.setEnabled(false);
          parityListObj.setEnabled(false);
          databitsListObj.setEnabled(false);
          stopbitListObj.setEnabled(false);
          strDeviceType = "IEEE1284";

        } else if ("USB".equals(comboValue)) {
          commSetting.setVisible(false);
          portNoObj.setEnabled(false);
          baudratelistObj.setEnabled(false);
          parityListObj.setEnabled(false);
          databitsListObj.setEnabled(false);
          stopbitListObj.setEnabled(false);
          strDeviceType = "USB";
          // The wider right padding fills the space left by the hidden panels; ETHERNET narrows it
          // again when the IP panel appears.
          newDevice.setBorder(BorderFactory.createEmptyBorder(20, 0, 50, 168 + 144));

        }

        // Kept apart from the chain above: ETHERNET shows the IP panel, and every other value
        // except "ELLIX" hides it. The cash drawer's printer chooser lives in that same panel, so
        // it stays visible.
        if ("ETHERNET".equals(comboValue)) {
          commSetting.setVisible(false);
          commIPSetting.setVisible(true);
          strDeviceType = "ETH";
          newDevice.setBorder(BorderFactory.createEmptyBorder(20, 0, 50, 20));
        } else if (!"ELLIX".equals(comboValue)) {
          commIPSetting.setVisible(false);
        }
      }

    });

    commSettingLabels.setLayout(new GridLayout(5, 2, 15, 15));
    commSettingLabels.setBackground(Color.WHITE);
    commSettingLabels.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 94));

    commSetting.setBorder(
        BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Communication Setting"), BorderFactory.createEmptyBorder(0, 10, 0, 8)));

    JLabel commTypeLabel = null;

    String commTypeLabels[] = {
      "Port",
      "Baudrate",
      "Parity",
      "Databits",
      "Stopbit"
    };

    // The five labels fill one column and line up with the five combos added to commSettingCombo
    // in the same order.
    for (String labelText: commTypeLabels) {
      commTypeLabel = new JLabel(labelText);
      commSettingLabels.add(commTypeLabel);
    }

    commSettingCombo = new JPanel();
    commSettingCombo.setLayout(new GridLayout(5, 2, 5, 5));
    commSettingCombo.setBackground(Color.WHITE);

    String portNo[] = {
      "1",
      "2",
      "3",
      "4"
    };
    String baudratelist[] = {
      "9600",
      "19200",
      "38400",
      "57600",
      "115200"
    };
    String parityList[] = {
      "NONE",
      "ODD",
      "EVEN"
    };
    String databitsList[] = {
      "7",
      "8"
    };
    String stopbitList[] = {
      "1",
      "2"
    };

    portNoObj = new JComboBox < String > (portNo);
    portNoObj.setEditable(false);
    commSettingCombo.add(portNoObj);

    baudratelistObj = new JComboBox < String > (baudratelist);
    baudratelistObj.setEditable(false);
    commSettingCombo.add(baudratelistObj);
    // Index 4 makes "115200" the default baud rate.
    baudratelistObj.setSelectedIndex(4);

    parityListObj = new JComboBox < String > (parityList);
    parityListObj.setEditable(false);
    commSettingCombo.add(parityListObj);

    databitsListObj = new JComboBox < String > (databitsList);
    databitsListObj.setEditable(false);
    // Index 1 makes 8 data bits the default; port, parity and stop bits default to their first
    // entries, "1", "NONE" and "1".
    databitsListObj.setSelectedIndex(1);
    commSettingCombo.add(databitsListObj);

    stopbitListObj = new JComboBox < String > (stopbitList);
    stopbitListObj.setEditable(false);
    commSettingCombo.add(stopbitListObj);

    commSetting.add(commSettingLabels);
    commSetting.add(commSettingCombo);

    commIPSetting = new JPanel();
    commIPSetting.setLayout(new BoxLayout(commIPSetting, BoxLayout.Y_AXIS));
    commIPSetting.setBackground(Color.WHITE);
    commIPSetting.setBorder(
        BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Communication Setting"), BorderFactory.createEmptyBorder(20, 20, 20, 90)));

    JLabel ethernetIPLabel = new JLabel("IP Address");
    JLabel ethernetPortLabel = new JLabel("Port");

    ipAddress = new IPTextField();
    // Passes on only digits, Backspace, Delete and the Left/Right arrow codes. Every other key
    // event is dropped here, so neither the text component nor its key listeners see it.
    ethernetPortText = new JTextField(4) {

      public void processKeyEvent(KeyEvent ev) {

        char c = ev.getKeyChar();
        int key = ev.getKeyCode();

        if ((c >= '0' && c <= '9') ||
          c == KeyEvent.VK_BACK_SPACE ||
          c == KeyEvent.VK_DELETE || key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT) {
          super.processKeyEvent(ev);
        }

      }
    };
    // Once the text holds five characters, the most a port up to 65535 needs, any further accepted
    // typed key is consumed and an error is shown. Pasted text is not limited here; ValidateFields
    // range-checks it.
    ethernetPortText.addKeyListener(new KeyAdapter() {

      public void keyTyped(KeyEvent e) {
        String text = ethernetPortText.getText();
        int length = text.length();
        if (length == 5) {
          e.consume();
          JOptionPane.showMessageDialog(null, "Port No should not be more than 5 characters.", "Error", JOptionPane.ERROR_MESSAGE);
        }

      }
    });

    ethernetSetting.setBackground(Color.WHITE);

    // The cash drawer form replaces the IP fields with a list of installed printers, and
    // ValidateFields requires one of them to be selected.
    if (selectedDeviceIndex == 1) {
      String category = "", devName = "";
      ethernetSetting.setLayout(new GridLayout(2, 1));
      ethernetSetting.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 10));

      JLabel installedPrinter = new JLabel(" Installed Printer         ");

      // Points the XML populator at the configured file before the registry is created and loaded.
      System.setProperty("jpos.config.populatorFile", SAM4SOEM.STR_XML_CONFIG_PATH);

      SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
      reg.load();
      Enumeration entriesEnum = reg.getEntries();
      List < String > listData = new ArrayList < > ();

      while (entriesEnum.hasMoreElements()) {
        JposEntry entry = (JposEntry) entriesEnum.nextElement();
        // name and category are declared outside the loop, so an entry lacking either property
        // keeps the previous entry's value.
        if (entry != null) {

          if (entry.getPropertyValue("DeviceName") != null)
            devName = entry.getPropertyValue("DeviceName").toString();
          if (entry.getPropertyValue("deviceCategory") != null) {
            category = entry.getPropertyValue("deviceCategory").toString();
          }
          if ("POSPrinter".equalsIgnoreCase(category)) {
            listData.add(devName);
          }
        }
      }
      // The HashSet drops repeated device names and the sort gives alphabetical order, e.g.
      // ELLIX40_2, ELLIX30_1, ELLIX40_2 become ELLIX30_1, ELLIX40_2. With no printers the combo is
      // empty and has no selection, which ValidateFields rejects.
      Set < String > stringSet = new HashSet < > (listData);

      String[] printDevicelist = stringSet.toArray(new String[stringSet.size()]);
      Arrays.sort(printDevicelist);

      installedPrinterCombo = new JComboBox < String > (printDevicelist);

      installedPrinterCombo.setBorder(BorderFactory.createEmptyBorder(-20, 0, 20, 0));
      ethernetSetting.add(installedPrinter);
      ethernetSetting.add(installedPrinterCombo);
      commSetting.setVisible(false);
      commIPSetting.setVisible(true);
    } else {

      // Printer form: the IP panel holds the address and port fields, and the comm-type listener
      // decides which setting panel shows.
      ethernetSetting.setLayout(new GridLayout(4, 1));
      ethernetSetting.add(ethernetIPLabel);
      ethernetSetting.add(ipAddress);
      ethernetSetting.add(ethernetPortLabel);
      ethernetSetting.add(ethernetPortText);
      commSetting.setVisible(true);
      commIPSetting.setVisible(false);
    }

    commIPSetting.add(ethernetSetting);

    addNewDevice.add(newDevice);
    addNewDevice.add(commSetting);
    addNewDevice.add(commIPSetting);

    String lText = "<html>A logical device name isn't indispensable.<br>" +
      "A logical device name isn't set up in the case as the blank.<br>" +
      "&nbsp;</html>";

    JLabel LDNInfo = new JLabel(lText);
    JPanel newLDN = new JPanel();
    newLDN.setLayout(new BoxLayout(newLDN, BoxLayout.PAGE_AXIS));
    newLDN.setBackground(Color.WHITE);
    newLDN.setBorder(
        BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Add New LDN"), BorderFactory.createEmptyBorder(10, 10, 15, 61)));
    newLDN.add(LDNInfo);
    textBox = new JTextField(10);
    newLDN.add(textBox);
    textBox.addKeyListener(new KeyAdapter() {

      public void keyTyped(KeyEvent e) {
        String text = textBox.getText();
        int length = text.length();
        // Typing is blocked once the text holds MAX_LDN_LENGTH (15) characters, unless it replaces
        // a selection or is a control key such as Backspace. Text pasted past that is caught by
        // the length check in ValidateFields.
        if (length == MAX_LDN_LENGTH && textBox.getSelectedText() == null && !Character.isISOControl(e.getKeyChar())) {
          e.consume();
          JOptionPane.showMessageDialog(null, "LDN Name should not be more than 15 characters.", "Error", JOptionPane.ERROR_MESSAGE);

        }

      }
    });

    outerPanel.add(addNewDevice);
    outerPanel.add(newLDN);
    outerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    add(outerPanel, BorderLayout.CENTER);
    // JComboBox fires an action event even when index 0 is already selected, so this runs the
    // listener above for the initial choice. That is USB for printers and "ELLIX" for drawers, and
    // it sets panel visibility and strDeviceType before the dialog appears.
    commTypeCombo.setSelectedIndex(0);
    setVisible(true);
  }

  /**
   * Validate the fields before adding to registry 
   */
  private boolean ValidateFields() {
    // Checks run in order and stop at the first failure, each showing one error dialog: linked
    // printer, LDN present, LDN length, LDN unique, then address and port for ETHERNET.
    final int MAX_TCP_IP_PORT = 65535;
    String txtName = textBox.getText().trim();

    // A cash drawer needs a POS printer entry to link to; the LDN box is cleared as well.
    if (selectedDeviceIndex == 1) {
      if (installedPrinterCombo.getSelectedItem() == null) {
        JOptionPane.showMessageDialog(null, "Please insert a POS Printer before inserting Cash Drawer.", "Error", JOptionPane.ERROR_MESSAGE);
        textBox.setText("");
        return false;
      }
    }
    // txtName is already trimmed, so a blank or whitespace-only name fails here and the box is
    // cleared.
    if (txtName.equals("") || txtName.isEmpty()) {
      JOptionPane.showMessageDialog(null, "Please enter LDN Name to proceed.", "Error", JOptionPane.ERROR_MESSAGE);
      textBox.setText("");
      return false;
    }

    if (txtName.length() > MAX_LDN_LENGTH) {
      JOptionPane.showMessageDialog(null, "LDN Name length should not be more than 15 characters ", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Matches against every registry entry's logical name ignoring case, so "Drawer1" clashes with
    // an existing "DRAWER1".
    if (IsDuplicateLDNName(txtName)) {
      JOptionPane.showMessageDialog(null, "The LDN Name '" + txtName + "' already exists. Please choose different LDN name", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    String selStr = commTypeCombo.getSelectedItem().toString();
    // Only ETHERNET needs an address and port; USB and cash drawer entries skip these checks.
    if (selStr.equals("ETHERNET")) {
      if (ipAddress.isFieldEmpty()) {
        JOptionPane.showMessageDialog(null, "Please enter IP Address to proceed ", "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }

      if (!ipAddress.isInputValid()) {
        JOptionPane.showMessageDialog(null, "Please enter a valid IPAddress to proceed ", "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }

      if (!((ethernetPortText.getText().isEmpty()))) {

        // check for value less than 65535 and convert string to integer
        try {
          // Worked cases: "9100" passes and "70000" parses but exceeds 65535. A non-numeric or
          // int-overflowing value throws NumberFormatException, and each failure shows the port
          // error.
          int ethernetPort = Integer.parseInt(ethernetPortText.getText());
          if (ethernetPort > MAX_TCP_IP_PORT) {
            JOptionPane.showMessageDialog(null, "Please enter a valid Port No to proceed. Port No should be less than  65535 as per TCP/IP Standared",
              "Error", JOptionPane.ERROR_MESSAGE);
            return false;
          }
        } catch (NumberFormatException e) {
          JOptionPane.showMessageDialog(null, "Please enter a valid Port No to proceed. Port No should be less than  65535 as per TCP/IP Standared",
            "Error", JOptionPane.ERROR_MESSAGE);

          return false;
        }
      } else {
        JOptionPane.showMessageDialog(null, "Please enter a valid Port No to proceed ", "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }

    return true;
  }

  /**
   * Reloads the XML registry on every call and returns true at the first entry whose logical name
   * matches ignoring case; an empty registry gives false.
   */
  private boolean IsDuplicateLDNName(String newLDNname) {
    System.setProperty("jpos.config.populatorFile", SAM4SOEM.STR_XML_CONFIG_PATH);
    SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
    reg.load();
    Enumeration entriesEnum = reg.getEntries();
    while (entriesEnum.hasMoreElements()) {
      JposEntry entry = (JposEntry) entriesEnum.nextElement();
      if (entry.getLogicalName().equalsIgnoreCase(newLDNname)) {
        return true;
      }
    }
    return false;
  }

  /*
   * Helper method to get the model from the list of installed printers.
   */
  private String getUsbPrinterModel(String installedPrinter) {
    String strModel = "";
    String strInstalledPrinter = "";
    System.setProperty("jpos.config.populatorFile", SAM4SOEM.STR_XML_CONFIG_PATH);
    SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
    reg.load();
    Enumeration entriesEnum = reg.getEntries();
    while (entriesEnum.hasMoreElements()) {
      JposEntry entry = (JposEntry) entriesEnum.nextElement();
      if (strInstalledPrinter.equals(installedPrinter)) {
        strModel = entry.getPropertyValue("DeviceModal").toString();

        System.out.println("Printer Modal is " + strModel);
        break;
      }

    }
    return strModel;
  }

  /**
   * Handler for Next: validation, a yes/no confirmation, then building and saving the entry. Any
   * exception while building or saving is reported in a single error dialog.
   */
  class nextEvent implements ActionListener {

    public void actionPerformed(ActionEvent event) {
      String msg;
      int dialogButton = JOptionPane.YES_NO_OPTION;
      String logicalName = textBox.getText().trim();
      int dialogResult = 0;

      if (!ValidateFields()) {
        return;
      }

      msg = "Do you want install this JPOS driver?";
      dialogResult = JOptionPane.showConfirmDialog(null, msg, "Confirm", dialogButton);

      // No, or closing the confirm box, leaves the dialog open with nothing saved.
      if (dialogResult == JOptionPane.YES_OPTION) {
        try {
          //Add the entry for the device
          JposEntry jposEntry = new SimpleEntry();
          jposEntry.addProperty("logicalName", logicalName);
          jposEntry.addProperty("serviceInstanceFactoryClass", "com.zenvavia.pos.jpos.service.SAM4SJposServiceInstanceFactory");

          String device = "";
          // Printers record the chosen model; drawers take theirs from the linked printer's name.
          if (selectedDeviceIndex == 0) {
            jposEntry.addProperty("serviceClass", "com.zenvavia.pos.jpos.service.SAM4SPrinterService");
            jposEntry.addProperty("DeviceModal", deviceCombo.getSelectedItem().toString());
          } else {
            jposEntry.addProperty("serviceClass", "com.zenvavia.pos.jpos.service.SAM4SCashDrawerService");
            String modelName = installedPrinterCombo.getSelectedItem().toString();
            // The cash drawer model is the installed printer name up to its first "_", e.g.
            // "ELLIX40_2" gives "ELLIX40". A name without "_" throws
            // StringIndexOutOfBoundsException, which the catch below reports.
            modelName = modelName.substring(0, modelName.indexOf("_"));
            jposEntry.addProperty("DeviceModal", modelName);

          }
          jposEntry.addProperty("vendorName", "SHC Corporation");
          jposEntry.addProperty("vendorURL", "http://www.javapos.com");
          // device is the category, "POSPrinter" or "CashDrawer", and is reused for numbering and
          // for the device manager calls below.
          device = selectedDeviceIndex == 0 ? "POSPrinter" : "CashDrawer";
          jposEntry.addProperty("deviceCategory", device);
          jposEntry.addProperty("jposVersion", "1.4a");
          jposEntry.addProperty("productName", "POSPrinter JavaPOS Service");
          jposEntry.addProperty("productDescription", "POSPrinter JavaPOS Service from SHC Corporation");
          jposEntry.addProperty("productURL", "http://www.javapos.com");

          jposEntry.addProperty("Status", "Active");
          // e.g. "ELLIX40 for USB" for a printer, or "ELLIXCD for ELLIX" for a drawer.
          jposEntry.addProperty("Description", deviceCombo.getSelectedItem().toString() + " for " + commTypeCombo.getSelectedItem().toString());

          // Printer entries carry every serial, IP and port property whatever the comm type, so
          // unused ones hold the controls' current values; drawer entries instead name their
          // linked printer.
          if (selectedDeviceIndex == 0) {

            jposEntry.addProperty("Type", strDeviceType);
            jposEntry.addProperty("Port", portNoObj.getSelectedItem());
            jposEntry.addProperty("Baudrate", baudratelistObj.getSelectedItem());
            jposEntry.addProperty("Parity", parityListObj.getSelectedItem());
            jposEntry.addProperty("Databits", databitsListObj.getSelectedItem());
            jposEntry.addProperty("stopbits", stopbitListObj.getSelectedItem());
            jposEntry.addProperty("IPAdress", ipAddress.getIPString());
            jposEntry.addProperty("EthernetPort", ethernetPortText.getText());

          } else {
            jposEntry.addProperty("InstalledDevice", installedPrinterCombo.getSelectedItem().toString());
          }

          // Path is the port number for serial and parallel, the IP string plus ":" plus the port
          // text for Ethernet, and the current strDevicePath for USB. A drawer's "ELLIX" choice
          // leaves strDeviceType at "SERIAL", so it takes the serial branch.
          if (strDeviceType.equals("SERIAL")) {

            jposEntry.addProperty("Port", portNoObj.getSelectedItem());
            jposEntry.addProperty("Baudrate", baudratelistObj.getSelectedItem());
            jposEntry.addProperty("Parity", parityListObj.getSelectedItem());
            jposEntry.addProperty("Databits", databitsListObj.getSelectedItem());
            jposEntry.addProperty("stopbits", stopbitListObj.getSelectedItem());

            strDevicePath = portNoObj.getSelectedItem().toString();
            jposEntry.addProperty("Path", strDevicePath);
          } else if (strDeviceType.equals("ETH")) {

            strDevicePath = ipAddress.getIPString() + ":" + ethernetPortText.getText();
            jposEntry.addProperty("IPAdress", ipAddress.getIPString());
            jposEntry.addProperty("EthernetPort", ethernetPortText.getText());
            jposEntry.addProperty("Path", strDevicePath);
            jposEntry.addProperty("Port", portNoObj.getSelectedItem());

          } else if (strDeviceType.equals("IEEE1284")) {
            jposEntry.addProperty("Port", portNoObj.getSelectedItem());
            strDevicePath = portNoObj.getSelectedItem().toString();
            jposEntry.addProperty("Path", strDevicePath);

          } else if (strDeviceType.equals("USB")) {

            jposEntry.addProperty("Path", strDevicePath);
          } else {
            strDevicePath = "None";
          }

          //Now add the JPOS entry to the JPOS Entry registry and save it with the
          // configured name

          SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
          reg.load();

          // The name is numbered against this freshly loaded registry before the new entry is
          // added, so the new entry does not count against itself.
          String deviceName = getDeviceName(reg, device);

          if (!"".equals(deviceName)) {
            jposEntry.addProperty("DeviceName", deviceName);
          }
          // The entry is added to the service loader's registry, not to reg. If save() throws, the
          // table row and device manager calls below are skipped and the catch reports the error.
          JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
          registry.addJposEntry(jposEntry);
          registry.save();
          Object[] row = { deviceName, deviceCombo.getSelectedItem().toString() + " for " + commTypeCombo.getSelectedItem(), "Standalone" };
          CELLIX40DeviceManager.deviceModel.addRow(row);
          if (!"".equals(logicalName)) {
            CELLIX40AddLDN.updateLDN(logicalName, deviceName);
          }
          CELLIX40DeviceManager.loadJPosRegistry(device);

          CELLIX40DeviceManager.addObject(deviceName, device);

        } catch (Exception e) {
          e.printStackTrace();
          JOptionPane.showMessageDialog(null, "The device could not be added: " + e, "Error", JOptionPane.ERROR_MESSAGE);
        }
        // Hides the dialog after both a successful save and a reported failure.
        setVisible(false);
      }
    }
  }

  /**
   * Picks the next "<model>_<n>" name for a category. It scans entries whose deviceCategory
   * matches device, parses the number after the first "_" in each DeviceName and keeps the
   * largest. The prefix is always the currently selected model, so all models in a category share
   * one count: existing ELLIX30_2 and ELLIX40_1 with ELLIX40 selected give ELLIX40_3.
   */
  public String getDeviceName(SimpleEntryRegistry reg, String device) {
    String deviceName = "";
    int number = 0;
    String name = "", category = "";
    Enumeration entriesEnum = reg.getEntries();
    int highestNumber = 1;
    if (entriesEnum.hasMoreElements()) {
      boolean hasCashDrawer = false;
      // name and category outlive each iteration, so an entry missing either property reuses the
      // previous entry's value.
      while (entriesEnum.hasMoreElements()) {
        JposEntry entry = (JposEntry) entriesEnum.nextElement();

        if (entry.getPropertyValue("DeviceName") != null)
          name = entry.getPropertyValue("DeviceName").toString();
        if (entry.getPropertyValue("deviceCategory") != null)
          category = entry.getPropertyValue("deviceCategory").toString();

        if ("CashDrawer".equalsIgnoreCase(category)) {
          hasCashDrawer = true;
        }
        if (device.equalsIgnoreCase(category)) {

          // A name without "_" gives indexOf -1, which becomes 0, so the whole name is parsed;
          // non-digits throw NumberFormatException, which nextEvent's catch reports. A trailing
          // "_" leaves tmpName empty and counts as 1.
          int nPos = name.indexOf("_");
          ++nPos;
          String tmpName = name.substring(nPos, name.length());
          if (tmpName.isEmpty()) {
            number = 1;
          } else {
            number = Integer.parseInt(tmpName);
          }
          // highestNumber starts at 1, so a suffix of 0 never sets a name; the category then starts
          // at "_1" below.
          if (number >= highestNumber) {
            highestNumber = number;
            number++;
            deviceName = deviceCombo.getSelectedItem() + "_" + number;
          }
        }
      }
      // A drawer starts at "_1" when no entry in the registry has the CashDrawer category.
      if (selectedDeviceIndex == 1) {
        if (!hasCashDrawer)
          deviceName = deviceCombo.getSelectedItem().toString() + "_" + 1;
      }
      // No entry of this category numbered a name, so this is its first device.
      if ("".equals(deviceName))
        deviceName = deviceCombo.getSelectedItem().toString() + "_" + 1;

    } else {
      // An empty registry always gives "_1".
      deviceName = deviceCombo.getSelectedItem().toString() + "_" + 1;
    }
    return deviceName;
  }
}
