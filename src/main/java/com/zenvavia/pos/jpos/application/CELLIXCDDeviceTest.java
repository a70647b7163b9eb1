/*
 * Shows a modal Swing dialog that drives one JavaPOS cash drawer through its life cycle, chosen by
 * a logical device name looked up in the XML registry. actionPerformed checks that name against
 * the registry, builds the whole window, reads which drawer pins are configured, and wires buttons
 * that move the shared CashDrawer through open, claim, enable and openDrawer, then back through
 * release or close. The logical name, the CashDrawer and the two pin flags are fields shared by
 * every listener. SetLogicalName must run before the action fires, or the dialog refuses to open.
 */
package com.zenvavia.pos.jpos.application;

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
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import jpos.CashDrawer;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;

/**
 * Builds its window only when actionPerformed runs, not in the constructor, so one instance can
 * serve as the action listener of whatever button launches the test.
 */
public class CELLIXCDDeviceTest extends JDialog implements ActionListener
{
	
	/**
	 * Replaced by a new CashDrawer each time actionPerformed builds the window, and used by every
	 * listener added there.
	 */
	private CashDrawer objCDrawer;
			
	public CELLIXCDDeviceTest(JFrame frame)
	{
		// The true flag makes the dialog modal, so the setVisible(true) at the end of
		// actionPerformed blocks until the dialog is hidden.
		super(frame,true);
	}
	
	//Variable 
	String m_ldnName=null;
	private boolean bDeviceClosed = false;
    
    final int MAX_TEXT_SIZE = 20;
    /**
     * Caps all four beep fields (timeout, frequency, duration and delay), not only the timeout
     * field, at 5 characters.
     */
    final int MAX_TIMEOUT_LENGTH = 5;
    /**
     * Set from the Pin2 and Pin5 properties of the device's config entry, and read by the Open
     * Drawer button to choose the setPowerNotify value.
     */
    private boolean m_bCashDrawer1 = false;
    private boolean m_bCashDrawer2 = false;
 	
	/**
	 * Stores the name as given; it is checked against the registry only when actionPerformed runs.
	 */
	public void SetLogicalName(String ldnName)
	{
		m_ldnName = ldnName;		
	}
	
	/**
	 * Reloads the registry from the configured XML file on each call and returns true at the first
	 * entry whose logical name equals m_ldnName exactly, which is case-sensitive. The system
	 * property is set before the populator is built so that load reads that file.
	 */
	private boolean isValidLDN()
	{
		System.setProperty("jpos.config.populatorFile",SAM4SOEM.STR_XML_CONFIG_PATH);		
		
		SimpleEntryRegistry reg=new SimpleEntryRegistry(new SimpleXmlRegPopulator());
		reg.load();
		
		Enumeration entriesEnum = reg.getEntries();	
		while(entriesEnum.hasMoreElements())
		{
			JposEntry entry=(JposEntry)entriesEnum.nextElement();
			String ldnName=entry.getLogicalName(); 
			
			if(ldnName.equals(m_ldnName))
			{
				return true;				
			}			
		}		
		return false;
	}
	
