/*
 * Shows the first, modal step of the Add Device wizard, where a radio button pair chooses the
 * device class. The caller may preselect a class with setSelectedNode and then calls
 * actionPerformed. Next hides this dialog and hands the choice, as 0 or 1, and the same owner
 * frame to CELLIX40AddDevice.
 */
package com.zenvavia.pos.jpos.application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

/**
 * First step of the Add Device wizard: the device class, "POS Printer" or "Cash Drawer". Next
 * opens CELLIX40AddDevice for the chosen class.
 */
public class CELLIX40DeviceClass extends JDialog implements ActionListener {

	/**
	 * Kept so the next wizard step gets the same owner window.
	 */
	private JFrame m_frame;
	/**
	 * Left at 0 unless setSelectedNode is called, so the printer is preselected by default.
	 */
	private int selectedDeviceIndex;

	public CELLIX40DeviceClass(JFrame frame) {
		super(frame, true);
		m_frame = frame;
	}

	/**
	 * 0 preselects "POS Printer", 1 "Cash Drawer".
	 */
	public void setSelectedNode(int selectedIndex) {
		selectedDeviceIndex = selectedIndex;
	}

	public void actionPerformed(ActionEvent e) {
		setSize(700, 450);
		setLocationRelativeTo(null);
		setTitle("Add New Device");
		ImageIcon logoIcon = new ImageIcon("img/app_logo.png");
		setIconImage(logoIcon.getImage());
		getContentPane().setBackground(Color.WHITE);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setResizable(false);
		setLayout(new BorderLayout(5, 0));

		JLabel logo = new JLabel(new ImageIcon("img/sam4s_small.jpg"));
		logo.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 10));
		add(logo, BorderLayout.WEST);

		final JRadioButton printerButton = new JRadioButton("POS Printer");
		JRadioButton cashDrawerButton = new JRadioButton("Cash Drawer");
		printerButton.setBackground(Color.WHITE);
		cashDrawerButton.setBackground(Color.WHITE);
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(printerButton);
		buttonGroup.add(cashDrawerButton);
		// Only 0 selects the printer; any other value, for example 2, selects the cash drawer. The
		// button group keeps exactly one of the two selected.
		printerButton.setSelected(selectedDeviceIndex == 0);
		cashDrawerButton.setSelected(selectedDeviceIndex != 0);

		JPanel deviceClass = new JPanel(new GridLayout(3, 1, 1, 5));
		deviceClass.setBackground(Color.WHITE);
		deviceClass.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Device Class"),
				BorderFactory.createEmptyBorder(10, 10, 10, 200)));
		deviceClass.add(new JLabel("Select Device Class"));
		deviceClass.add(printerButton);
		deviceClass.add(cashDrawerButton);

		JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		outerPanel.setBackground(Color.WHITE);
		outerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		outerPanel.add(deviceClass);
		add(outerPanel, BorderLayout.CENTER);

		JButton nextButton = new JButton("Next >");
		JButton cancelButton = new JButton("Cancel");
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(nextButton);
		panel.add(cancelButton);
		add(panel, BorderLayout.SOUTH);

		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// This dialog is hidden before the next step opens. The choice is mapped back to
				// the same 0 and 1 coding, and the click event is passed on to start that step.
				setVisible(false);
				CELLIX40AddDevice objAddDevice = new CELLIX40AddDevice(m_frame);
				objAddDevice.setSelectedNode(printerButton.isSelected() ? 0 : 1);
				objAddDevice.actionPerformed(event);
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
		});

		// Being modal, this call blocks until Next or Cancel hides the dialog.
		setVisible(true);
	}
}
