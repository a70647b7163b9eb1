/*
 * Shows a modal dialog that edits the communication settings of a POS printer and writes them to
 * all registry entries sharing its DeviceName. SetLogicalName must be called first;
 * actionPerformed refuses to open without it. On open, GetDeviceEntries resolves the given name to
 * a device, and the form is filled from the first of that device's entries. On Apply,
 * ValidateFields checks the Ethernet fields, SaveConfiguration updates each entry, and the
 * registry is saved once. The form is rebuilt from scratch on each open.
 */
package com.zenvavia.pos.jpos.application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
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
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceLoader;

/**
 * "Device Configuration" dialog of a POS printer: its communication type, IP address and port,
 * written into every registry entry of the device.
 */
public class CELLIX40DeviceConfig extends JDialog implements ActionListener {

	/**
	 * May be a device name or one of its logical device names; GetDeviceEntries resolves either
	 * one.
	 */
	private String m_logicalName = null;
	private JComboBox<String> commTypeCombo = null;
	/**
	 * These three controls are replaced on every actionPerformed; the validation and save code
	 * read the current ones.
	 */
	private IPTextField ipAddress = null;
	private JTextField ethernetPortText = null;

	public CELLIX40DeviceConfig(JFrame owner) {
		super(owner, true);
	}

	/**
	 * A device name such as "ELLIX40_1", or one of its LDN names.
	 */
	public void SetLogicalName(String strName) {
		m_logicalName = strName;
	}

	/**
	 * The registry entries of the device that the logical name or device name names.
	 */
	private List<JposEntry> GetDeviceEntries(JposEntryRegistry registry) {
		// Works in two passes. The first maps the given name to a DeviceName; the second collects
		// every entry with that DeviceName. For example, a logical device name whose entry has
		// DeviceName "ELLIX40_1" yields that entry, the device's own entry and every other name
		// added for it.
		String deviceName = m_logicalName;
		Enumeration entriesEnum = registry.getEntries();
		while (entriesEnum.hasMoreElements()) {
			JposEntry entry = (JposEntry) entriesEnum.nextElement();
			// If several entries match, the last one wins. If none matches, the given name itself
			// is used as the device name.
			if (entry.getLogicalName().equals(m_logicalName) && entry.getPropertyValue("DeviceName") != null) {
				deviceName = entry.getPropertyValue("DeviceName").toString();
			}
		}

		List<JposEntry> entries = new ArrayList<JposEntry>();
		entriesEnum = registry.getEntries();
		while (entriesEnum.hasMoreElements()) {
			JposEntry entry = (JposEntry) entriesEnum.nextElement();
			// Entries without DeviceName are never collected. An empty list means
			// SaveConfiguration changes nothing and the form keeps its defaults.
			if (entry.getPropertyValue("DeviceName") != null
					&& entry.getPropertyValue("DeviceName").toString().equals(deviceName)) {
				entries.add(entry);
			}
		}
		return entries;
	}