	/**
	 * Works in two passes over the registry. The first finds the entry named m_ldnName and takes
	 * its DeviceName property, or keeps "" if there is none. The second looks for an entry named
	 * that value plus "_Config"; for example, DeviceName "CD1" leads to "CD1_Config". The Pin2 and
	 * Pin5 values of that entry set the two drawer flags, and only the exact string "1" counts as
	 * on.
	 */
	private void GetJPOSEntryValues()
	{
		String DeviceName="";
		
		System.setProperty("jpos.config.populatorFile",SAM4SOEM.STR_XML_CONFIG_PATH);		
		
		SimpleEntryRegistry reg=new SimpleEntryRegistry(new SimpleXmlRegPopulator());
		reg.load();
		
		Enumeration entriesEnum = reg.getEntries();	
		while(entriesEnum.hasMoreElements())
		{
			JposEntry entry=(JposEntry)entriesEnum.nextElement();
			String ldnName=entry.getLogicalName(); 
			
			if(ldnName.equals(m_ldnName))
			{		
				if(entry.getPropertyValue("DeviceName") != null)
					DeviceName = entry.getPropertyValue("DeviceName").toString();
				// Stops at the first matching entry, so for duplicate logical names only the first
				// is used.
				break;
			}			
		}
		reg.load();
		// An Enumeration cannot be rewound, so the second pass needs a fresh one from getEntries.
		entriesEnum = reg.getEntries();	
		// With no DeviceName found, the search is for an entry named "_Config" alone, and the
		// flags stay false if none exists.
		DeviceName = DeviceName + "_Config";
		while(entriesEnum.hasMoreElements())
		{
			JposEntry entry=(JposEntry)entriesEnum.nextElement();
			String ldnName=entry.getLogicalName(); 
			
			if(ldnName.equals(DeviceName))
			{		
				System.out.println("OnTime Value is " + entry.getPropertyValue("OnTime").toString());
				System.out.println("OffTime Value is " + entry.getPropertyValue("OffTime").toString());
				System.out.println("Pin2 Value is " + entry.getPropertyValue("Pin2").toString());
				System.out.println("Pin5 Value is " + entry.getPropertyValue("Pin5").toString());
				
				m_bCashDrawer1 = entry.getPropertyValue("Pin2").toString().equals("1");
				m_bCashDrawer2 = entry.getPropertyValue("Pin5").toString().equals("1");
				break;
			}			
		}
				
		// Falls back to drawer 1 when the config leaves both pins off or is not found, so Open
		// Drawer always has a target.
		if((!m_bCashDrawer1) && (!m_bCashDrawer2))
			m_bCashDrawer1 = true;		
	}
	
