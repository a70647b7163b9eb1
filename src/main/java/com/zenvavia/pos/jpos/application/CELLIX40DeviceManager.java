/*
 * Runs a Swing window that shows JavaPOS device entries in a tree with two categories, POS Printer
 * and Cash Drawer, and shows either a device table or a per-device LDN table beside it. Device
 * rows come from a JposEntry registry loaded fresh from one XML file by loadJPosRegistry. LDN rows
 * come from a second XML file of LDN elements parsed with DOM. Deletes and renames change both
 * that file and the service loader's entry registry. Tree selections, double clicks and popup
 * menus lead into LoadTree, LoadLDNList and the add, config and test dialogs, which receive the
 * chosen name through SetLogicalName. Much of the shared state sits in static fields, so run must
 * build the frame, dialogs and tables before the static helpers are used.
 */
package com.zenvavia.pos.jpos.application;

import com.apple.eawt.Application;
import com.zenvavia.pos.jpos.sam4sconstants.SAM4SOEM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;
import jpos.loader.JposServiceLoader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CELLIX40DeviceManager implements Runnable {

	/**
	 * Name of the device that the tree or a table last pointed at, with empty meaning none.
	 * treeRightClickListener stores a category node's text here too, and deleteDevice and addLDN
	 * treat "POS Printer" as no device chosen.
	 */
	private String selectedDeviceName = "";
	/**
	 * Category label passed to the Add LDN dialog. It is taken from the selected node's parent
	 * text or from the ELLIXCD name prefix, so it can also hold the hidden root's text.
	 */
	private static String selectedCategory = "";
	/**
	 * Trimmed LDN name captured when a rename edit starts. The rename listener compares the edited
	 * value with it and writes it back when the new name is rejected.
	 */
	private String selectedLDNName = "";
	/**
	 * Row index used by addObject to reselect a row and by deleteDevice to remove a device row. It
	 * is private and no statement here assigns it, so it stays 0.
	 */
	private static int treeSelIndex = 0;
	private JToolBar toolbar = null;
	/**
	 * Model over root. Inserts and removals go through it so that the JTree receives change
	 * events.
	 */
	protected static DefaultTreeModel treeModel;
	/**
	 * Replaced in run by a JTree over treeModel. Static methods that read it before run finishes
	 * see this placeholder instead.
	 */
	protected static JTree treeDisplay = new JTree();
	JPopupMenu popup;
	/**
	 * The component in the frame's CENTER slot. Code that swaps the device table and the LDN table
	 * removes this pane first and then stores and adds the new one.
	 */
	static JScrollPane scrollPane;
	/**
	 * False from the choice of Rename until the edit of the name cell starts. The LDN table lets the
	 * selected name cell be edited only while this is false.
	 */
	boolean renameEditStarted = true;
	/**
	 * While true, the rename model listener ignores table events. Rename sets it to false, and it
	 * goes back to true once a change is accepted or reverted.
	 */
	boolean renameChecked = true;
	/**
	 * Shared dialogs that receive the current name through SetLogicalName on every tree or table
	 * selection. The toolbar test and config actions build fresh dialog instances instead.
	 */
	static CELLIX40DeviceTest objCELLIX40DeviceTest;
	static CELLIXCDDeviceTest objCELLIXCDDeviceTest;
	static CELLIX40DeviceConfig objCELLIX40DeviceConfig;
	static CELLIXCDConfig objCashDrawerConfig;

	// Menu items
	private JMenuItem addSMenu = new JMenuItem("Add Device");
	private JMenuItem addLDNSMenu = new JMenuItem("Add LDN");
	private JMenuItem deleteSMenu = new JMenuItem("Delete Device");
	private JMenuItem deleteLDNSMenu = new JMenuItem("Delete LDN");
	/**
	 * These static items, together with the static test and config buttons, are shown and hidden
	 * in pairs by LoadTree and doubleclick. As a result, the printer set or the cash drawer set of
	 * Test and Config is visible at a time.
	 */
	private static JMenuItem deviceTestSMenu = new JMenuItem("Device Test");
	private static JMenuItem CDTestSMenu = new JMenuItem("Device Test");
	private static JMenuItem deviceConfigSMenu = new JMenuItem("Device Config");
	private static JMenuItem cashDrawerConfigSMenu = new JMenuItem("Device Config");
	private JMenuItem helpInfoSMenu = new JMenuItem("JPOS Set Information");
	
	// Add Tree Nodes
	static DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
	static DefaultMutableTreeNode printerNode = new DefaultMutableTreeNode("POS Printer");
	static DefaultMutableTreeNode cashNode = new DefaultMutableTreeNode("Cash Drawer");
	/**
	 * Scratch reference to the last child node created by addTreeNodes or setCashDrawer.
	 */
	private static DefaultMutableTreeNode subTree = null;

	// toolbar icons
	ImageIcon deviceIcon = new ImageIcon("img/device-icon.png");
	ImageIcon LDNIcon = new ImageIcon("img/LDN-icon.png");
	static ImageIcon deleteIcon = new ImageIcon("img/delete-icon.png");
	static ImageIcon testIcon = new ImageIcon("img/test-icon.png");
	static ImageIcon configIcon = new ImageIcon("img/config-icon.png");
	ImageIcon refreshIcon = new ImageIcon("img/refresh-icon.png");

	private JButton deviceButton = new JButton(deviceIcon);
	private JButton LDNButton = new JButton(LDNIcon);
	private static JButton deleteButton = new JButton(deleteIcon);
	private static JButton deleteLDNButton = new JButton(deleteIcon);
	private static JButton testButton = new JButton(testIcon);
	private static JButton testCDButton = new JButton(testIcon);
	private static JButton configButton = new JButton(configIcon);
	private static JButton cashDrawerConfigButton = new JButton(configIcon);
	private JButton refreshButton = new JButton(refreshIcon);

	// Device Table
	static String columnNames[] = { "Device Name", "Device Description", "Status" };
	/**
	 * Device table rows, rebuilt by loadJPosRegistry. Each row holds the device name, its
	 * description and a status text.
	 */
	static Object data[][] = new Object[0][];
	/**
	 * Replaced on each loadJPosRegistry call. Handlers therefore read the field at call time
	 * rather than keeping an old reference.
	 */
	protected static DefaultTableModel deviceModel;
	protected static DefaultMutableTreeNode selectedNode = null;
	/**
	 * Also replaced, with new listeners, on each loadJPosRegistry call. Code that shows the table
	 * must wrap the new instance in a fresh scroll pane.
	 */
	static JTable deviceTable = null;

	// LDN Table
	boolean isLDN = false;
	static String LDNColumnNames[] = { "LDN Name", "LDN Description", "Status" };
	static Object LDNData[][] = new Object[0][];
	/**
	 * Rebuilt by LoadLDNList. Each row holds the LDN name, its description and an empty status.
	 */
	public static DefaultTableModel LDNModel;
	static JTable LDNTable = null;
	static JFrame frame = null;
	/**
	 * Maps the number after the first underscore of a DeviceName to the pair {DeviceName,
	 * Description}. Both categories share the keys, so a later put for the same number replaces
	 * the earlier pair, and entries are not removed here.
	 */
	static Hashtable<Integer, String[]> devicesByNumber = new Hashtable<Integer, String[]>();

	/**
	 * Held in a static field for the life of the process. While it is bound, a second copy of the
	 * program fails to bind the same port and exits.
	 */
	private static ServerSocket socket;
	/**
	 * Fixed local port used as the single-instance lock.
	 */
	private static final int PORT = 12345;

	/**
	 * Does no setup. Static methods create instances like this one to reach instance methods, and
	 * run builds the window.
	 */
	public CELLIX40DeviceManager() {
	}

	public void run() {
		// Any exception here, including a port that is already bound, shows the already-running
		// message and ends the process before any window is built.
		try {
			// 1 means single connection
			// get address of the localhost
			InetAddress address = InetAddress.getLocalHost();
			System.out.println("InetAddress.getLocalHost(): " + address);
			// bind the port to the address
			socket = new ServerSocket(PORT, 1, address);
			// keep this alive for the duration of the application's
			// lifetime
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "SAM4S JPOS Set Program is already running.", "SAM4S JPOS Set",
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
			return;
		}

		// Create xml file if not found
		createXMLFile();

		// Main Application UI
		frame = new JFrame("SAM4S JPOS Set");
		ImageIcon logoIcon = new ImageIcon("img/app_logo.png");
		frame.setIconImage(logoIcon.getImage());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		//MAC - setting application logo
		Application.getApplication().setDockIconImage(logoIcon.getImage());
		frame.setSize(800, 500);
		frame.setLocationRelativeTo(null);
		frame.setResizable(false);
		frame.setLayout(new BorderLayout(5, 0));
		JMenuBar outerMenuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
		JMenu toolsMenu = new JMenu("Tools");
		toolsMenu.setMnemonic('T');
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic('H');
		outerMenuBar.add(fileMenu);
		outerMenuBar.add(toolsMenu);
		outerMenuBar.add(helpMenu);

		// File menu
		fileMenu.add(addSMenu);
		fileMenu.add(addLDNSMenu);
		fileMenu.addSeparator();
		fileMenu.add(deleteSMenu);
		fileMenu.add(deleteLDNSMenu);

		// Tools menu
		toolsMenu.add(deviceTestSMenu);
		toolsMenu.add(CDTestSMenu);
		toolsMenu.add(deviceConfigSMenu);
		toolsMenu.add(cashDrawerConfigSMenu);

		// Help menu
		helpMenu.add(helpInfoSMenu);
		frame.setJMenuBar(outerMenuBar);

		// Action listeners for File Menu
		addSMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Launch Add Device Class
				CELLIX40DeviceClass objClass = new CELLIX40DeviceClass(frame);
				objClass.setSelectedNode(0);
				objClass.actionPerformed(e);
			}
		});
		
		deviceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Launch Add Device Class
				CELLIX40DeviceClass objClass = new CELLIX40DeviceClass(frame);
				objClass.setSelectedNode(0);
				objClass.actionPerformed(e);
			}
		});

		LDNButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addLDN(e);
			}
		});

		// The shared test and config dialogs are created before the tree exists. This order
		// matters because the tree selection listener calls SetLogicalName on them.
		objCELLIX40DeviceTest = new CELLIX40DeviceTest(frame);
		objCELLIXCDDeviceTest = new CELLIXCDDeviceTest(frame);
		testButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deviceTest(e);
			}
		});

		deviceTestSMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deviceTest(e);

			}
		});
		
		testCDButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cashdrawerTest(e);
			}
		});

		CDTestSMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cashdrawerTest(e);

			}
		});

		addLDNSMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addLDN(e);
			}
		});

		// delete Device
		deleteButton.addActionListener(new deleteDevice());

		deleteSMenu.addActionListener(new deleteDevice());

		// config Device
		objCELLIX40DeviceConfig = new CELLIX40DeviceConfig(frame);

		configButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deviceConfig(e);
			}
		});

		deviceConfigSMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deviceConfig(e);
			}
		});
		
		objCashDrawerConfig = new CELLIXCDConfig(frame);

		cashDrawerConfigButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cashDrawerConfig(e);
			}
		});

		cashDrawerConfigSMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cashDrawerConfig(e);
			}
		});


		deleteLDNButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteLDN();
			}
		});

		deleteLDNSMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteLDN();
			}
		});

		// Refresh fires a full-data event on the current tables, clears both selections and
		// forgets the selected device. It does not reload the registry or the LDN file.
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deviceTable.tableChanged(new TableModelEvent(deviceTable.getModel()));
				if (LDNTable != null)
					LDNTable.tableChanged(new TableModelEvent(LDNTable.getModel()));
				deviceTable.clearSelection();
				treeDisplay.clearSelection();
				selectedDeviceName = "";
			}
		});

		helpInfoSMenu.addActionListener(new CELLIX40Help(frame));

		// toolbarSettings appends to the toolbar, so these calls set the button order. One button
		// of each test and config pair is hidden at any time.
		toolbar = new JToolBar();
		toolbarSettings(deviceButton, "Add Device");
		toolbarSettings(LDNButton, "Add LDN");
		toolbarSettings(deleteButton, "Delete Device");
		toolbarSettings(deleteLDNButton, "Delete LDN");
		toolbarSettings(testButton, "Device Test");
		toolbarSettings(testCDButton, "Device Test");
		toolbarSettings(configButton, "Device Config");
		toolbarSettings(cashDrawerConfigButton, "Device Config");
		toolbarSettings(refreshButton, "Refresh List");

		toolbar.setPreferredSize(new Dimension(250, 40));

		JPanel toolpanel = new JPanel();
		toolpanel.add(toolbar);
		toolbar.setOpaque(false);
		toolbar.setBorderPainted(false);
		toolbar.setFloatable(false);

		toolpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		frame.add(toolpanel, BorderLayout.NORTH);

		// create the root node
		root.add(printerNode);
		root.add(cashNode);
		treeModel = new DefaultTreeModel(root);
		addTreeNodes();

		treeDisplay = new JTree(treeModel);
		treeDisplay.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		treeDisplay.addTreeSelectionListener(new TreeSelectionListener() {
			
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				LoadTree(e);
			}
		});

		// The window starts in the printer layout. The cash drawer Test and Config controls stay
		// hidden until a cash drawer node or row is chosen.
		cashDrawerConfigButton.setVisible(false);
		cashDrawerConfigSMenu.setVisible(false);
		CDTestSMenu.setVisible(false);
		testCDButton.setVisible(false);
		// Creates the popup with the tree as its invoker and hands both to CELLIX40TreeBuilder.
		TreePopup();
		treeDisplay.setShowsRootHandles(true);
		// With the root hidden, row 0 is POS Printer, and the rows after it depend on which nodes
		// are expanded.
		treeDisplay.setRootVisible(false);

		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) treeDisplay.getCellRenderer();
		renderer.setLeafIcon(null);
		renderer.setClosedIcon(null);
		renderer.setOpenIcon(null);

		treeDisplay.setScrollsOnExpand(true);
		// adding scroll pane
		JScrollPane treeScroll = new JScrollPane(treeDisplay);
		treeScroll.setViewportView(treeDisplay);
		treeDisplay.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		treeScroll.setBackground(Color.WHITE);
		frame.add(treeScroll, BorderLayout.WEST);
		// Expands the rows so that both categories show their devices when the window opens.
		ExpandAllTreeNodes();

		// An empty preferred viewport size lets the BorderLayout CENTER slot set the table's size.
		deviceTable.setPreferredScrollableViewportSize(new Dimension());
		deviceTable.setFillsViewportHeight(true);
		scrollPane = new JScrollPane(deviceTable);
		frame.add(scrollPane, BorderLayout.CENTER);
		frame.setVisible(true);
	}

	/**
	 * Appends a node to POS Printer when device is "POSPrinter" in any case, and to Cash Drawer
	 * for any other value, then scrolls to it. Selecting row 1 and then treeSelIndex (0) changes
	 * the selection at least once, so the tree listener runs LoadTree and reloads the right-hand
	 * view.
	 */
	public static DefaultMutableTreeNode addObject(Object child, String device) {
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);

		if ("POSPrinter".equalsIgnoreCase(device))
			treeModel.insertNodeInto(childNode, printerNode, printerNode.getChildCount());
		else
			treeModel.insertNodeInto(childNode, cashNode, cashNode.getChildCount());

		// Make sure the user can see the lovely new node.
		treeDisplay.scrollPathToVisible(new TreePath(childNode.getPath()));
		treeDisplay.setSelectionRow(1);
		treeDisplay.setSelectionRow(treeSelIndex);
		return childNode;
	}

	private void ExpandAllTreeNodes() {
		// getRowCount is read again on every pass. Rows revealed by expanding an earlier row are
		// therefore reached and expanded as well.
		for (int i = 0; i < treeDisplay.getRowCount(); i++) {
			treeDisplay.expandRow(i);
		}
	}

	/**
	 * Selects the parent path and then the path itself again, which fires the tree listener so
	 * that LoadTree reloads the view for the same node. There must be a selection: with none,
	 * getSelectionPath returns null and getParentPath throws.
	 */
	public static void fireEvent() {
		TreePath path = treeDisplay.getSelectionPath();
		treeDisplay.setSelectionPath(path.getParentPath());
		treeDisplay.setSelectionPath(path);
	}

	/**
	 * Returns the column 0 text of the selected LDN row. When no row is selected, it shows an
	 * error dialog and returns the empty string.
	 */
	@SuppressWarnings("unused")
	private String GetlogicalEntryName() {

		String strLogicalName = "";
		int nSelIndex = LDNTable.getSelectedRow();

		if (nSelIndex == -1) {
			JOptionPane.showMessageDialog(null, "Please Select a LDN to delete", "Error", JOptionPane.ERROR_MESSAGE);
			return strLogicalName;
		}

		strLogicalName = (String) LDNTable.getValueAt(nSelIndex, 0);

		if ((strLogicalName == null) | (strLogicalName.isEmpty())) {
			JOptionPane.showMessageDialog(null, "Please Select a LDN to delete", "Error", JOptionPane.ERROR_MESSAGE);
			return strLogicalName;
		}

		return strLogicalName;
	}

	/**
	 * Removes from the model each selected node whose text equals nodeName, skipping any node
	 * without a parent. A selection must exist, because the loop iterates over getSelectionPaths.
	 */
	@SuppressWarnings("unused")
	private void RemoveTreeNode(String nodeName) {
		DefaultTreeModel model = (DefaultTreeModel) treeDisplay.getModel();
		for (TreePath path : treeDisplay.getSelectionPaths()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (node.getParent() != null) {
				String str = node.toString();
				if (str.equals(nodeName))
					model.removeNodeFromParent(node);
			}
		}
	}

	/**
	 * Appends a child named "New Node" under the selected node, selects it and starts editing its
	 * text in place. Does nothing when no node is selected.
	 */
	public static void RefreshTreeNodes() {

		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) treeDisplay.getLastSelectedPathComponent();
		if (selNode != null) {
			DefaultTreeModel model = (DefaultTreeModel) treeDisplay.getModel();
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode("New Node");
			model.insertNodeInto(newNode, selNode, selNode.getChildCount());

			TreeNode[] nodes = model.getPathToRoot(newNode);
			TreePath path = new TreePath(nodes);
			treeDisplay.scrollPathToVisible(path);
			treeDisplay.setSelectionPath(path);
			treeDisplay.startEditingAtPath(path);
		}
	}

	private void createXMLFile() {
		try {
			Path script = new File("/tmp/getUser.sh").toPath();
			Files.deleteIfExists(script);
			Files.createFile(script, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
			BufferedWriter output = Files.newBufferedWriter(script, StandardCharsets.UTF_8);
			output.write("#!/bin/sh\n");
			output.write("echo $LOGNAME\n");
			output.close();
			
			// run the script
			String command = "/tmp/getUser.sh";			
			Process process = Runtime.getRuntime().exec(command);

			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));			
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// When the LDN file is missing, it is created holding only an empty LDNs root element,
		// which is the shape LoadLDNList and the remove methods parse. An existing file is left as
		// it is.
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><LDNs>\n\n";
		content = content + "</LDNs>";
		File file = new File(SAM4SOEM.STR_LDN_XML_CONFIG_PATH);
		if (!file.exists()) {
			try {
				file.createNewFile();
				FileWriter fw = new FileWriter(file.getAbsoluteFile());
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(content);
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Create the nodes.
	 */
	private void addTreeNodes() {
		// Must come first. It rebuilds deviceModel and fills devicesByNumber, and the loops below
		// read both.
		loadJPosRegistry("POSPrinter");
		printerNode.removeAllChildren();
		// The array gets one slot per device table row, so its length matches the rows that
		// loadJPosRegistry just built.
		int Length = deviceModel.getRowCount();
		int number[] = new int[Length];

		for (int i = 0; i < deviceModel.getRowCount(); i++) {

			// Extract number after _
			int nPos = deviceModel.getValueAt(i, 0).toString().indexOf("_") + 1;
			// For a DeviceName "A_12", indexOf gives 1, nPos is 2 and the parsed number is 12. A
			// name without an underscore gives nPos 0, so the whole name is parsed.
			number[i] = Integer.parseInt(deviceModel.getValueAt(i, 0).toString().substring(nPos));
		}

		// A numeric sort puts device 2 before device 10, which a text sort would not.
		Arrays.sort(number);

		for (int i = 0; i < number.length; i++) {
			// The node text comes from devicesByNumber. The duplicate check keeps one node per name.
			String deviceInfo[] = devicesByNumber.get(number[i]);
			if (!CheckDuplicateNode(deviceInfo[0], printerNode)) {
				subTree = new DefaultMutableTreeNode(deviceInfo[0]);
				printerNode.add(subTree);
			}
		}

		// Cash drawer nodes are built by a separate pass over the registry.
		setCashDrawer();

	}

	/**
	 * Rebuilds the Cash Drawer children from a fresh load of the config registry. It reads the
	 * number after the underscore in the DeviceName of each CashDrawer entry, sorts the numbers
	 * and adds one node per distinct value. Node text is rebuilt from the number, so a DeviceName
	 * "X_5" yields the node "ELLIXCD_5".
	 */
	public void setCashDrawer() {
		cashNode.removeAllChildren();
		// The populator reads its file name from this system property, so the property is set
		// before the registry is created and loaded.
		System.setProperty("jpos.config.populatorFile", SAM4SOEM.STR_XML_CONFIG_PATH);
		SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());

		reg.load(); // load registry

		Enumeration entriesEnum = reg.getEntries(); // get all entries
		// List to hold device numbers
		List<Integer> deviceNumber = new ArrayList();
		while (entriesEnum.hasMoreElements()) {
			String category = "";
			JposEntry entry = (JposEntry) entriesEnum.nextElement();
			if (entry != null) {
				category = entry.getPropertyValue("deviceCategory").toString();
			}

			if ("CashDrawer".equalsIgnoreCase(category)) {
				String devName = "";
				if (entry != null && entry.getPropertyValue("DeviceName") != null) {
					devName = entry.getPropertyValue("DeviceName").toString();
					int nPos = devName.indexOf("_") + 1;
					deviceNumber.add(Integer.parseInt(devName.substring(nPos)));
				}
			}
		}

		// Sort the inner/tree nodes
		int[] intArray = new int[deviceNumber.size()];
		for (int i = 0; i < deviceNumber.size(); i++) {
			intArray[i] = deviceNumber.get(i);
		}

		// Sorted ascending, so the cash drawer children appear in numeric order. The duplicate
		// check below drops repeated numbers.
		Arrays.sort(intArray);
		for (int i = 0; i < intArray.length; i++) {
			String str = "ELLIXCD_" + intArray[i];
			if (!CheckDuplicateNode(str, cashNode)) {
				subTree = new DefaultMutableTreeNode(str);
				cashNode.add(subTree);
			}
		}
	}

	/**
	 * Returns true when a direct child of node has text exactly equal to nodeName, with case
	 * counted. Deeper descendants are not checked.
	 */
	static boolean CheckDuplicateNode(String nodeName, DefaultMutableTreeNode node) {
		for (int i = 0; i < node.getChildCount(); i++) {
			String PrevNodeName = node.getChildAt(i).toString();
			if (PrevNodeName.equals(nodeName))
				return true;
		}
		return false;
	}

	/**
	 * Linear search with case counted. An empty array gives false.
	 */
	static boolean checkDuplicateLDNList(String[] LDNList, String LDNName) {
		for (String str : LDNList) {
			if (str.equals(LDNName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Orders the children by text, ignoring case, and recurses into children that have their own
	 * children. When a later child i sorts before an earlier child j, insert moves node to j and
	 * prevNode to i, which swaps them because insert first detaches a node from its parent. For
	 * [b, a]: a goes to 0, then b goes to 1. The nodes are changed directly, so no model events
	 * fire.
	 */
	public static DefaultMutableTreeNode sortTree(DefaultMutableTreeNode root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			String nt = node.getUserObject().toString();

			for (int j = 0; j < i; j++) {
				DefaultMutableTreeNode prevNode = (DefaultMutableTreeNode) root.getChildAt(j);
				String np = prevNode.getUserObject().toString();

				if (nt.compareToIgnoreCase(np) < 0) {
					root.insert(node, j);
					root.insert(prevNode, i);
				}
			}

			if (node.getChildCount() > 0) {
				node = sortTree(node);
			}
		}
		return root;
	}

	/**
	 * Parses the LDN file and keeps the LDN elements whose deviceName attribute equals NodeString,
	 * ignoring case. Each kept element's first Name and first Description text become a row in a
	 * newly built LDNTable, which is added to the frame's CENTER slot. Callers remove the old pane
	 * first, and any exception here is printed with no new pane added.
	 */
	private void LoadLDNList(String NodeString) {
		try {
			File xmlFile = new File(SAM4SOEM.STR_LDN_XML_CONFIG_PATH);
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			// With DOCTYPE declarations disallowed, parsing a file that contains one fails.
			documentFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
			Document doc = documentBuilder.parse(xmlFile);

			// normalize merges adjacent text nodes, so item(0) under Name or Description holds the
			// whole text.
			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("LDN");
			int count = 0;
			// Sized for every LDN element in the file, but only the first count slots are filled
			// and the rest stay null.
			LDNData = new Object[nodeList.getLength()][3];
			LDNModel = new DefaultTableModel();
			LDNModel.addColumn(LDNColumnNames[0]);
			LDNModel.addColumn(LDNColumnNames[1]);
			LDNModel.addColumn(LDNColumnNames[2]);
			String deviceName = "";

			for (int val = 0; val < nodeList.getLength(); val++) {
				Node node = nodeList.item(val);
				Element NodeElement = (Element) node;
				deviceName = nodeList.item(val).getAttributes().getNamedItem("deviceName").getNodeValue();
				if (deviceName.equalsIgnoreCase(NodeString)) {
					Object[] row = { NodeElement.getElementsByTagName("Name").item(0).getChildNodes().item(0)
							.getNodeValue(), NodeElement.getElementsByTagName("Description").item(0).getChildNodes()
							.item(0).getNodeValue(), "" };
					LDNData[count] = row;
					LDNModel.addRow(row);
					count += 1;
				}
			}

			// A new model and table are made on every call, so listeners on earlier LDN tables are
			// not carried over. The editability rule reads renameEditStarted from the instance
			// running this method.
			LDNTable = new JTable(LDNModel) {

				/**
				 * Only the selected row's name cell is editable, and only while renaming
				 */
				public boolean isCellEditable(int row, int column) {
					if (!renameEditStarted) {
						if (row == getSelectedRow() && column == 0) {
							return true;
						}
					}
					return false;
				}
			};

			LDNTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			deviceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			LDNTable.setShowGrid(false);
			// Both listeners push the selected LDN name to the shared test and config dialogs.
			LDNTableRightclick();
			addLDNSelectionListener();
			LDNTable.setPreferredScrollableViewportSize(new Dimension());
			LDNTable.setFillsViewportHeight(true);
			// While an LDN table is showing, Delete LDN replaces Delete Device on the toolbar.
			deleteLDNButton.setVisible(true);
			deleteButton.setVisible(false);

			scrollPane = new JScrollPane(LDNTable);
			frame.add(scrollPane, BorderLayout.CENTER);
			// The frame is already visible, so validate lays out the new pane before the repaint.
			frame.validate();
			frame.repaint();
		} // end try
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles tree selection. A category node shows that category's device table, and a device
	 * node shows that device's LDN table. The shared dialogs are cleared first so that a category
	 * selection does not keep the name from the last device. When the selection is cleared, the
	 * new lead path is null and nothing else happens.
	 */
	private void LoadTree(TreeSelectionEvent e) {

		boolean isParent = false;
		objCELLIX40DeviceTest.SetLogicalName("");
		objCELLIXCDDeviceTest.SetLogicalName("");
		objCELLIX40DeviceConfig.SetLogicalName("");
		objCashDrawerConfig.SetLogicalName("");

		// get all selected objects

		String str[] = { "POS Printer", "Cash Drawer" };

		TreePath newPath = e.getNewLeadSelectionPath();
		if (newPath != null) {
			deviceTable.tableChanged(new TableModelEvent(deviceTable.getModel()));
			selectedNode = (DefaultMutableTreeNode) newPath.getLastPathComponent();
			MutableTreeNode parent = (MutableTreeNode) selectedNode.getParent();
			// For a category node the parent is the hidden root, so this becomes "root". For a
			// device node it becomes the category's text.
			selectedCategory = parent.toString();

			for (String item : str) {
				if (item.equals(selectedNode.toString())) {
					// Found root node
					isParent = true;
					// loadJPosRegistry replaces deviceTable, so a new scroll pane wraps the new
					// instance.
					frame.remove(scrollPane);
					if ("POS Printer".equalsIgnoreCase(selectedNode.toString())) {
						loadJPosRegistry("POSPrinter");
						scrollPane = new JScrollPane(deviceTable);
					} else {
						loadJPosRegistry("CashDrawer");
						scrollPane = new JScrollPane(deviceTable);
						deviceConfigSMenu.setVisible(false);
					}
					deviceTable.setFillsViewportHeight(true);
					frame.add(scrollPane, BorderLayout.CENTER);
					deleteLDNButton.setVisible(false);
					deleteButton.setVisible(true);
					
					
					if ("POS Printer".equalsIgnoreCase(selectedNode.toString())) {
						cashDrawerConfigButton.setVisible(false);
						cashDrawerConfigSMenu.setVisible(false);
						configButton.setVisible(true);
						deviceConfigSMenu.setVisible(true);
						CDTestSMenu.setVisible(false);
						testCDButton.setVisible(false);
						testButton.setVisible(true);
						deviceTestSMenu.setVisible(true);
						
					} else {
						cashDrawerConfigButton.setVisible(true);
						cashDrawerConfigSMenu.setVisible(true);
						configButton.setVisible(false);
						deviceConfigSMenu.setVisible(false);
						testCDButton.setVisible(true);
						testButton.setVisible(false);
						CDTestSMenu.setVisible(true);
						deviceTestSMenu.setVisible(false);
						
					}
					frame.validate();
					frame.repaint();
					selectedDeviceName = "";
					objCELLIX40DeviceTest.SetLogicalName(selectedDeviceName);
					objCELLIXCDDeviceTest.SetLogicalName(selectedDeviceName);
					objCELLIX40DeviceConfig.SetLogicalName(selectedDeviceName);
					objCashDrawerConfig.SetLogicalName("");
					if (LDNTable != null) {
						LDNTable.clearSelection();
					}
					// Returning here skips the device-node branch below.
					return;
				}
			}
			if (!isParent) {
				// remove scroll pane
				frame.remove(scrollPane);
				// Uses the parent category's text to reload deviceModel and deviceTable for that
				// category. Later device table actions then read current data even though the LDN
				// table is the one shown.
				if ("POS Printer".equalsIgnoreCase(selectedCategory))
					loadJPosRegistry("POSPrinter");
				else
					loadJPosRegistry("CashDrawer");

				selectedDeviceName = selectedNode.toString();
				objCELLIX40DeviceTest.SetLogicalName(selectedDeviceName);
				objCELLIXCDDeviceTest.SetLogicalName(selectedDeviceName);
				objCELLIX40DeviceConfig.SetLogicalName(selectedDeviceName);
				objCashDrawerConfig.SetLogicalName(selectedDeviceName);

				if ("POS Printer".equalsIgnoreCase(parent.toString())) {
					cashDrawerConfigButton.setVisible(false);
					cashDrawerConfigSMenu.setVisible(false);
					configButton.setVisible(true);
					deviceConfigSMenu.setVisible(true);
					CDTestSMenu.setVisible(false);
					testCDButton.setVisible(false);
						
					testButton.setVisible(true);
					deviceTestSMenu.setVisible(true);
				} else {
					cashDrawerConfigButton.setVisible(true);
					cashDrawerConfigSMenu.setVisible(true);
					configButton.setVisible(false);
					deviceConfigSMenu.setVisible(false);
					testCDButton.setVisible(true);
						
					testButton.setVisible(false);
					CDTestSMenu.setVisible(true);
					deviceTestSMenu.setVisible(false);
				}

				// Populate LDN values in designated table
				LoadLDNList(selectedNode.toString());
			}
		}
	}	

	/**
	 * Asks for confirmation, then removes the selected LDN from the LDN file and the registry and
	 * then from the table model. The name is read from the model using the view row, which is
	 * correct here because the LDN table has no sorter.
	 */
	public void deleteLDN() {
		String errMsg = "Please select a LDN on the list";

		if (LDNTable == null || LDNTable.getSelectedRowCount() <= 0) {
			JOptionPane.showMessageDialog(null, errMsg, "ERROR", JOptionPane.ERROR_MESSAGE);
		} else {
			try {
				int dialogButton = JOptionPane.YES_NO_OPTION;
				String confirmMsg = "Do you want to delete the selected LDN?";
				int dialogResult = JOptionPane.showConfirmDialog(null, confirmMsg, "Confirm", dialogButton);
				if (dialogResult == JOptionPane.YES_OPTION) {
					String str = (String) LDNModel.getValueAt(LDNTable.getSelectedRow(), 0);
					RemoveLDNXML(str);
					LDNModel.removeRow(LDNTable.getSelectedRow());

				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Removes the LDN elements whose Name equals ldnName and rewrites the file after a match, then
	 * removes that logical name from the service loader's registry and saves. It then searches the
	 * registry for an entry that still carries the owning device's DeviceName. If none remains, it
	 * removes the device's tree node and calls removeCashDrawerDevice.
	 */
	private void RemoveLDNXML(String ldnName) {
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		File xmlFile = new File(SAM4SOEM.STR_LDN_XML_CONFIG_PATH);

		try {

			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			documentFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
			Document doc = documentBuilder.parse(xmlFile);
			NodeList nodeList = doc.getElementsByTagName("LDN");
			String deviceSelected = "";
			boolean hasElement = false;
			for (int val = 0; val < nodeList.getLength(); val++) {
				Node node = nodeList.item(val);

				Element nodeElement = (Element) node;
				String logicalName = nodeElement.getElementsByTagName("Name").item(0).getChildNodes().item(0)
						.getNodeValue();
				String deviceNameXML = nodeList.item(val).getAttributes().getNamedItem("deviceName").getNodeValue();
				if (logicalName.equals(ldnName)) {
					deviceSelected = deviceNameXML;
					// For each match, the file is written first and then the registry entry is
					// removed and saved.
					node.getParentNode().removeChild(node);
					TransformerFactory transformerFactory = TransformerFactory.newInstance();
					Transformer transformer = transformerFactory.newTransformer();
					DOMSource source = new DOMSource(doc);
					StreamResult result = new StreamResult(xmlFile);
					transformer.transform(source, result);
					registry.removeJposEntry(logicalName);
					registry.save();
				}
			}

			JposEntryRegistry register = JposServiceLoader.getManager().getEntryRegistry();
			Enumeration entriesEnum = register.getEntries();
			while (entriesEnum.hasMoreElements()) {
				JposEntry entry = (JposEntry) entriesEnum.nextElement();

				if (entry.getPropertyValue("DeviceName") != null) {
					if (entry.getPropertyValue("DeviceName").toString().equals(deviceSelected)) {
						hasElement = true;
					}

				}
			}

			if (!hasElement) {
				// Remove the node from the root Tree
				String prefix = deviceSelected.substring(0, "ELLIXCD".length());
				if ("ELLIXCD".equals(prefix)) {
					for (int j = 0; j < cashNode.getChildCount(); j++) {
						if (cashNode.getChildAt(j).toString().equals(deviceSelected)) {
							treeModel.removeNodeFromParent((MutableTreeNode) cashNode.getChildAt(j));
						}
					}
				} else {
					for (int j = 0; j < printerNode.getChildCount(); j++) {
						if (printerNode.getChildAt(j).toString().equals(deviceSelected)) {
							treeModel.removeNodeFromParent((MutableTreeNode) printerNode.getChildAt(j));
						}
					}
				}

				removeCashDrawerDevice(deviceSelected);
			}

		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	/**
	 * Removes the device's cash drawer links through removeCashDrawerDevice. It then deletes every
	 * LDN element whose deviceName attribute equals deviceName and removes each element's logical
	 * name from the registry.
	 */
	private void RemoveDeviceNameXML(String deviceName) {
		removeCashDrawerDevice(deviceName);
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		File xmlFile = new File(SAM4SOEM.STR_LDN_XML_CONFIG_PATH);

		try {

			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			documentFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
			Document doc = documentBuilder.parse(xmlFile);
			NodeList nodeList = doc.getElementsByTagName("LDN");
			int NodeListLength = nodeList.getLength();
			for (int val = 0; val < NodeListLength; val++) {
				Node node = nodeList.item(val);
				String deviceNameXML = nodeList.item(val).getAttributes().getNamedItem("deviceName").getNodeValue();
				Element nodeElement = (Element) node;
				String logicalName = nodeElement.getElementsByTagName("Name").item(0).getChildNodes().item(0)
						.getNodeValue();

				if (deviceNameXML.equals(deviceName)) {
					// After a removal the file is written and parsed again, and val is reset so
					// the scan starts over on the fresh list. The loop ends after a full pass with
					// no match, so a device with three LDNs takes three restarts and then one
					// final clean pass.
					node = node.getParentNode().removeChild(node);
					registry.removeJposEntry(logicalName);
					registry.save();
					TransformerFactory transformerFactory = TransformerFactory.newInstance();
					Transformer transformer = transformerFactory.newTransformer();
					DOMSource source = new DOMSource(doc);
					StreamResult result = new StreamResult(xmlFile);
					transformer.transform(source, result);
					doc = documentBuilder.parse(xmlFile);
					nodeList = doc.getElementsByTagName("LDN");

					// restart from the first entry of the reloaded list
					val = -1;
					NodeListLength = nodeList.getLength();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the registry entry named deviceName plus "_Config" and saves. For "ELLIXCD_2", the
	 * entry removed is "ELLIXCD_2_Config". A failed save is printed.
	 */
	private void removeCashDrawerConfig(String deviceName) {
		deviceName += "_Config";
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		registry.removeJposEntry(deviceName);

		try {
			registry.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the config entry for deviceName, then looks at the registry entries whose
	 * InstalledDevice property equals deviceName. For each one, the entry's DeviceName is taken as
	 * a linked cash drawer. That drawer's config entry is removed, its node is taken out of Cash
	 * Drawer, and its LDN elements are deleted from the file and their logical names from the
	 * registry.
	 */
	private void removeCashDrawerDevice(String deviceName) {
		removeCashDrawerConfig(deviceName);
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		File xmlFile = new File(SAM4SOEM.STR_LDN_XML_CONFIG_PATH);

		try {
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			documentFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
			Document doc = documentBuilder.parse(xmlFile);
			NodeList nodeList = doc.getElementsByTagName("LDN");
			Enumeration entriesEnum = registry.getEntries();
			while (entriesEnum.hasMoreElements()) {
	
				String cashDrawerName = "";
				JposEntry entry = (JposEntry) entriesEnum.nextElement();
				if (entry.getPropertyValue("InstalledDevice") != null) {
					if (entry.getPropertyValue("InstalledDevice").toString().equals(deviceName)) {

						if (entry.getPropertyValue("DeviceName") != null) {
							cashDrawerName = entry.getPropertyValue("DeviceName").toString();
						}

						// If the entry has no DeviceName, cashDrawerName is "". That matches no
						// non-empty deviceName attribute, so no LDN is removed for it.
						removeCashDrawerConfig(cashDrawerName);
						// nodeList may have been reparsed for an earlier linked entry, so its
						// current length is read again here.
						int NodeListLength = nodeList.getLength();
						
						for (int val = 0; val < NodeListLength; val++) {	
								
									
								Node node = nodeList.item(val);
								String deviceNameXML = nodeList.item(val).getAttributes().getNamedItem("deviceName").getNodeValue();
								Element nodeElement = (Element) node;
								String logicalName = nodeElement.getElementsByTagName("Name").item(0).getChildNodes().item(0).getNodeValue();
								
								
									// Empty deviceName attributes are skipped. Other elements are
									// removed only when they start with "ELLIXCD" and equal the
									// linked drawer's name.
									if (!deviceNameXML.equals("")) {
										String prefix = deviceNameXML.substring(0, "ELLIXCD".length());
										if ("ELLIXCD".equals(prefix) && cashDrawerName.equals(deviceNameXML)) {
	
											for (int j = 0; j < cashNode.getChildCount(); j++) {
												
												if (cashNode.getChildAt(j).toString().equals(deviceNameXML)) {
													treeModel.removeNodeFromParent((MutableTreeNode) cashNode.getChildAt(j));
												}
											}
	
											// As in RemoveDeviceNameXML, the file is rewritten and
											// reparsed after each removal and the scan starts
											// over, so a drawer's LDNs go one per pass.
											node = node.getParentNode().removeChild(node);
											registry.removeJposEntry(logicalName);
											registry.save();
											TransformerFactory transformerFactory = TransformerFactory.newInstance();
											Transformer transformer = transformerFactory.newTransformer();
											DOMSource source = new DOMSource(doc);
											StreamResult result = new StreamResult(xmlFile);
											transformer.transform(source, result);
											doc = documentBuilder.parse(xmlFile);
											nodeList = doc.getElementsByTagName("LDN");
											// restart from the first entry of the reloaded list
											val = -1;
											NodeListLength = nodeList.getLength();
										}
									}
								}
						}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Makes the button flat and unfocusable with a tooltip, puts a vertical separator inside it
	 * and appends it to the toolbar. The toolbar must already exist, and the buttons are added in
	 * display order.
	 */
	public void toolbarSettings(JButton button, String toolTip) {
		button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, -10));
		button.setToolTipText(toolTip);
		button.setOpaque(false);
		button.setFocusable(false);
		button.add(new JSeparator(SwingConstants.VERTICAL));
		toolbar.add(button);
	}

	public void TreePopup() {
		popup = new JPopupMenu();
		popup.setInvoker(treeDisplay);
		new CELLIX40TreeBuilder(treeDisplay, popup);
	}

	/**
	 * Rebuilds the popup for node. A category node, or null, gets only Add Device. A device node
	 * gets Delete Device, Device Config and Add LDN. Add Device items come from a fresh instance,
	 * so their listener runs there, while the device items use this instance.
	 */
	public void treeRightClickListener(DefaultMutableTreeNode node, JPopupMenu popup) {

		String str[] = { "POS Printer", "Cash Drawer" };
		int selectedIndex = 0;
		boolean IsParent = false;

		CELLIX40DeviceManager manager = new CELLIX40DeviceManager();

		
		popup.removeAll();
		if (node != null) {
			MutableTreeNode parent = (MutableTreeNode) node.getParent();
			// Set before the category check. Right-clicking POS Printer therefore leaves "POS
			// Printer" here, which deleteDevice and addLDN reject.
			selectedDeviceName = node.toString();
			// The node's index within its parent. For the Cash Drawer category this is 1, and that
			// index is what the Add Device dialog receives.
			selectedIndex = parent.getIndex(node);
			for (String item : str) {
				if (item.equals(node.toString())) {
					IsParent = true;
					popup.add(manager.getMenuItem("Add Device", selectedIndex));
					return;
				}
				IsParent = false;
			}
		} else {
			IsParent = true;
			popup.add(manager.getMenuItem("Add Device", selectedIndex));
		}
		if (!IsParent) {
			isLDN = true;
			popup.add(getMenuItem("Delete Device", selectedIndex));
			popup.add(getMenuItem("Device Config", selectedIndex));
			popup.add(getMenuItem("Add LDN", selectedIndex));
		}
	}

	/**
	 * Builds an item whose action command is the upper-cased label, and the listener dispatches on
	 * that command. selectedIndex is captured when the item is built: for Add Device it is the
	 * category index, and for Delete Device it is the node's position in its category, used as a
	 * deviceModel row.
	 */
	private JMenuItem getMenuItem(String option, int selectedIndex) {
		JMenuItem menuItem = new JMenuItem(option);
		menuItem.setActionCommand(option.toUpperCase());

		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				String selectedOption = event.getActionCommand();

				if (selectedOption.equals("ADD DEVICE")) {
					// Launch Add Device Class
					CELLIX40DeviceClass objClass = new CELLIX40DeviceClass(frame);
					objClass.setSelectedNode(selectedIndex);
					objClass.actionPerformed(event);
				}

				if (selectedOption.equals("DELETE DEVICE")) {
					try {
						int dialogButton = JOptionPane.YES_NO_OPTION;
						String confirmMsg = "Do you want to delete the device?";
						int dialogResult = JOptionPane.showConfirmDialog(null, confirmMsg, "Confirm", dialogButton);
						if (dialogResult == JOptionPane.YES_OPTION) {
							// Removing the row at the node's position matches the tree only while
							// table rows and tree children share the same numeric order, which
							// both builders produce.
							deviceModel.removeRow(selectedIndex);
							// The tree node is removed first, then the registry and LDN file
							// entries. Selecting rows 1 and then 0 fires LoadTree so the views
							// reload.
							deleteSelectedDevice(treeDisplay.getSelectionPath());
							removeCashDrawerDevice(selectedDeviceName);
							RemoveDeviceNameXML(selectedDeviceName);
							treeDisplay.setSelectionRow(1);
							RemoveDeviceNameXML(selectedDeviceName);
							RemoveDeviceNameXML(selectedDeviceName);
							treeDisplay.setSelectionRow(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (selectedOption.equals("ADD LDN")) {
					addLDN(event);
				}

				if (selectedOption.equals("DEVICE CONFIG")) {
					// launch device config window
					if ("".equals(selectedNode)) {
						return;
					}

					// logical device name
					String name = selectedNode.toString();
					String prefix = name.substring(0, "ELLIXCD".length());
					if ("ELLIXCD".equals(prefix)) {
						cashDrawerConfig(event);
					}
					else
						deviceConfig(event);
				}

			}
		});

		return menuItem;
	}

	/**
	 * Removes the selected node from the tree model. For the POS Printer category node, its first
	 * child is removed instead. A null path does nothing.
	 */
	public void deleteSelectedDevice(TreePath currentSelection) {
		if (currentSelection != null) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) (currentSelection.getLastPathComponent());

			if (currentNode.toString().equals("POS Printer")) {
				MutableTreeNode parent = null;
				parent = (MutableTreeNode) (currentNode.getChildAt(0));
				if (parent != null) {
					treeModel.removeNodeFromParent(parent);
					return;
				} else {
					
					for (int i = 0; i < deviceModel.getRowCount(); i++) {
						deviceModel.removeRow(i);
					}
					
				}
			}

			MutableTreeNode parent = (MutableTreeNode) (currentNode.getParent());
			if (parent != null) {
				treeModel.removeNodeFromParent(currentNode);
				return;
			}
		}
	}

	/**
	 * Uses the selected device table row when there is one, and otherwise the remembered
	 * selectedDeviceName. A name that is empty or equals "POS Printer" shows an error. Otherwise
	 * the category is "Cash Drawer" when the name contains ELLIXCD anywhere and "POS Printer" if
	 * not, and both are passed to a new Add LDN dialog.
	 */
	private void addLDN(ActionEvent e) {
		String errMsg = "Please select a Device to Add LDN";
		
		int row = deviceTable.getSelectedRow();
		if (row != -1) {
			// convertRowIndexToModel maps the view row through the row sorter, so sorting the
			// table does not change which device is read.
			selectedDeviceName = (String) deviceModel.getValueAt(deviceTable.convertRowIndexToModel(row), 0);
		}
		
		if (selectedDeviceName.equals("POS Printer") || selectedDeviceName.isEmpty()) {
			JOptionPane.showMessageDialog(null, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			CELLIX40AddLDN objLDN = new CELLIX40AddLDN(frame);
			if ("".equals(selectedCategory)) {
				selectedCategory = "POS Printer";
			}

			if (selectedDeviceName.indexOf("ELLIXCD") != -1) {
				selectedCategory = "Cash Drawer";
			} else {
				selectedCategory = "POS Printer";
			}

			objLDN.setDeviceName(selectedDeviceName);
			objLDN.setCategory(selectedCategory);
			objLDN.actionPerformed(e);
		}
	}
	
	/**
	 * Chooses the name for a new printer config window in order of priority: the selected device
	 * table row, then the selected tree node unless it is POS Printer, then the selected LDN row's
	 * description from index 8 on. With nothing selected, the window gets an empty name.
	 */
	private void deviceConfig(ActionEvent e) {
		
		CELLIX40DeviceConfig deviceConfig = new CELLIX40DeviceConfig(frame);
		String str = "";
		
		if (deviceTable.getSelectedRow() != -1) {
			str = (String) deviceModel.getValueAt(deviceTable.convertRowIndexToModel(deviceTable.getSelectedRow()), 0);			
		} else if (treeDisplay.getSelectionCount() != 0 && !"POS Printer".equals(selectedNode.toString())) {
			str = selectedNode.toString();
		} 
		else if (LDNTable != null && LDNTable.getSelectedRow() != -1) {
			str = (String) LDNModel.getValueAt(LDNTable.getSelectedRow(), 1);
			str = str.substring(8);
		}
		
		deviceConfig.SetLogicalName(str);
		deviceConfig.actionPerformed(e);
	}
	
	/**
	 * Same order as deviceConfig. SetLDNName receives the tree node name or the LDN name, and
	 * it is not called when the name comes from the device table.
	 */
	private void cashDrawerConfig(ActionEvent e) {
	
		CELLIXCDConfig cdConfig = new CELLIXCDConfig(frame);
		String str = "";
		String strLDN = "";
		if (deviceTable.getSelectedRow() != -1) {
			str = (String) deviceModel.getValueAt(deviceTable.convertRowIndexToModel(deviceTable.getSelectedRow()), 0);
		} else if (treeDisplay.getSelectionCount() != 0 && !"Cash Drawer".equals(selectedNode.toString())) {
			str = selectedNode.toString();
			cdConfig.SetLDNName(str);
		} 
		
		else if (LDNTable != null && LDNTable.getSelectedRow() != -1) {
			
			str = (String) LDNModel.getValueAt(LDNTable.getSelectedRow(), 1);
			str = str.substring(8);
			strLDN = (String) LDNModel.getValueAt(LDNTable.getSelectedRow(), 0);
			cdConfig.SetLDNName(strLDN);
		
		}
		
		cdConfig.SetLogicalName(str);
		cdConfig.actionPerformed(e);
	}
	
	/**
	 * Loads the config registry fresh and rebuilds deviceModel and deviceTable from the entries
	 * whose deviceCategory equals device, ignoring case. The number after the first underscore of
	 * each DeviceName orders the rows and keys devicesByNumber. A new instance attaches the
	 * table's popup and double-click listeners.
	 */
	public static void loadJPosRegistry(String device) {
		System.setProperty("jpos.config.populatorFile", SAM4SOEM.STR_XML_CONFIG_PATH);
		SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
		reg.load(); // load registry
		Enumeration entriesEnum = reg.getEntries(); // get all entries

		List<Integer> deviceNumber = new ArrayList();
		while (entriesEnum.hasMoreElements()) {
			String category = "";
			String desp = "";
			JposEntry entry = (JposEntry) entriesEnum.nextElement();

			if (entry.getPropertyValue("deviceCategory") != null)
				category = entry.getPropertyValue("deviceCategory").toString();

			if (device.equalsIgnoreCase(category)) {
				if (entry.getPropertyValue("DeviceName") != null) {
					String ldnName = entry.getPropertyValue("DeviceName").toString();
					int nPos = ldnName.indexOf("_") + 1;
					if (nPos >= 0) {
						deviceNumber.add(Integer.parseInt(ldnName.substring(nPos)));

					}
					deviceNumber.add(Integer.parseInt(ldnName.substring(nPos)));
					if (entry.getPropertyValue("Description") != null) {
						desp = entry.getPropertyValue("Description").toString();
					}

					String hashValues[] = { ldnName, desp };
					// For a DeviceName "A_12" with Description "x", key 12 maps to {"A_12", "x"}.
					// An entry without a Description gets an empty string.
					devicesByNumber.put(Integer.parseInt(ldnName.substring(nPos)), hashValues);
				}
			}

		}

		// The set keeps distinct numbers, so each device number yields one row, whatever order the
		// registry gives.
		Set<Integer> filter = new HashSet<Integer>(deviceNumber);
		Object[] deviceNo = filter.toArray();
		int[] intArray = new int[filter.size()];
		for (int i = 0; i < filter.size(); i++) {
			intArray[i] = (Integer) deviceNo[i];
		}

		Arrays.sort(intArray);

		data = new Object[intArray.length][4];

		for (int nIndex = 0; nIndex < intArray.length; nIndex++) {

			String[] deviceInfo = devicesByNumber.get(intArray[nIndex]);

			Object row[] = { deviceInfo[0], deviceInfo[1], "Standalone" };
			data[nIndex] = row;

		}

		deviceModel = new DefaultTableModel(data, columnNames);
		deviceModel.fireTableDataChanged();
		deleteLDNButton.setVisible(false);
		deviceTable = new JTable(deviceModel) {

			/**
			 * Device table cells are read-only
			 */
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		// A fresh instance is used only so listeners can be attached from a static context. Static
		// state is shared, but instance fields such as selectedDeviceName, popup and
		// renameEditStarted belong to this instance, not to the visible window's.
		CELLIX40DeviceManager manager = new CELLIX40DeviceManager();
		deviceTable.setShowGrid(false);
		// With the sorter, view rows and model rows can differ. Handlers that read deviceModel
		// therefore convert the selected row first.
		deviceTable.setRowSorter(new TableRowSorter(deviceModel));
	
		deviceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		manager.deviceTableRightClick();
		manager.doubleclick();
	}

	/**
	 * Double-clicking a device row opens its LDN list. The first seven characters of the name pick
	 * the category, that category's device table is reloaded and the control pairs are switched.
	 * The shared dialogs get the name, and LoadLDNList fills the CENTER slot. This runs on the
	 * instance created in loadJPosRegistry, so the rename flags used by that LDN table belong to
	 * it.
	 */
	public void doubleclick() {
		
		deviceTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					String deviceName = deviceTable.getValueAt(deviceTable.getSelectedRow(), 0).toString();
					String prefix = deviceName.substring(0, "ELLIXCD".length());
					if ("ELLIXCD".equals(prefix))
						selectedCategory = "Cash Drawer";
					else
						selectedCategory = "POS Printer";
					
					// The old pane is removed before loadJPosRegistry replaces deviceTable, and
					// LoadLDNList adds the new one.
					frame.remove(scrollPane);
					if ("POS Printer".equalsIgnoreCase(selectedCategory)) {						
						loadJPosRegistry("POSPrinter");
						cashDrawerConfigButton.setVisible(false);
						cashDrawerConfigSMenu.setVisible(false);
						configButton.setVisible(true);
						deviceConfigSMenu.setVisible(true);
																							
						testCDButton.setVisible(false);
						testButton.setVisible(true);
						CDTestSMenu.setVisible(false);
						deviceTestSMenu.setVisible(true);
					} else {
						loadJPosRegistry("CashDrawer");
						cashDrawerConfigButton.setVisible(true);
						cashDrawerConfigSMenu.setVisible(true);
						configButton.setVisible(false);
						deviceConfigSMenu.setVisible(false);
						testCDButton.setVisible(true);
						testButton.setVisible(false);
						CDTestSMenu.setVisible(true);
						deviceTestSMenu.setVisible(false);
					}

					objCELLIX40DeviceTest.SetLogicalName(deviceName);
					objCELLIXCDDeviceTest.SetLogicalName(deviceName);
					objCELLIX40DeviceConfig.SetLogicalName(deviceName);
					objCashDrawerConfig.SetLogicalName(deviceName);

					// Populate LDN values in designated table
					LoadLDNList(deviceName);
				}
			}
		});
		
	}

	/**
	 * Deletes a device chosen either in the tree, through selectedDeviceName, or in the device
	 * table, through selectedRow. It removes a deviceModel row, the matching tree node, the cash
	 * drawer links and config entry, and the device's LDN elements and registry entries. It then
	 * selects tree row 0 so that LoadTree redraws.
	 */
	class deleteDevice implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String errMsg = "Please select a Device to delete";
			// Model index behind the selected view row, or -1 when no row is selected.
			int selectedRow = deviceTable.getSelectedRow() == -1 ? -1 : deviceTable.convertRowIndexToModel(deviceTable.getSelectedRow());
			if (selectedDeviceName.isEmpty() && selectedRow == -1) {
				JOptionPane.showMessageDialog(null, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
			} else {
				// POS Printer is a category node and not a device, so a device table row is needed
				// to name the device.
				if (selectedDeviceName.equals("POS Printer") && selectedRow < 0) {
					JOptionPane.showMessageDialog(null, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
				} else {
					if (selectedDeviceName.equals("POS Printer"))
						selectedDeviceName = (String) deviceModel.getValueAt(selectedRow, 0);

					int dialogButton = JOptionPane.YES_NO_OPTION;
					String confirmMsg = "Do you want to delete the device?";
					int dialogResult = JOptionPane.showConfirmDialog(null, confirmMsg, "Confirm", dialogButton);
					if (dialogResult == JOptionPane.YES_OPTION) {
						try {
							if ("".equals(selectedDeviceName)) {
								String str = (String) deviceModel.getValueAt(selectedRow, 0);
								if (!"".equals(str)) {
									selectedDeviceName = str;
								}

								deviceModel.removeRow(selectedRow);
								// The Cash Drawer branch below removes child selectedRow - 1. For
								// model row 2 this becomes 3, and child 2 is removed, the same
								// position as the removed row.
								selectedRow += 1;
							} else {
								deviceModel.removeRow(treeSelIndex);
								selectedRow = treeSelIndex + 1;

							}
							// A selectedNode whose first seven characters are ELLIXCD is a cash
							// drawer, and the Cash Drawer child with that text is removed.
							if ((selectedNode != null) && "ELLIXCD".equals(selectedNode.toString()
									.substring(0, "ELLIXCD".length()))) {

								for (int j = 0; j < cashNode.getChildCount(); j++) {
									if (cashNode.getChildAt(j).toString().equals(selectedNode.toString())) {
										treeModel.removeNodeFromParent((MutableTreeNode) cashNode.getChildAt(j));
									}
								}

							} else if ((selectedNode != null) && "Cash Drawer".equalsIgnoreCase(selectedNode.toString()))
								treeModel.removeNodeFromParent((MutableTreeNode) cashNode.getChildAt(selectedRow - 1));
							else {
								for (int j = 0; j < printerNode.getChildCount(); j++) {
									if (printerNode.getChildAt(j).toString().equals(selectedDeviceName)) {
										treeModel.removeNodeFromParent((MutableTreeNode) printerNode.getChildAt(j));
									}
								}

								removeCashDrawerDevice(selectedDeviceName);
							}

							removeCashDrawerDevice(selectedDeviceName);
							RemoveDeviceNameXML(selectedDeviceName);

							treeDisplay.setSelectionPath(treeDisplay.getLeadSelectionPath());
							if (deviceModel.getRowCount() == 0)
								RemoveDeviceNameXML(selectedDeviceName);
							// Selecting row 0, the POS Printer node, fires LoadTree when the
							// selection changes, and LoadTree rebuilds the printer device table.
							treeDisplay.setSelectionRow(0);
							selectedDeviceName = "";
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps the shared test and config dialogs pointed at the LDN in the selected row. When the
	 * selection is cleared, they keep the last name.
	 */
	private void addLDNSelectionListener() {

		LDNTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (LDNTable.getSelectedRow() != -1) {
					String strName = LDNTable.getValueAt(LDNTable.getSelectedRow(), 0).toString();
					objCELLIX40DeviceTest.SetLogicalName(strName);
					objCELLIXCDDeviceTest.SetLogicalName(strName);
					objCELLIX40DeviceConfig.SetLogicalName(strName);
					objCashDrawerConfig.SetLogicalName(strName);
				}
			}
		});

	}

	/**
	 * On every mouse press, clears the tree selection and selectedDeviceName, and sends the
	 * selected row's name to the shared dialogs. On a popup trigger it builds a fresh menu with
	 * Delete LDN, Rename LDN and Device Test. If the pressed row is not selected it selects it,
	 * then shows the menu.
	 */
	private void LDNTableRightclick() {
		LDNTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				treeDisplay.clearSelection();
				selectedDeviceName = "";

				if (LDNTable.getSelectedRow() == -1)
					return;

				String strName = LDNTable.getValueAt(LDNTable.getSelectedRow(), 0).toString();
				objCELLIX40DeviceTest.SetLogicalName(strName);
				objCELLIXCDDeviceTest.SetLogicalName(strName);
				objCELLIX40DeviceConfig.SetLogicalName(strName);
				objCashDrawerConfig.SetLogicalName(strName);

				if (e.isPopupTrigger()) {
					popup = new JPopupMenu();
					JMenuItem deleteItem = new JMenuItem("Delete LDN");
					deleteItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							deleteLDN();
						}
					});
					popup.add(deleteItem);

					JMenuItem renameItem = new JMenuItem("Rename LDN");
					renameItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							// Rename flow. renameEditStarted false makes the selected name cell
							// editable, and the editor records the old, trimmed name and sets it
							// back. The model listener then restores the old name for an empty, too
							// long or duplicate name, or calls UpdateLDN. renameChecked is set
							// before each restore so the restore's own event is ignored.
							renameEditStarted = false;
							renameChecked = false;
							// A new editor is installed for each Rename. A mouse event sets
							// renameEditStarted back to true and returns true, so one edit starts
							// while the table's own check then blocks further edits. A key event
							// returns false, so the edit cannot start from the keyboard, and no
							// old name is recorded.
							LDNTable.setDefaultEditor(Object.class, new DefaultCellEditor(new JTextField()) {
								public boolean isCellEditable(EventObject event) {
									// a mouse event on the table starts editing and remembers the old name
									if (event instanceof MouseEvent) {
										Point p = ((MouseEvent) event).getPoint();
										int selectedRow = LDNTable.rowAtPoint(p);
										int selectedColumn = LDNTable.columnAtPoint(p);
										renameEditStarted = true;
										LDNTable.isCellEditable(selectedRow, selectedColumn);
										String data = (String) LDNModel.getValueAt(LDNTable.getSelectedRow(), 0);
										selectedLDNName = data.trim();
									}
									return renameEditStarted;
								}
							});

							if (LDNTable.getSelectedRow() != -1) {
								// Attached to the current LDNModel, which LoadLDNList replaces
								// when another device is opened.
								LDNModel.addTableModelListener(new TableModelListener() {
									@Override
									public void tableChanged(TableModelEvent arg0) {

										if (renameChecked)
											return;

										String LDNName = (String) LDNModel.getValueAt(LDNTable.getSelectedRow(), 0);

										// A name that is the same after trimming ends the check
										// without changes.
										if (selectedLDNName.equals(LDNName.trim())) {
											renameChecked = true;
											return;
										}

										// Check empty name
										if ("".equals(LDNName.trim())) {
											JOptionPane.showMessageDialog(null, "LDN name should not be empty.",
													"Error", JOptionPane.ERROR_MESSAGE);
											renameChecked = true;
											// renameChecked is set before setValueAt, so the event
											// raised by the restore returns at the top of this
											// listener.
											LDNModel.setValueAt(selectedLDNName, LDNTable.getSelectedRow(), 0);
											return;
										}

										// Check name length within 15 Chars
										if (LDNName.length() > 15) {
											JOptionPane.showMessageDialog(null,
													"LDN name length should not be more than 15 characters.",
													"Error", JOptionPane.ERROR_MESSAGE);
											renameChecked = true;
											LDNModel.setValueAt(selectedLDNName, LDNTable.getSelectedRow(), 0);
											return;
										}

										// duplicate check
										if (CELLIX40AddLDN.isDuplicateLDNName(LDNName.trim())) {
											JOptionPane.showMessageDialog(null, "The LDN name '" + LDNName
													+ "' already exists. Please choose different LDN name.", "Error",
													JOptionPane.ERROR_MESSAGE);
											renameChecked = true;
											LDNModel.setValueAt(selectedLDNName, LDNTable.getSelectedRow(), 0);
											return;
										}

										// Update logical name
										UpdateLDN(selectedLDNName, LDNName.trim());
										renameChecked = true;
									}
								});
							}
						}
					});
					popup.add(renameItem);

					JMenuItem testItem = new JMenuItem("Device Test");
					testItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							// LDN name
							String ldnName = (String) LDNTable.getModel()
									.getValueAt(LDNTable.getSelectedRow(), 0);
							String description = (String) LDNTable.getModel()
									.getValueAt(LDNTable.getSelectedRow(), 1);

							// logical device name
							String prefix = description.substring(8, 15);
							if ("ELLIXCD".equals(prefix)) {
								CELLIXCDDeviceTest cdTest = new CELLIXCDDeviceTest(frame);
								cdTest.SetLogicalName(ldnName);
								cdTest.actionPerformed(ev);

							} else {
								CELLIX40DeviceTest deviceTest = new CELLIX40DeviceTest(frame);
								deviceTest.SetLogicalName(ldnName);
								deviceTest.actionPerformed(ev);
							}
						}
					});
					popup.add(testItem);

					JTable source = (JTable) e.getSource();
					int row = source.rowAtPoint(e.getPoint());
					int column = source.columnAtPoint(e.getPoint());

					// A right-click on an unselected row selects that row first.
					if (!source.isRowSelected(row))
						source.changeSelection(row, column, false, false);

					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
	}

	/**
	 * Adds a press listener to the current deviceTable. It clears the tree selection and
	 * selectedDeviceName, and on a popup trigger shows Delete Device, Device Config and Add LDN
	 * for the selected row's name. loadJPosRegistry calls this on every new table.
	 */
	private void deviceTableRightClick() {

		deviceTable.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				treeDisplay.clearSelection();
				selectedDeviceName = "";
				if (deviceTable.getSelectedRow() == -1)
					return;

				final String strName = deviceTable.getValueAt(deviceTable.getSelectedRow(), 0).toString();

				if (e.isPopupTrigger()) {
					popup = new JPopupMenu();
					JMenuItem deleteItem = new JMenuItem("Delete Device");
					deleteItem.addActionListener(new deleteDevice());

					popup.add(deleteItem);

					JMenuItem deviceConfigItem = new JMenuItem("Device Config");
					deviceConfigItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							// logical device name
							String prefix = strName.substring(0, "ELLIXCD".length());
							if ("ELLIXCD".equals(prefix)) {	
								objCashDrawerConfig.SetLogicalName(strName);
								objCashDrawerConfig.actionPerformed(ev);
							}
							else {
								objCELLIX40DeviceConfig.SetLogicalName(strName);
								objCELLIX40DeviceConfig.actionPerformed(ev);
							}
						}
					});
					popup.add(deviceConfigItem);

					JMenuItem addLDNItem = new JMenuItem("Add LDN");
					addLDNItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {

							// logical device name
							String prefix = strName.substring(0, "ELLIXCD".length());
							if ("ELLIXCD".equals(prefix)) {
								selectedCategory = "Cash Drawer";
							}

							else {
								selectedCategory = "POS Printer";
							}

							// Launch Add LDN Class
							CELLIX40AddLDN objLDN = new CELLIX40AddLDN(frame);
							objLDN.setDeviceName(strName);
							objLDN.setCategory(selectedCategory);
							objLDN.actionPerformed(ev);
						}
					});
					popup.add(addLDNItem);

					JTable source = (JTable) e.getSource();
					int row = source.rowAtPoint(e.getPoint());
					int column = source.columnAtPoint(e.getPoint());

					if (!source.isRowSelected(row))
						source.changeSelection(row, column, false, false);

					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

	}

	/**
	 * Renames a logical name in both stores. Registry entries whose logical name equals oldLDNName
	 * get a new logicalName property, are passed to modifyJposEntry under the new name, and the
	 * old name is removed and saved. Then the first Name text of each matching LDN element is
	 * replaced and the file is rewritten.
	 */
	private void UpdateLDN(String oldLDNName, String newLDNName) {

		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		Enumeration entriesEnum = registry.getEntries();
		File xmlFile = new File(SAM4SOEM.STR_LDN_XML_CONFIG_PATH);

		try {
			while (entriesEnum.hasMoreElements()) {
				JposEntry entry = (JposEntry) entriesEnum.nextElement();
				String JPOSLogicalName = entry.getLogicalName();

				if (JPOSLogicalName.equals(oldLDNName)) {

					entry.addProperty("logicalName", newLDNName);
					registry.modifyJposEntry(newLDNName, entry);
					registry.removeJposEntry(oldLDNName);
					registry.save();
				}
			}

			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			documentFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
			Document doc = documentBuilder.parse(xmlFile);
			NodeList nodeList = doc.getElementsByTagName("LDN");

			for (int val = 0; val < nodeList.getLength(); val++) {
				Node node = nodeList.item(val);

				Element nodeElement = (Element) node;
				String logicalName = nodeElement.getElementsByTagName("Name").item(0).getChildNodes().item(0)
						.getNodeValue();

				if (logicalName.equals(oldLDNName)) {
					// The file is written after each match. An exception stops the remaining steps
					// and is printed, and earlier writes stay in place.
					nodeElement.getElementsByTagName("Name").item(0).getChildNodes().item(0).setNodeValue(newLDNName);
					TransformerFactory transformerFactory = TransformerFactory.newInstance();
					Transformer transformer = transformerFactory.newTransformer();
					DOMSource source = new DOMSource(doc);
					StreamResult result = new StreamResult(xmlFile);
					transformer.transform(source, result);
				}
			}

		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Opens a new printer test window for the LDN selected in the LDN table. Shows an error when
	 * there is no LDN table or no selected row.
	 */
	private void deviceTest(ActionEvent e) {

		if (LDNTable != null && LDNTable.getSelectedRow() != -1) {
			String strName = LDNTable.getValueAt(LDNTable.getSelectedRow(), 0).toString();
			CELLIX40DeviceTest deviceTest = new CELLIX40DeviceTest(frame);
			deviceTest.SetLogicalName(strName);
			deviceTest.actionPerformed(e);

		} else
			JOptionPane.showMessageDialog(null, "Please select a LDN to Test", "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Same as deviceTest, but opens a cash drawer test window.
	 */
	private void cashdrawerTest(ActionEvent e) {
		
		if (LDNTable != null && LDNTable.getSelectedRow() != -1) {
			String strName = LDNTable.getValueAt(LDNTable.getSelectedRow(), 0).toString();
			CELLIXCDDeviceTest deviceTest = new CELLIXCDDeviceTest(frame);
			deviceTest.SetLogicalName(strName);
			deviceTest.actionPerformed(e);

		} else
			JOptionPane.showMessageDialog(null, "Please select a LDN to Test", "Error", JOptionPane.ERROR_MESSAGE);
		
	}

	/**
	 * run does the setup, so invokeLater runs the socket bind, the file creation and the window
	 * construction on the event dispatch thread.
	 */
	public static void main(String[] args) {
		// Start the UI on the event dispatch thread
		SwingUtilities.invokeLater(new CELLIX40DeviceManager());
	}
}