	private boolean ValidateFields() {
		// USB needs no address, so every check below is skipped.
		if (!"ETHERNET".equals(commTypeCombo.getSelectedItem())) {
			return true;
		}
		if (ipAddress.isFieldEmpty()) {
			JOptionPane.showMessageDialog(null, "Please enter IP Address to proceed ", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (!ipAddress.isInputValid()) {
			JOptionPane.showMessageDialog(null, "Please enter a valid IPAddress to proceed ", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (ethernetPortText.getText().isEmpty()) {
			JOptionPane.showMessageDialog(null, "Please enter a valid Port No to proceed ", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Input that is not a number lands in the empty catch and falls through to the same
		// message as an out-of-range port. For example "70000" parses but is above 65535, so it
		// shows that message.
		try {
			if (Integer.parseInt(ethernetPortText.getText()) <= 65535) {
				return true;
			}
		} catch (NumberFormatException e) {
		}
		JOptionPane.showMessageDialog(null,
				"Please enter a valid Port No to proceed. Port No should be less than  65535 as per TCP/IP Standared", "Error",
				JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * Writes the settings the way CELLIX40AddDevice does into every entry of the device.
	 */
	private void SaveConfiguration() {
		// The combo box holds only "USB" and "ETHERNET".
		String commType = commTypeCombo.getSelectedItem().toString();
		boolean isEthernet = "ETHERNET".equals(commType);
		try {
			JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
			for (JposEntry entry : GetDeviceEntries(registry)) {
				entry.addProperty("Type", isEthernet ? "ETH" : "USB");
				entry.addProperty("Path", isEthernet ? ipAddress.getIPString() + ":" + ethernetPortText.getText() : "None");
				// The address and port are stored even for USB, so they fill the form again the
				// next time it opens.
				entry.addProperty("IPAdress", ipAddress.getIPString());
				entry.addProperty("EthernetPort", ethernetPortText.getText());
				entry.addProperty("Description", entry.getPropertyValue("DeviceModal") + " for " + commType);
				// Each entry is modified under its own logical name, and the registry is saved
				// once after the loop. An exception in any entry stops the loop and skips the
				// save.
				registry.modifyJposEntry(entry.getLogicalName(), entry);
			}
			registry.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Without a name, no dialog is built.
		if (m_logicalName == null || m_logicalName.isEmpty()) {
			JOptionPane.showMessageDialog(null, "Please select a Device to Configure", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The content pane is emptied first because the dialog object is reused and the form is
		// built again on each open.
		getContentPane().removeAll();
		setSize(670, 380);
		setLocationRelativeTo(null);
		setTitle("Device Configuration");
		ImageIcon logoIcon = new ImageIcon("img/app_logo.png");
		setIconImage(logoIcon.getImage());
		getContentPane().setBackground(Color.WHITE);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setResizable(false);
		setLayout(new BorderLayout(5, 0));

		JLabel logo = new JLabel(new ImageIcon("img/sam4s_small.jpg"));
		logo.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		add(logo, BorderLayout.WEST);

		commTypeCombo = new JComboBox<String>("USB,ETHERNET".split(","));
		ipAddress = new IPTextField();
		// only digits, backspace, delete and the left/right arrow keys are accepted
		ethernetPortText = new JTextField(5) {
			public void processKeyEvent(KeyEvent ev) {
				char c = ev.getKeyChar();
				int key = ev.getKeyCode();
				if ((c >= '0' && c <= '9') || c == '\b' || c == KeyEvent.VK_DELETE || key == KeyEvent.VK_LEFT
						|| key == KeyEvent.VK_RIGHT) {
					super.processKeyEvent(ev);
				}
			}
		};

		// Only the first entry fills the form. That is enough because SaveConfiguration writes the
		// same values into all of the device's entries.
		List<JposEntry> entries = GetDeviceEntries(JposServiceLoader.getManager().getEntryRegistry());
		if (!entries.isEmpty()) {
			JposEntry entry = entries.get(0);
			// Only a Type of "ETH" switches the combo box; any other value leaves it on its first
			// item, "USB".
			if ("ETH".equals(entry.getPropertyValue("Type"))) {
				commTypeCombo.setSelectedItem("ETHERNET");
			}
			if (entry.getPropertyValue("IPAdress") != null) {
				ipAddress.setText(entry.getPropertyValue("IPAdress").toString());
			}
			if (entry.getPropertyValue("EthernetPort") != null) {
				ethernetPortText.setText(entry.getPropertyValue("EthernetPort").toString());
			}
		}

		// The three label and control pairs fill the 3 by 2 grid row by row.
		JPanel settings = new JPanel(new GridLayout(3, 2, 30, 10));
		settings.setBackground(Color.WHITE);
		settings.setBorder(new CompoundBorder(new EmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("Communication Setting")));
		settings.add(new JLabel("Communication Type"));
		settings.add(commTypeCombo);
		settings.add(new JLabel("IP Address"));
		settings.add(ipAddress);
		settings.add(new JLabel("Port"));
		settings.add(ethernetPortText);

		JLabel deviceName = new JLabel("POS Printer Configuration");
		deviceName.setFont(new Font("Monospaced", Font.BOLD, 20));
		JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		outerPanel.setBackground(Color.WHITE);
		outerPanel.setBorder(new CompoundBorder(new EmptyBorder(20, 20, 10, 20), BorderFactory.createTitledBorder("")));
		outerPanel.add(deviceName);
		outerPanel.add(settings);
		add(outerPanel, BorderLayout.CENTER);

		JButton applyButton = new JButton("Apply");
		JButton cancelButton = new JButton("Cancel");
		applyButton.setPreferredSize(new Dimension(100, 25));
		cancelButton.setPreferredSize(new Dimension(100, 25));
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(applyButton);
		panel.add(cancelButton);
		add(panel, BorderLayout.SOUTH);

		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Invalid input keeps the dialog open and saves nothing.
				if (!ValidateFields()) {
					return;
				}
				SaveConfiguration();
				JOptionPane.showMessageDialog(null, "Configurations are saved Successfully ...!!!", "Success",
						JOptionPane.INFORMATION_MESSAGE);
				setVisible(false);
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
		});

		// Being modal, this call blocks until Apply succeeds or Cancel is pressed.
		setVisible(true);
	}
}
