/*
 * Shows a modal dialog that adds one more logical device name to a device already in the JavaPOS
 * registry. The caller sets the device name and category, then calls actionPerformed, which builds
 * the form and blocks until OK or Cancel hides it. When OK is pressed, ValidateFields checks the
 * typed name, AddLDN copies the device's registry entry under that name and saves the registry,
 * and updateLDN appends the name to the LDN list file. isDuplicateLDNName reloads the registry
 * from its file to check the name, while AddLDN writes to the registry held by the service loader.
 */
package com.zenvavia.pos.jpos.application;

import com.zenvavia.pos.jpos.sam4sconstants.SAM4SOEM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;
import jpos.loader.JposServiceLoader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * "Add New LDN" dialog: adds another logical device name to an installed device. The new
 * registry entry is a copy of the device's entry under the new logical name.
 */
public class CELLIX40AddLDN extends JDialog implements ActionListener {

	/**
	 * Used twice: as the text box width in columns and as the upper bound checked in
	 * ValidateFields. The error message spells out 15 on its own, so changing this value means
	 * changing that text too.
	 */
	final int MAX_LDN_LENGTH = 15;
	/**
	 * Both fields must be set before actionPerformed runs, because the dialog label and AddLDN
	 * read them.
	 */
	private String m_deviceName = "";
	private String m_category = "";
	/**
	 * A new text box is created on each actionPerformed; ValidateFields and the OK handler read
	 * that box.
	 */
	private JTextField textBox = null;

	public CELLIX40AddLDN(JFrame frame) {
		super(frame, true);
	}

	/**
	 * Device name such as "ELLIX40_1".
	 */
	public void setDeviceName(String deviceName) {
		m_deviceName = deviceName;
	}

	/**
	 * "POS Printer" or "Cash Drawer".
	 */
	public void setCategory(String category) {
		m_category = category;
	}

