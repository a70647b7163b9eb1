/*
 * Builds and shows a Swing window for testing a JavaPOS cash drawer each time an action event
 * arrives. The Open button is the only control here with a listener that calls the device: it
 * points JavaPOS at a sam4sjpos.xml config in the user's HOME, closes any earlier device, then
 * opens logical name "test" as a POSPrinter and claims it. The posPrinter field carries that
 * device between the Open handler, the window-closing handler and closePrinter. The other buttons,
 * the checkbox and the beep fields are only laid out.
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;

import org.freixas.tablelayout.TableLayout;

public class CELLIX40CashTest implements ActionListener 
{
	
	/**
	 * One field serves every frame this listener builds, so Open in a second window closes the
	 * device that the first window opened.
	 */
	private POSPrinter posPrinter;
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Every event builds a new frame, disposed when it is closed.
		JFrame addWindow = new JFrame();
		addWindow.setSize(750,450);
		addWindow.setLocation(180, 180);
		addWindow.setTitle("Test Cash Drawer");
		addWindow.getContentPane().setBackground(Color.WHITE);
		addWindow.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		addWindow.setResizable(false);
		addWindow.setLayout(new BorderLayout(5,0));
		// The icon path is absolute; if the image file is absent, ImageIcon throws nothing and the
		// label is simply left without a picture.
		String imgPath = "/usr/local/SAM4SJavaPosDriver/";
		ImageIcon deviceIcon = new ImageIcon(imgPath+"img/sam4s.JPG");
		JLabel l=new JLabel(deviceIcon);
		l.setLayout(new FlowLayout(FlowLayout.LEFT));
		addWindow.add(l,BorderLayout.WEST);

		JButton checkButton = new JButton("CheckHealth Interactive");
		JButton okButton = new JButton("OK");
		okButton.setPreferredSize(new Dimension(100,25));
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panel.add(checkButton);
		panel.add(okButton);
		addWindow.add(panel,BorderLayout.SOUTH);

		
		JPanel outerPanel = new JPanel();
		outerPanel.setBackground(Color.WHITE);
		outerPanel.setBorder(new CompoundBorder(new EmptyBorder(10, 10, 10, 10),BorderFactory.createTitledBorder("")));
		outerPanel.setLayout(new GridLayout(2,1));

		//First Panel start
		JPanel printerTest = new JPanel();
		printerTest.setLayout(new GridLayout(4,2));
		printerTest.setBackground(Color.WHITE);
		// The negative bottom inset takes 80 pixels off the height that this panel's border
		// reserves.
		printerTest.setBorder(BorderFactory.createEmptyBorder(10,20,-80,20));

		
		
		JLabel deviceName = new JLabel("JPOS Printer Test");
		deviceName.setFont(new Font("Monospaced",Font.BOLD,18));
		
		JPanel deviceDetails = new JPanel();
		deviceDetails.setLayout(new GridLayout(2,2,10,10));
		deviceDetails.setBackground(Color.WHITE);
		deviceDetails.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),BorderFactory.createEmptyBorder(5,10,5,10)));
		
		//Device Details start
		JLabel deviceLDN = new JLabel("Device LDN");
		// These status texts are fixed and never change with the device's real state.
		JLabel newLDN = new JLabel("Cash drawer");
		
		JLabel deviceStatus = new JLabel("Device Status");
		JLabel claimedStatus = new JLabel("Claimed(Enabled)");
		
		deviceDetails.add(deviceLDN);
		deviceDetails.add(newLDN);
		deviceDetails.add(deviceStatus);
		deviceDetails.add(claimedStatus);
		//Device Details ends
		
		JPanel deviceGroup = new JPanel();
		deviceGroup.setBackground(Color.WHITE);
		deviceGroup.add(deviceName);
		deviceGroup.add(deviceDetails);
		
		JPanel testButtons = new JPanel();
		testButtons.setBackground(Color.WHITE);
		
		JButton openButton = new JButton("Open");
		JButton claimButton = new JButton("Claim");
		JButton releaseButton = new JButton("Release");
		JButton closeButton = new JButton("close");
		
		openButton.setPreferredSize(new Dimension(100,30));
		claimButton.setPreferredSize(new Dimension(100,30));
		releaseButton.setPreferredSize(new Dimension(100,30));
		closeButton.setPreferredSize(new Dimension(100,30));
		
		testButtons.add(openButton);
		testButtons.add(claimButton);
		testButtons.add(releaseButton);
		testButtons.add(closeButton);
		
		openButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) 
			{
				try 
				{

					// The property must be set before the POSPrinter is opened, because JavaPOS
					// reads its config from it. If HOME is unset, getenv returns null and string
					// concatenation yields "null/sam4sjpos.xml".
					System.setProperty("jpos.config.populatorFile",((System.getenv("HOME")) + "/sam4sjpos.xml"));
					// Without this, a second Open would overwrite the field and leave the earlier
					// device open with no reference left to close it.
					closePrinter();
					posPrinter = new POSPrinter();
					posPrinter.open("test");
					// Under JavaPOS, a timeout of 0 makes claim fail at once with a JposException
					// if the device cannot be claimed.
					posPrinter.claim(0);
					System.out.println("Device Selected");
				} 
				catch (JposException e) 
				{
					e.printStackTrace();
					// If open worked but claim failed, this closes the opened device. If open
					// itself failed, the state is still closed, so closePrinter does nothing.
					closePrinter();
				}
			}
		});
		// Frame disposal does not close the device, so this handler releases it when the user
		// closes the window.
		addWindow.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				closePrinter();
			}
		});
		
		JPanel testCheckbox = new JPanel(new TableLayout("cols=1"));
		testCheckbox.setBackground(Color.WHITE);
		
		JCheckBox deviceEnableCheck = new JCheckBox("Device Enable");
		deviceEnableCheck.setBackground(Color.WHITE);
		
		testCheckbox.add(deviceEnableCheck,"c fh");
		
		//First Panel End
		
		//Second panel start
		JPanel printerText = new JPanel();
		printerText.setBorder(BorderFactory.createTitledBorder(""));
		printerText.setBackground(Color.WHITE);
		// Three columns: the drawer button fills column one across its spanned rows, each label
		// pair and text-field pair then fill columns two and three row by row, and the last button
		// spans those two columns.
		JPanel innerPanel = new JPanel(new TableLayout("cols=3"));
		
		
		innerPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		innerPanel.setBackground(Color.WHITE);
		
		JLabel timeoutLabel = new JLabel("Beep Timeout");
		JLabel frequencyLabel = new JLabel("Beep Frequency");
		JLabel durationLabel = new JLabel("Beep Duration");
		JLabel delayLabel = new JLabel("Beep Delay");
		
		
		JTextField timeoutTextBox = new JTextField(8);
		JTextField frequencyTextBox = new JTextField();
		JTextField durationTextBox = new JTextField(8);
		JTextField delayTextBox = new JTextField();
		
		
		JButton openDrawerButton = new JButton("Open Drawer");
		openDrawerButton.setPreferredSize(new Dimension(150,40));
		JButton drawerCloseButton = new JButton("Waiting for Drawer Close");
		innerPanel.add(openDrawerButton,"c rspan=5 iright=30");
		innerPanel.add(timeoutLabel,"iright=20");
		innerPanel.add(frequencyLabel,"iright=20");
		innerPanel.add(timeoutTextBox,"iright=20");
		innerPanel.add(frequencyTextBox,"iright=20");
		innerPanel.add(durationLabel,"iright=20");
		innerPanel.add(delayLabel,"iright=20");
		innerPanel.add(durationTextBox,"iright=20");
		innerPanel.add(delayTextBox,"iright=20");
		innerPanel.add(drawerCloseButton,"cspan=2 itop=10");
		
		
		
		printerText.add(innerPanel);
		//second panel end
		
		printerTest.add(deviceGroup);
		printerTest.add(testButtons);
		printerTest.add(testCheckbox);
		
		outerPanel.add(printerTest);
		outerPanel.add(printerText);
		// This replaces the GridLayout(2,1) set earlier, so both panels are laid out left to right
		// at their preferred sizes.
		outerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		addWindow.add(outerPanel,BorderLayout.CENTER);
		addWindow.setVisible(true);
		
	}

	/** Closes the printer that Open opened, if it is still open. */
	private void closePrinter() {
		try {
			// The null check covers the time before the first Open. The field is never cleared, so
			// the state check is what stops a second close on a device that is already closed.
			if (posPrinter != null && posPrinter.getState() != JposConst.JPOS_S_CLOSED)
				posPrinter.close();
		} catch (JposException e) {
			// Failures are only printed, so the Open handler and the window close carry on
			// normally.
			e.printStackTrace();
		}
	}
	

}
