/*
 * Shows a modal Swing dialog that edits a cash drawer's settings, which are kept in the JavaPOS
 * XML registry file named by SAM4SOEM.STR_XML_CONFIG_PATH. The caller first passes the device name
 * to SetLogicalName. actionPerformed then rebuilds the form, filling it from a freshly loaded
 * registry: pin choice and pulse times come from the "<name>_Config" entry, and the printer list
 * from POSPrinter entries. Apply calls SaveCDConfiguration, which writes the chosen printer into
 * matching cash drawer entries and then adds a new "<name>_Config" entry through
 * JposServiceLoader's registry. The widget fields are null until actionPerformed has run once.
 */
package com.zenvavia.pos.jpos.application;

import com.zenvavia.pos.jpos.sam4sconstants.SAM4SOEM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;
import jpos.loader.JposServiceLoader;

public class CELLIXCDConfig extends JDialog implements ActionListener {

 
	/**
	 * Device name that keys the dialog: it is matched against each entry's DeviceName, and
	 * "_Config" is appended to it to name the settings entry. While it is null or empty,
	 * actionPerformed shows an error instead of building the form.
	 */
	private String m_logicalName = null;
	/**
	 * Set directly by SetLDNName, or by SetLDN when the registry holds an entry with exactly this
	 * logical name.
	 */
	private String m_strLDN = null;
	/**
	 * InstalledDevice read from the last entry whose DeviceName equals m_logicalName. It is never
	 * reset, so a value from an earlier build remains if a later build finds none.
	 */
	private String m_InstalledDevice = null;
    /**
     * These widgets are recreated on each actionPerformed call, and SaveCDConfiguration reads the
     * current ones.
     */
    JRadioButton pin2, pin5;
    JCheckBox useDrawerCheck;
    JTextField onTimeText, offTimeText;

    Label lblDummy;
	JComboBox<String> printDeviceCombo = null;
    /**
     * Modal with respect to owner; the content is only built by actionPerformed.
     */
    public CELLIXCDConfig(JFrame owner){
    	super(owner, true);
    }

    /**
     * m_strLDN is looked up only if SetLDNName has not set it already.
     */
    public void SetLogicalName(String strName){
    	m_logicalName = strName;
    	if(m_strLDN==null){
    		SetLDN(strName);	
    	}
    	
    }

    public void SetLDNName(String strName){
    	
    	System.out.println("Logical Name which is equal to Device Name "+ strName);
    	m_strLDN = strName;
    	
    }
    