	/**
	 * Rebuilds the entire window and a new CashDrawer each time it is called. An invalid or unset
	 * name ends the call after the error box, before any window state is touched.
	 */
	public void actionPerformed(ActionEvent e) {
		
		if(m_ldnName == null || m_ldnName.isEmpty() || !isValidLDN())
		{
			JOptionPane.showMessageDialog(null, "Please select a LDN to Test", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}		
		
		setSize(690, 430);
		// Created unopened here; the Open button must succeed before claim or any other device
		// call.
		objCDrawer = new CashDrawer();
		
		//Code for the screen
		setLocationRelativeTo(null);
		setTitle("Device Test");
		ImageIcon appImg = new ImageIcon("img/app_logo.png");
		setIconImage(appImg.getImage());	
		getContentPane().setBackground(Color.WHITE);
		
		// Closing the window hides it, and the listener added with OK closes the device as OK does.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setResizable(false);
		setLayout(new BorderLayout(5, 0));
		
		ImageIcon img = new ImageIcon("img/sam4s_small.jpg");
		JLabel imgLbl = new JLabel(img);
		imgLbl.setLayout(new FlowLayout(FlowLayout.LEFT));
		imgLbl.setBorder(BorderFactory.createEmptyBorder(0,20,0, 0));
		add(imgLbl, BorderLayout.WEST);
		
		JButton btnCheckHealth = new JButton("CheckHealth Interactive");
				
		JButton btnOK = new JButton("OK");		
		btnOK.setPreferredSize(new Dimension(100, 25));
		
		JPanel playBtnPanel = new JPanel();
		playBtnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		playBtnPanel.add(btnCheckHealth);
		playBtnPanel.add(btnOK);
		
		add(playBtnPanel, BorderLayout.SOUTH);
		
		JPanel outerPnl = new JPanel();
		outerPnl.setBackground(Color.WHITE);
		outerPnl.setBorder(new CompoundBorder(new EmptyBorder(10,10,10,10), BorderFactory.createTitledBorder("")));
		outerPnl.setLayout(new GridLayout(2,1));
		
		// For Up Pannel
		JPanel upperPnl = new JPanel();
		upperPnl.setLayout(new GridLayout(4,2));
		upperPnl.setBackground(Color.WHITE);
		upperPnl.setBorder(BorderFactory.createEmptyBorder(10,20,-100, 10));
		
		// First Panel - Nested to device panel - CashDrawer Text
		
		JLabel deviceName = new JLabel("Cash Drawer Test ");
		deviceName.setFont(new Font(Font.MONOSPACED, Font.BOLD, 18));
		deviceName.setBorder(BorderFactory.createEmptyBorder(8, 0,0, 0));
		
		// Nested to device first Panel - Device Group for Detail Info
		JPanel deviceDetailPnl = new JPanel();
		deviceDetailPnl.setLayout(new GridLayout(2,10, 10, 0));
		deviceDetailPnl.setBackground(Color.WHITE);
		deviceDetailPnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""), BorderFactory.createEmptyBorder(5,10, 5, 0)));
			
		JLabel lblLDevice = new JLabel("DEVICE LDN");
		JLabel lblLDeviceTxt = new JLabel("New LDN");
		// Replaces the "New LDN" placeholder with the name under test.
		lblLDeviceTxt.setText(m_ldnName);
		JLabel lblDStatus = new JLabel("DEVICE STATUS");
		JLabel lblDStatusTxt = new JLabel("Idle");
		
		deviceDetailPnl.add(lblLDevice);
		deviceDetailPnl.add(lblLDeviceTxt);
		deviceDetailPnl.add(lblDStatus);
		deviceDetailPnl.add(lblDStatusTxt);		
			      
		JPanel devicePanel = new JPanel();
		devicePanel.setBackground(Color.WHITE);
		devicePanel.setLayout(new BoxLayout(devicePanel, BoxLayout.X_AXIS));
		devicePanel.add(deviceName);
		devicePanel.add(deviceDetailPnl);
				
		// Nested Device Button First Panel - Open Close
				
		JPanel deviceButtonPanel = new JPanel();
		deviceButtonPanel.setBackground(Color.WHITE);
		
		JButton deviceOpenButton = new JButton("Open");
		JButton deviceClaimButton = new JButton("Claim");
		JButton deviceReleaseButton = new JButton("Release");
		JButton deviceCloseButton = new JButton("Close");
		
		deviceOpenButton.setPreferredSize(new Dimension(115, 30));
		deviceClaimButton.setPreferredSize(new Dimension(115, 30));
		deviceReleaseButton.setPreferredSize(new Dimension(115, 30));
		deviceCloseButton.setPreferredSize(new Dimension(115, 30));
		
		deviceButtonPanel.add(deviceOpenButton);
		deviceButtonPanel.add(deviceClaimButton);
		deviceButtonPanel.add(deviceReleaseButton);
		
		deviceButtonPanel.add(deviceCloseButton);
			
		JPanel deviceCheckPnl = new JPanel();
		deviceCheckPnl.setLayout(new GridLayout(1,1));
		deviceCheckPnl.setBackground(Color.WHITE);
		deviceCheckPnl.setBorder(BorderFactory.createEmptyBorder(10,20,10, 10));
		
		JCheckBox deviceEnableCheck = new JCheckBox("Device Enabled");
		deviceEnableCheck.setOpaque(true);
		deviceEnableCheck.setBackground(Color.WHITE);
		deviceCheckPnl.add(deviceEnableCheck);
				
		// Pannel for the lower
		JPanel bottomPnl = new JPanel();
		bottomPnl.setBorder(new CompoundBorder(new EmptyBorder(0,20,0,0), BorderFactory.createTitledBorder("")));
		bottomPnl.setBackground(Color.WHITE);
		
		// for Nested panel
		JPanel innerpnl = new JPanel();
		innerpnl.setLayout(new GridLayout(1,2,-10,0));
		innerpnl.setBorder(BorderFactory.createEmptyBorder(0, 10,0,10));
		innerpnl.setBackground(Color.WHITE);
		
		JPanel leftPanel = new JPanel();
		leftPanel.setBackground(Color.WHITE);
		
		JButton btnOpenDrawer = new JButton("Open Drawer");
		btnOpenDrawer.setPreferredSize(new Dimension(200, 150));
		leftPanel.add(btnOpenDrawer);
		
		JPanel rightPanel = new JPanel();	
		rightPanel.setLayout(new GridLayout(3, 2, 5, 0));
		rightPanel.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
		rightPanel.setBackground(Color.WHITE);
		
		JPanel rightPanel2 = new JPanel();	
		rightPanel2.setLayout(new GridLayout(2, 2, 5, 0));
		rightPanel2.setBorder(BorderFactory.createEmptyBorder(0,20,0,5));
		rightPanel2.setBackground(Color.WHITE);
		
		JCheckBox chkOpenDrawer1 = new JCheckBox("Open CashDrawer 1");
		JCheckBox chkOpenDrawer2 = new JCheckBox("Open CashDrawer 2");
		JCheckBox chkOpenDrawerBoth = new JCheckBox("Open CashDrawer 1 and 2");
		
		chkOpenDrawer1.setBackground(Color.WHITE);
		chkOpenDrawer2.setBackground(Color.WHITE);
		chkOpenDrawerBoth.setBackground(Color.WHITE);
		chkOpenDrawer2.setEnabled(false);
		chkOpenDrawer1.setEnabled(false);
				
		chkOpenDrawer2.addActionListener(new ActionListener() 
    	{
			
    		public void actionPerformed(ActionEvent e) 
    		{    			
    			// Selection is not acted upon
    			if(chkOpenDrawer2.isSelected())
    			{    				
    			}
    		}
    	});
		
		chkOpenDrawer1.addActionListener(new ActionListener() 
    	{
    		public void actionPerformed(ActionEvent e) 
    		{
    			// Selection is not acted upon
    			if(chkOpenDrawer1.isSelected())
    			{    			
    			}
    		}
    	});
			
		
		// Forwards only digits, backspace, delete and the left and right arrows to the field.
		// Every other key event, including Home or End, is dropped before it reaches the field or
		// its key listeners. For example, typing "a" changes nothing.
		final JTextField timeOutTxt =new JTextField(4)  //-- Timeout Text
		{    	   
			public void processKeyEvent(KeyEvent ev)		    
			{
				char c = ev.getKeyChar();		      
				int keyCode = ev.getKeyCode();
				
				if((c >= '0' && c <= '9') || c==KeyEvent.VK_BACK_SPACE || c==KeyEvent.VK_DELETE ||  keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT ) 
				{
					super.processKeyEvent(ev);
				}
		      }  
		   };
		   
		final JTextField frequencyTxt =new JTextField(4)  //-- Frequency Text
		{    	   
			public void processKeyEvent(KeyEvent ev)		    
			{
				char c = ev.getKeyChar();		      
				int keyCode = ev.getKeyCode();
				
				if((c >= '0' && c <= '9') || c==KeyEvent.VK_BACK_SPACE || c==KeyEvent.VK_DELETE ||  keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT ) 
				{
					super.processKeyEvent(ev);
				}
		      }  
		   };
		   
		   final JTextField durationTxt =new JTextField(4)  //--- Duration Text
		   {    	   
				public void processKeyEvent(KeyEvent ev)		    
				{
		          char c = ev.getKeyChar();		      
		          int keyCode = ev.getKeyCode();
		          
		          if((c >= '0' && c <= '9') || c==KeyEvent.VK_BACK_SPACE || c==KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT)
		          {
		        	  super.processKeyEvent(ev);
		          }
			      }  
			   };
			   
		final JTextField delayTxt =new JTextField(4) //-- Delay Text
			{    	   
				public void processKeyEvent(KeyEvent ev)		    
				{
			          char c = ev.getKeyChar();		      
			          int keyCode = ev.getKeyCode();
			          
			          if((c >= '0' && c <= '9') || c==KeyEvent.VK_BACK_SPACE || c==KeyEvent.VK_DELETE ||  keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT ) 
			          {
			        	  super.processKeyEvent(ev);
			          }
				      }  			    
				};
		   			    		   		   
			// Runs only for keys the filter above let through. When the text already holds
			// MAX_TIMEOUT_LENGTH characters, the typed key is consumed and an error is shown; for
			// example, "10000" followed by "5" stays "10000".
			timeOutTxt.addKeyListener(new KeyAdapter() 
		    {
               	public void keyTyped(KeyEvent e) 
               	{
               		String text = timeOutTxt.getText();
               		int currlength = text.length();
               		
               		if(currlength == MAX_TIMEOUT_LENGTH)
               		{
               			e.consume();
               			JOptionPane.showMessageDialog(null, "Beep Tiemout should not be more than " + MAX_TIMEOUT_LENGTH + " characters.", "Error", JOptionPane.ERROR_MESSAGE);	
               		}
               	}			
            });
		    
		    frequencyTxt.addKeyListener(new KeyAdapter() 
		    {
             	public void keyTyped(KeyEvent e) {
             		String text = frequencyTxt.getText();
             		int currlength = text.length();
             		if(currlength == MAX_TIMEOUT_LENGTH)
             		{
             			e.consume();
             			JOptionPane.showMessageDialog(null, "Beep Frequency should not be more than " + MAX_TIMEOUT_LENGTH + " characters.", "Error", JOptionPane.ERROR_MESSAGE);	
             		}
             	}			
             });
		    
		    durationTxt.addKeyListener(new KeyAdapter() 
		    {
             	public void keyTyped(KeyEvent e) 
             	{
             		String text = durationTxt.getText();
             		int currlength = text.length();
             		if(currlength == MAX_TIMEOUT_LENGTH)
             		{
             			e.consume();
             			JOptionPane.showMessageDialog(null, "Beep Duration should not be more than " + MAX_TIMEOUT_LENGTH + " characters.", "Error", JOptionPane.ERROR_MESSAGE);	
             		}
             	}			
             });
		    
		    delayTxt.addKeyListener(new KeyAdapter() 
        	{
		    	public void keyTyped(KeyEvent e) 
        		{
		    		String text = delayTxt.getText();
        			int currlength = text.length();
        			if(currlength == MAX_TIMEOUT_LENGTH)
        			{
        				e.consume();
        				JOptionPane.showMessageDialog(null, "Beep Delay time should not be more than " + MAX_TIMEOUT_LENGTH + " characters.", "Error", JOptionPane.ERROR_MESSAGE);
        			}
        		}    	
        	});
		    
		    JPanel rightPanel1 = new JPanel();
			rightPanel1.setLayout(new GridLayout(3,1));
			rightPanel1.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
			rightPanel1.setBackground(Color.WHITE);
			
			rightPanel1.add(rightPanel);
			rightPanel1.add(rightPanel2);
			
		innerpnl.add(leftPanel);
		
		bottomPnl.add(innerpnl);
		
		upperPnl.add(devicePanel);
		upperPnl.add(deviceButtonPanel);
					
		innerpnl.setEnabled(false);
		btnCheckHealth.setEnabled(false);
		deviceClaimButton.setEnabled(false);
		deviceReleaseButton.setEnabled(false);
		deviceCloseButton.setEnabled(false);
		deviceEnableCheck.setEnabled(false);
		btnOpenDrawer.setEnabled(false);
		
		timeOutTxt.setEnabled(false);
		frequencyTxt.setEnabled(false);
		durationTxt.setEnabled(false);
		delayTxt.setEnabled(false);
		
		// Starting values for the beep fields; release and close put back these same values.
		timeOutTxt.setText("1000");
		frequencyTxt.setText("1000");
		durationTxt.setText("1000");
		delayTxt.setText("1000");
		
		// Reads the pin flags once, while the window is built, so later edits to the XML file take
		// effect only on the next actionPerformed.
		GetJPOSEntryValues();
		
        // Any exception from checkHealth is printed to the console only and is not shown to the
        // user.
        btnCheckHealth.addActionListener(new ActionListener() 
        {
        	public void actionPerformed(ActionEvent e) 
        	{
        		try {
        			objCDrawer.checkHealth(0);
				} catch (JposException e1) {
					e1.printStackTrace();
				}        		
        	}
        });
        
        deviceEnableCheck.addActionListener(new ActionListener() 
    	{
        	public void actionPerformed(ActionEvent e) 
    		{
        		// The device follows the box; a refused change puts the box back. Unchecking
        		// returns to the claimed-but-not-enabled state, and checking unlocks the drawer
        		// controls.
        		try {
        			objCDrawer.setDeviceEnabled(deviceEnableCheck.isSelected());
        		} catch (JposException e1) {
        			deviceEnableCheck.setSelected(!deviceEnableCheck.isSelected());
        			JOptionPane.showMessageDialog(null, "Exception: "+e1.getMessage(), "Failed",
        						JOptionPane.ERROR_MESSAGE);
        			return;
        		}
        		if(!deviceEnableCheck.isSelected())
        		{
        			lblDStatusTxt.setText("Claimed");
        			
        			innerpnl.setEnabled(false);
        			btnCheckHealth.setEnabled(false);
        			btnOpenDrawer.setEnabled(false);
        			
        			timeOutTxt.setEnabled(false);
        			frequencyTxt.setEnabled(false);
        			durationTxt.setEnabled(false);
        			delayTxt.setEnabled(false);
        			
        			btnCheckHealth.setEnabled(false);
        			
        			chkOpenDrawer1.setEnabled(false);
        			chkOpenDrawer2.setEnabled(false);
        		}
        		else
        		{
        			lblDStatusTxt.setText("Claimed/Enabled");
        			
        			innerpnl.setEnabled(true);
        			btnOpenDrawer.setEnabled(true);
        			        			
        			timeOutTxt.setEnabled(true);
        			frequencyTxt.setEnabled(true);
        			durationTxt.setEnabled(true);
        			delayTxt.setEnabled(true);
        			
        			btnCheckHealth.setEnabled(true);
        			
        			chkOpenDrawer1.setEnabled(true);
        			chkOpenDrawer2.setEnabled(true);
        		}
        	}
    	});
        
        // Open is the only button enabled at first. Success enables Claim and disables Open;
        // failure leaves the buttons as they were and shows the exception message.
        deviceOpenButton.addActionListener(new ActionListener() 
        {
    		public void actionPerformed(ActionEvent e) 
    		{
    			try {
    				
    				
    				// Sets the property again so that the JavaPOS open resolves the logical name
    				// from the same XML file that was validated earlier.
    				System.setProperty("jpos.config.populatorFile",SAM4SOEM.STR_XML_CONFIG_PATH);
    				
    				objCDrawer.open(m_ldnName);
    				
    				deviceClaimButton.setEnabled(true);
    				deviceOpenButton.setEnabled(false);

    				lblDStatusTxt.setText("Opened");
    				
				
				} catch (JposException e1) 
				{
					JOptionPane.showMessageDialog(null, "Exception: "+e1.getMessage(), "Failed",
								JOptionPane.ERROR_MESSAGE);
				} 
    		}
    		});
        
        // After a successful claim, the enable box, Release and Close become usable, while the
        // drawer controls stay off until the box is checked.
        deviceClaimButton.addActionListener(new ActionListener() 
        {
    		public void actionPerformed(ActionEvent e) 
    		{
    			try {
    				
    				objCDrawer.claim(0);
    				
    				deviceClaimButton.setEnabled(false);
    				deviceReleaseButton.setEnabled(true);
    				deviceCloseButton.setEnabled(true);
    				deviceEnableCheck.setEnabled(true);
    				btnOpenDrawer.setEnabled(false);
    				
    				timeOutTxt.setEnabled(false);
        			frequencyTxt.setEnabled(false);
        			durationTxt.setEnabled(false);
        			delayTxt.setEnabled(false);
    				
        			lblDStatusTxt.setText("Claimed");
        			
    				
				} catch (JposException e1) 
				{
					
					JOptionPane.showMessageDialog(null, "Exception: "+e1.getMessage(), "Failed",
								JOptionPane.ERROR_MESSAGE);
				}    			
    		}
    	});
        
        // Resets the widgets to their freshly opened defaults, unchecking the enable box and
        // putting back the beep values, then releases the device; Claim is offered again.
        deviceReleaseButton.addActionListener(new ActionListener() 
        {
    		public void actionPerformed(ActionEvent e) 
    		{
    			try {
    				lblDStatusTxt.setText("Released");
    				
    				deviceReleaseButton.setEnabled(false);
    				deviceClaimButton.setEnabled(true);
    				
    				deviceEnableCheck.setSelected(false);
    				deviceEnableCheck.setEnabled(false);
    				        			
        			btnCheckHealth.setEnabled(false);
        			btnOpenDrawer.setEnabled(false);
        			
        			timeOutTxt.setEnabled(false);
        			frequencyTxt.setEnabled(false);
        			durationTxt.setEnabled(false);
        			delayTxt.setEnabled(false);
        			
        			chkOpenDrawer2.setEnabled(false);
        			chkOpenDrawer1.setEnabled(false);
        			chkOpenDrawer2.setSelected(false);
        			chkOpenDrawer1.setSelected(false);				
        			
        			timeOutTxt.setText("1000");
        			frequencyTxt.setText("1000");
        			durationTxt.setText("1000");
        			delayTxt.setText("1000");
        			
        			objCDrawer.release();					
				} 
    			catch (JposException e1) 
				{
					JOptionPane.showMessageDialog(null, "Exception: "+e1.getMessage(), "Failed",
								JOptionPane.ERROR_MESSAGE);
				}   			
    		}
    	});
        
        // Available from the claimed state onward. The close call comes before any widget change,
        // so a failed close leaves the buttons as they were and only shows the error.
        deviceCloseButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        	try
			{
				// Set when Close is pressed, before the close call, so it stays true even if that
				// call throws.
				bDeviceClosed = true;
				objCDrawer.close();
				
				deviceOpenButton.setEnabled(true);
				
				lblDStatusTxt.setText("Closed");			
				
				deviceEnableCheck.setEnabled(false);
				deviceClaimButton.setEnabled(false);
				deviceReleaseButton.setEnabled(false);
				deviceCloseButton.setEnabled(false);
				
				deviceReleaseButton.setEnabled(false);
				deviceClaimButton.setEnabled(false);
				deviceEnableCheck.setSelected(false);
				deviceEnableCheck.setEnabled(false);
				
				btnCheckHealth.setEnabled(false);
				btnOpenDrawer.setEnabled(false);
				
				timeOutTxt.setEnabled(false);
    			frequencyTxt.setEnabled(false);
    			durationTxt.setEnabled(false);
    			delayTxt.setEnabled(false);
				
				chkOpenDrawer2.setEnabled(false);
    			chkOpenDrawer1.setEnabled(false);
    			chkOpenDrawer2.setSelected(false);
    			chkOpenDrawer1.setSelected(false);
    			
    			timeOutTxt.setText("1000");
    			frequencyTxt.setText("1000");
    			durationTxt.setText("1000");
    			delayTxt.setText("1000");				

							
			} 
			catch (JposException e1) 
			{
				JOptionPane.showMessageDialog(null, "Exception: "+e1.getMessage(), "Failed",
							JOptionPane.ERROR_MESSAGE);
			}   

            }
        });
        
        // Closes the device whatever state it is in. Exceptions are ignored, so OK still closes
        // the dialog when the device was never opened. Hiding the dialog lets the modal
        // setVisible(true) call in actionPerformed return.
        btnOK.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {				
				
				try {
					objCDrawer.close();					
				} catch (JposException e) {
					
				}
				
				setVisible(false);
				dispose();
			}
		});			
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				btnOK.doClick();
			}
		});
				
				// Picks the setPowerNotify value from the pin flags: 0x01 for Pin2 and 0x02 for
				// Pin5. When both are set, the second call wins, so 0x02 is in effect when
				// openDrawer runs. When neither is set, the fallback in GetJPOSEntryValues gives
				// 0x01.
				btnOpenDrawer.addActionListener(new ActionListener() 
		        {
		    		public void actionPerformed(ActionEvent e) 
		    		{
		    			try 
		    			{
		    				if(m_bCashDrawer1)
		    					objCDrawer.setPowerNotify(0x01);
		    				if(m_bCashDrawer2)
		    					objCDrawer.setPowerNotify(0x02);
						
		    				objCDrawer.openDrawer();
		    				
		    			} 
		    			catch (JposException e1) 
		    			{
		    				e1.printStackTrace();
		    				JOptionPane.showMessageDialog(null, "Exception: "+e1.getMessage(), "Failed",
		    							JOptionPane.ERROR_MESSAGE);
		    			}
		    			
		    		}
		         });								
		
		outerPnl.add(upperPnl);
		outerPnl.add(deviceCheckPnl);
		outerPnl.add(bottomPnl);
		// Replaces the two-row grid set when outerPnl was created, so its three panels are laid
		// out by FlowLayout from the left and wrap as the width allows.
		outerPnl.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		add(outerPnl, BorderLayout.CENTER);
		
		// Because the dialog is modal, this call blocks until OK or the window close button hides
		// it.
		setVisible(true);
	}	
}