	/**
	 * The dialog is modal (the constructor passes true), so the setVisible(true) at the end does
	 * not return until a button hides the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		setSize(500, 250);
		setLocationRelativeTo(null);
		setTitle("Add New LDN");
		ImageIcon logoIcon = new ImageIcon("img/app_logo.png");
		setIconImage(logoIcon.getImage());
		getContentPane().setBackground(Color.WHITE);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setResizable(false);
		setLayout(new BorderLayout(5, 0));

		JPanel newLDN = new JPanel(new GridLayout(3, 1, 1, 5));
		newLDN.setBackground(Color.WHITE);
		newLDN.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Add New LDN"),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		newLDN.add(new JLabel(m_category + " : " + m_deviceName));
		newLDN.add(new JLabel("LDN Name"));
		textBox = new JTextField(MAX_LDN_LENGTH);
		newLDN.add(textBox);
		add(newLDN, BorderLayout.CENTER);

		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(okButton);
		panel.add(cancelButton);
		add(panel, BorderLayout.SOUTH);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The dialog stays open when validation fails, so the user can correct the name.
				// The same trimmed text that was validated is the text that gets stored.
				if (ValidateFields()) {
					AddLDN(textBox.getText().trim());
					setVisible(false);
				}
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
		});

		setVisible(true);
	}

	/**
	 * Runs three checks in order and stops at the first failure, which shows its own error box:
	 * empty after trimming, longer than 15 characters, or already in use. For example "  Front1 "
	 * is trimmed to "Front1", which has 6 characters and passes the length check.
	 */
	private boolean ValidateFields() {
		String txtName = textBox.getText().trim();

		if (txtName.isEmpty()) {
			JOptionPane.showMessageDialog(null, "Please enter LDN Name to proceed.", "Error", JOptionPane.ERROR_MESSAGE);
			// Input made only of spaces is cleared, so the user does not keep whitespace that
			// trims to nothing.
			textBox.setText("");
			return false;
		}

		if (txtName.length() > MAX_LDN_LENGTH) {
			JOptionPane.showMessageDialog(null, "LDN Name length should not be more than 15 characters ", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The check ignores case, so "front1" is rejected when an entry named "FRONT1" already
		// exists.
		if (isDuplicateLDNName(txtName)) {
			JOptionPane.showMessageDialog(null, "The LDN Name '" + txtName
					+ "' already exists. Please choose different LDN name", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Copies every property of the entry whose DeviceName is this device into a new entry under
	 * ldnName, saves the registry and the LDN list, and shows the new row.
	 */
	private void AddLDN(String ldnName) {
		try {
			// This is the in-memory registry of the loaded service manager. It is not the fresh
			// copy that isDuplicateLDNName loads from the XML file.
			JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
			Enumeration entriesEnum = registry.getEntries();
			while (entriesEnum.hasMoreElements()) {
				JposEntry entry = (JposEntry) entriesEnum.nextElement();
				Object deviceName = entry.getPropertyValue("DeviceName");
				// Entries that have no DeviceName property can never be chosen as the source.
				if (deviceName == null || !m_deviceName.equals(deviceName.toString())) {
					continue;
				}

				// The new entry receives every property of the first matching entry, so it keeps
				// the device's settings and its DeviceName. Only logicalName is replaced below.
				JposEntry newEntry = new SimpleEntry();
				Enumeration names = entry.getPropertyNames();
				while (names.hasMoreElements()) {
					String name = (String) names.nextElement();
					newEntry.addProperty(name, entry.getPropertyValue(name));
				}
				// Because DeviceName is left unchanged, CELLIX40DeviceConfig.GetDeviceEntries
				// groups the new name with the other entries of the same device.
				newEntry.modifyPropertyValue("logicalName", ldnName);
				registry.addJposEntry(newEntry);
				// The registry is saved before the LDN list is written. If the save throws, the
				// catch skips both the list file and the table row.
				registry.save();

				updateLDN(ldnName, m_deviceName);
				// A row is added only when the main window's table model exists. Its columns are
				// the name, the same "LDN for" description written to the file, and an empty third
				// value.
				if (CELLIX40DeviceManager.LDNModel != null) {
					Object[] row = { ldnName, "LDN for " + m_deviceName, "" };
					CELLIX40DeviceManager.LDNModel.addRow(row);
				}
				// Returning here makes one copy per call. If no entry matches, nothing is written,
				// and the OK handler still hides the dialog.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends an LDN element for deviceName to the LDN list and rewrites the file. The main window
	 * reads the device name back from the description's ninth character on.
	 */
	public static void updateLDN(String ldnName, String deviceName) {
		try {
			// The list file must already exist and parse. Otherwise the exception is printed and
			// nothing is appended.
			File xmlFile = new File(SAM4SOEM.STR_LDN_XML_CONFIG_PATH);
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			// With this feature set, the parser throws on any DOCTYPE declaration, so a list file
			// containing one is never rewritten.
			documentFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
			Document doc = documentBuilder.parse(xmlFile);

			Element ldn = doc.createElement("LDN");
			ldn.setAttribute("deviceName", deviceName);
			Element name = doc.createElement("Name");
			name.appendChild(doc.createTextNode(ldnName));
			ldn.appendChild(name);
			Element description = doc.createElement("Description");
			description.appendChild(doc.createTextNode("LDN for " + deviceName));
			ldn.appendChild(description);
			// The new LDN element, holding a deviceName attribute and Name and Description
			// children, becomes the last child of the root element.
			doc.getDocumentElement().appendChild(ldn);

			// The whole document is written back over the same file it was read from.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xmlFile));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when a registry entry already has this logical name, ignoring case.
	 */
	public static boolean isDuplicateLDNName(String ldnName) {
		// Sets a JVM-wide system property and then loads a new registry from that file. The check
		// therefore sees only the entries last saved to disk.
		System.setProperty("jpos.config.populatorFile", SAM4SOEM.STR_XML_CONFIG_PATH);
		SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
		reg.load();
		Enumeration entriesEnum = reg.getEntries();
		while (entriesEnum.hasMoreElements()) {
			JposEntry entry = (JposEntry) entriesEnum.nextElement();
			// Logical names are compared without regard to case.
			if (entry.getLogicalName().equalsIgnoreCase(ldnName)) {
				return true;
			}
		}
		return false;
	}
}