    /**
     * Loads a new registry from the XML file and sets m_strLDN only on an exact, case-sensitive
     * match. With no match, the field keeps its old value.
     */
    private void SetLDN(String ldn){
    	// The XML populator reads this property, so it must be set before the populator loads.
    	System.setProperty("jpos.config.populatorFile",SAM4SOEM.STR_XML_CONFIG_PATH);
		SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
		reg.load();
		Enumeration<JposEntry> entriesEnum = reg.getEntries();
		while (entriesEnum.hasMoreElements())
		{
			JposEntry entry = entriesEnum.nextElement();
			String ldnName = entry.getLogicalName();
			
			if(ldnName.equals(ldn)){
				m_strLDN = ldn;
				break;
			}
		}
    }
    /**
     * Reads entries from a freshly loaded XML registry but writes through the service loader's
     * registry. The entries of the cash drawer being configured get the selected printer; with no
     * printer to choose, they keep theirs. Needs printDeviceCombo, which only exists after
     * actionPerformed has built the dialog.
     */
    private void ChangeCashDrawerInstalledDevice(){
    	// The selection is null when the combo is empty, which happens when no POSPrinter entries
    	// were found.
    	if(printDeviceCombo.getSelectedItem()==null)
    		return;
    	System.setProperty("jpos.config.populatorFile",SAM4SOEM.STR_XML_CONFIG_PATH);
		JposEntryRegistry registry   =  JposServiceLoader.getManager().getEntryRegistry();
		SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
		reg.load();
		Enumeration<JposEntry> entriesEnum = reg.getEntries();
		while (entriesEnum.hasMoreElements())
		{
			JposEntry entry = entriesEnum.nextElement();
			String ldnName = entry.getLogicalName();
			// Category must equal "CashDrawer" exactly, whereas the printer scan ignores case.
			// String.valueOf turns a missing DeviceName into "null", which then fails to match.
			if(entry.getPropertyValue("deviceCategory")!=null && entry.getPropertyValue("deviceCategory").toString().equals("CashDrawer")
					&& m_logicalName.equals(String.valueOf(entry.getPropertyValue("DeviceName")))){
					entry.modifyPropertyValue("InstalledDevice",printDeviceCombo.getSelectedItem().toString());
					try {
						// Each matching entry is written and saved on its own. The key is the
						// entry's own logical name, while the entry object comes from the local
						// registry.
						registry.modifyJposEntry(ldnName, entry);
						registry.save();
					} catch (Exception e) {
						// A failure here is only printed; the loop goes on, and the later save can
						// still report success.
						e.printStackTrace();
					}
					
				}
			
		}
	
		
	}
    /**
     * Updates the printer assignment first, then adds the settings entry. Returns false only when
     * adding or saving that entry throws, after telling the user.
     */
    private boolean SaveCDConfiguration(){
		
    	System.setProperty("jpos.config.populatorFile",SAM4SOEM.STR_XML_CONFIG_PATH);
    	
    	ChangeCashDrawerInstalledDevice();
	
    	
	
		// Built anew on every save. Its logical name is the one actionPerformed searches for when
		// filling the form.
		JposEntry entry    =  new SimpleEntry();
		entry.addProperty("logicalName",m_logicalName+"_Config");
		entry.addProperty("serviceInstanceFactoryClass","com.zenvavia.pos.jpos.service.SAM4SJposServiceInstanceFactory");
		entry.addProperty("serviceClass","com.zenvavia.pos.jpos.service.SAM4SCashDrawerService");
		entry.addProperty("vendorName","Example Vendor Corp");
		entry.addProperty("vendorURL","http://www.javapos.com");
		entry.addProperty("deviceCategory","CashDrawer");
		entry.addProperty("jposVersion","1.4a");
		entry.addProperty("productName","POSPrinter JavaPOS Service");
		entry.addProperty("productDescription","POSPrinter JavaPOS Service from Example Vendor Corp");
		entry.addProperty("productURL","http://www.javapos.com");
		
		
		
		
		// Both pins are stored as "1" or "0". Because the buttons share a ButtonGroup, at most one
		// is "1".
		if(pin2.isSelected()){
			entry.addProperty("Pin2","1");
		}
		else{
			entry.addProperty("Pin2","0");
		}
		if(pin5.isSelected()){
			entry.addProperty("Pin5","1");
		}
		else{
			entry.addProperty("Pin5","0");
		}
		
		
		// Stored as typed. The key filter admits only digits, but backspace can leave a field
		// empty.
		entry.addProperty("OnTime",onTimeText.getText());
		entry.addProperty("OffTime",offTimeText.getText());
		
		
		try {
			// The entry is added to the service loader's registry, not to a locally loaded one.
			JposEntryRegistry registry   =  JposServiceLoader.getManager().getEntryRegistry();
			registry.addJposEntry(entry);
			registry.save();
		
			
			
		} 
		catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "The configuration could not be saved: " + e, "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// Without a device name, nothing can be looked up or saved.
		if(m_logicalName==null || m_logicalName.isEmpty()){
			JOptionPane.showMessageDialog(null, "Please select a Device to Configure", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		
		 // Each call rebuilds the dialog from scratch, so the previous components are removed
		 // first.
		 getContentPane().removeAll();
		 this.validate();
		 this.repaint();
		 this.setSize(670, 380);
		 this.setLocationRelativeTo(null);
		 this.setTitle("Device Configuration");
		 ImageIcon logoIcon = new ImageIcon("img/app_logo.png");
		 this.setIconImage(logoIcon.getImage());
		 this.getContentPane().setBackground(Color.WHITE);
		 // Closing the window only hides it, as Apply does; Cancel also disposes it.
		 this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		 setResizable(false);
	     ImageIcon deviceIcon = new ImageIcon("img/sam4s_small.jpg");
		 JLabel logo = new JLabel(deviceIcon);

		 logo.setLayout(new FlowLayout(FlowLayout.LEFT));
		 logo.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		 add(logo, BorderLayout.WEST);
		 
		 JButton applyButton = new JButton("Apply");
		 JButton cancelButton = new JButton("Cancel");
		 applyButton.setPreferredSize(new Dimension(100, 25));
		 cancelButton.setPreferredSize(new Dimension(100, 25));
		 
		 JPanel panel = new JPanel();
		 panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		 panel.add(applyButton);
		 panel.add(cancelButton);
		 applyButton.addActionListener(new ActionListener(){
				 public void actionPerformed(ActionEvent event){
					 // Apply saves and hides the dialog without disposing it, whereas Cancel also
					 // disposes. A failed save keeps the dialog open.
					 if(!SaveCDConfiguration())
						 return;
					 JOptionPane.showMessageDialog(null, "Configurations are saved Successfully ...!!!", "Success", JOptionPane.INFORMATION_MESSAGE);
					 setVisible(false);
				 }
		  });
		 
		 // Discards changes: nothing is written.
		 cancelButton.addActionListener(new ActionListener(){
			 public void actionPerformed(ActionEvent event){
				 setVisible(false);
				 dispose();
			 }
	   });
		 
		 this.add(panel, BorderLayout.SOUTH);
		 JPanel outerPanel = new JPanel();
		 outerPanel.setBackground(Color.WHITE);
		 outerPanel.setBorder(new CompoundBorder(new EmptyBorder(20,20,10,20), BorderFactory.createTitledBorder("")));
		 
		 // This grid is replaced by a FlowLayout at the end of actionPerformed, before the panel
		 // is laid out.
		 outerPanel.setLayout(new GridLayout(2,1));
		 JPanel titlePanel = new JPanel();
		 titlePanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
		 titlePanel.setBackground(Color.WHITE);
		 JLabel deviceName = new JLabel("Cash Drawer Configuration");
		 deviceName.setFont(new Font("Monospaced", Font.BOLD, 20));
		 titlePanel.add(deviceName);
		 
		 
		 JPanel connectionSetting = new JPanel();
		 connectionSetting.setBorder (new CompoundBorder(new EmptyBorder(20,20,20,0), BorderFactory.createTitledBorder("")));
		 connectionSetting.setBackground(Color.WHITE);
		 connectionSetting.setLayout(new GridLayout(1, 3));
		 JPanel pinPanel = new JPanel();
		 pinPanel.setLayout(new GridLayout(1,3));
		 pinPanel.setBorder(BorderFactory.createEmptyBorder(0, 10,0,10));
		 pinPanel.setBackground(Color.WHITE);
		 
		 JLabel connectorPinNo = new JLabel("Connector Pin No :");
		 
		  pin2 = new JRadioButton("Pin #2");
		 pin2.setBackground(Color.WHITE);
		  pin5 = new JRadioButton("Pin #5");
		 pin5.setBackground(Color.WHITE);
		 ButtonGroup buttonGroup = new ButtonGroup( );
		 buttonGroup.add(pin2);  
		 buttonGroup.add(pin5);
		
		 pinPanel.add(connectorPinNo);
		 pinPanel.add(pin2);
		 pinPanel.add(pin5);
		 pin2.setSelected(true);
		
		 JPanel onTimePanel = new JPanel();
		 // A 4×3 grid: pin row, on-time row, off-time row, and the printer label and combo, for 11
		 // of the 12 cells.
		 onTimePanel.setLayout(new GridLayout(4,3,30,10));
		 onTimePanel.setBorder(BorderFactory.createEmptyBorder(0, 10,0,10));
		 onTimePanel.setBackground(Color.WHITE);
		 
		 JLabel onTimeLabel = new JLabel("Pulse On-Time :");
		 JLabel onTimeSuffix = new JLabel("ms");
		 
		 // only digits, backspace, delete and the left/right arrow keys are accepted
		 onTimeText = new JTextField(4)
		 {
			 public void processKeyEvent(KeyEvent ev)
		    {
		        // Arrow keys carry no key character, so they pass through the key-code test.
		        // Events of every type go through this filter.
		        char c = ev.getKeyChar();
		        int key = ev.getKeyCode();
				if ((c >= '0' && c <= '9') || c == '\b' || c == KeyEvent.VK_DELETE
						|| key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT)
				{
					super.processKeyEvent(ev);
				}
		    }
		 };
		 // Default of 80 ms, which a saved _Config entry overrides in the scan below.
		 onTimeText.setText("80");
		
		 // Adding a component to a second container removes it from the first, so these three end
		 // up in onTimePanel.
		 onTimePanel.add(connectorPinNo);
		 onTimePanel.add(pin2);
		 onTimePanel.add(pin5);
		 onTimePanel.add(onTimeLabel);
		 onTimePanel.add(onTimeText);
		 onTimePanel.add(onTimeSuffix);
		 
		 
		 JLabel offTimeLabel = new JLabel("Pulse Off-Time :");
		 JLabel offTimeSuffix = new JLabel("ms");
		 // only digits, backspace, delete and the left/right arrow keys are accepted
		 offTimeText = new JTextField(4)
		 {
			 public void processKeyEvent(KeyEvent ev)
		    {
		        char c = ev.getKeyChar();
		        int key = ev.getKeyCode();
				if ((c >= '0' && c <= '9') || c == '\b' || c == KeyEvent.VK_DELETE
						|| key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT)
				{
					super.processKeyEvent(ev);
				}
		    }
		 };
		 offTimeText.setText("80");
		 offTimeText.setPreferredSize(new Dimension(100, 15));
		 onTimePanel.add(offTimeLabel);
		 onTimePanel.add(offTimeText);
		 onTimePanel.add(offTimeSuffix);
		 
		 
		 // Reloads the XML file so the form reflects what is currently saved.
		 System.setProperty("jpos.config.populatorFile",SAM4SOEM.STR_XML_CONFIG_PATH);
		 SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
		 reg.load();
		 Enumeration<JposEntry> entriesEnum = reg.getEntries();
		 List<String> listData = new ArrayList<>();
		 String strCDConfigName = m_logicalName+"_Config"; 
		 while (entriesEnum.hasMoreElements())
		 {
				String devName = "";
				String category ="";
				JposEntry entry = entriesEnum.nextElement();
				if(entry!=null){
					// Pin5 is applied before Pin2. For saved Pin2=0 and Pin5=1, pin5 becomes
					// selected and the group clears pin2. A non-numeric value makes parseInt
					// throw.
					if(entry.getLogicalName().equals(strCDConfigName)){
						if(entry.getPropertyValue("OnTime")!=null)
							onTimeText.setText(entry. getPropertyValue("OnTime").toString());
						if(entry.getPropertyValue("OffTime")!=null)
							offTimeText.setText(entry. getPropertyValue("OffTime").toString());
						if(entry.getPropertyValue("Pin5")!=null){
							int val = Integer.parseInt(entry. getPropertyValue("Pin5").toString());
							pin5.setSelected(val==1);
						}
						if(entry.getPropertyValue("Pin2")!=null){
							int val = Integer.parseInt(entry. getPropertyValue("Pin2").toString());
							pin2.setSelected(val==1);
						}
					}
					// devName and category restart as "" for each entry, so values never carry
					// over from the previous one.
					if(entry.getPropertyValue("DeviceName")!=null){
						devName = entry.getPropertyValue("DeviceName").toString();	
					}
					if(entry.getPropertyValue("deviceCategory")!=null){
						category = entry.getPropertyValue("deviceCategory").toString();
					}	
					// Every entry in this category adds its DeviceName, or "" if it has none.
					if("POSPrinter".equalsIgnoreCase(category)){
						listData.add(devName);
					}
					// Entries checked later overwrite earlier matches.
					if(m_logicalName.equals(devName) && entry.getPropertyValue("InstalledDevice")!=null){
						m_InstalledDevice = entry.getPropertyValue("InstalledDevice").toString();
					}
					
				}
			
			
		 }
		 // Duplicates are dropped and the names sorted; for example, P2, P1, P2 becomes P1, P2.
		 Set<String> stringSet = new HashSet<>(listData);
		 String printDevicelist[] = stringSet.toArray(new String[0]);
		 Arrays.sort(printDevicelist);
		 printDeviceCombo = new JComboBox<String>(printDevicelist);
		 // In a non-editable combo, a name that is not in the list leaves the first item selected.
		 if(m_InstalledDevice!=null)
			 printDeviceCombo.setSelectedItem(m_InstalledDevice);
		 JLabel installedPrinterLabel = new JLabel("Installed Printer");
		 onTimePanel.add(installedPrinterLabel);
		 onTimePanel.add(printDeviceCombo);
		 printDeviceCombo.setEnabled(true);
		 
		 connectionSetting.add(onTimePanel);
		 outerPanel.add(titlePanel); 
		 outerPanel.add(connectionSetting);
		 outerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		 this.add(outerPanel, BorderLayout.CENTER);
		 // Because the dialog is modal, this call blocks until the dialog is hidden.
		 this.setVisible(true);
	}
}
