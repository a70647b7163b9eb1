package com.zenvavia.pos.jpos.application;

import com.zenvavia.pos.jpos.sam4sconstants.SAM4SOEM;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

/**
 * Drives the program's windows the way a user does: clicks, typing and answers to message boxes,
 * each on the event dispatch thread. The tests run with HOME and the printer log pointed at the
 * build folder (see pom.xml), one test class per JVM.
 */
public class Gui {

	public static final File HOME = new File(System.getenv("HOME"));
	public static final File LOG = new File(System.getenv("SAM4S_PRINTER_LOG"));
	public static final File STATUS = new File(System.getenv("SAM4S_PRINTER_STATUS"));

	/** Empties HOME: no registry, no LDN list, no printer log, printer online. */
	public static void freshHome() throws Exception {
		HOME.mkdirs();
		for (File file : HOME.listFiles()) {
			file.delete();
		}
		System.setProperty("jpos.config.populatorFile", SAM4SOEM.STR_XML_CONFIG_PATH);
	}

	public static String read(File file) throws Exception {
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	public static byte[] readAll(java.io.InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static String registryFile() throws Exception {
		return read(new File(SAM4SOEM.STR_XML_CONFIG_PATH));
	}

	/** The registry file's entry of this logical name. */
	public static String entry(String ldn) throws Exception {
		String registry = registryFile();
		String entry = registry.substring(registry.indexOf("<JposEntry logicalName=\"" + ldn + "\">"));
		return entry.substring(0, entry.indexOf("</JposEntry>"));
	}

	public static String ldnFile() throws Exception {
		return read(new File(SAM4SOEM.STR_LDN_XML_CONFIG_PATH));
	}

	/**
	 * Adds an entry the way CELLIX40AddDevice writes one, with the given extra properties, and
	 * lists its LDN; with no device name, as CELLIXCDConfig writes a _Config entry.
	 */
	public static void register(String ldn, String deviceName, boolean printer, String... props) throws Exception {
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		JposEntry entry = new SimpleEntry();
		entry.addProperty("logicalName", ldn);
		entry.addProperty("serviceInstanceFactoryClass", "com.zenvavia.pos.jpos.service.SAM4SJposServiceInstanceFactory");
		entry.addProperty("serviceClass", "com.zenvavia.pos.jpos.service."
				+ (printer ? "SAM4SPrinterService" : "SAM4SCashDrawerService"));
		entry.addProperty("vendorName", "SHC Corporation");
		entry.addProperty("vendorURL", "http://www.javapos.com");
		entry.addProperty("deviceCategory", printer ? "POSPrinter" : "CashDrawer");
		entry.addProperty("jposVersion", "1.4a");
		entry.addProperty("productName", "POSPrinter JavaPOS Service");
		entry.addProperty("productDescription", "POSPrinter JavaPOS Service");
		entry.addProperty("productURL", "http://www.javapos.com");
		entry.addProperty("Description", "test device");
		if (deviceName != null) {
			entry.addProperty("DeviceName", deviceName);
		}
		for (int i = 0; i < props.length; i += 2) {
			entry.addProperty(props[i], props[i + 1]);
		}
		registry.addJposEntry(entry);
		registry.save();
		if (deviceName == null) {
			return;
		}
		File ldnList = new File(SAM4SOEM.STR_LDN_XML_CONFIG_PATH);
		if (!ldnList.exists()) {
			Files.write(ldnList.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><LDNs></LDNs>".getBytes());
		}
		CELLIX40AddLDN.updateLDN(ldn, deviceName);
	}

	/** A USB printer with one LDN, registered and listed as CELLIX40AddDevice does it. */
	public static void printer(String ldn, String deviceName) throws Exception {
		register(ldn, deviceName, true, "Type", "USB", "Path", "None", "DeviceModal", "ELLIX40");
	}

	public static void startMainWindow() throws Exception {
		CELLIX40DeviceManager.main(new String[0]);
		waitFor(() -> CELLIX40DeviceManager.frame != null && CELLIX40DeviceManager.frame.isShowing());
		idle();
	}

	public static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	public static <T> T onEdt(Callable<T> callable) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Lets the event queue run empty, including events posted by the last one. */
	public static void idle() throws Exception {
		for (int i = 0; i < 3; i++) {
			onEdt(() -> {
			});
			Thread.sleep(50);
		}
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	public static <T extends Component> List<T> all(Class<T> type, Predicate<T> predicate) throws Exception {
		return onEdt(() -> {
			List<T> found = new ArrayList<T>();
			for (Window window : Window.getWindows()) {
				if (window.isShowing()) {
					collect(window, type, predicate, found);
				}
			}
			return found;
		});
	}

	private static <T extends Component> void collect(Component component, Class<T> type, Predicate<T> predicate,
			List<T> found) {
		if (type.isInstance(component) && component.isShowing() && predicate.test(type.cast(component))) {
			found.add(type.cast(component));
		}
		if (component instanceof JMenu) {
			for (Component item : ((JMenu) component).getMenuComponents()) {
				collect(item, type, predicate, found);
			}
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collect(child, type, predicate, found);
			}
		}
	}

	/** Waits for one showing component of the type that passes the predicate. */
	public static <T extends Component> T find(Class<T> type, Predicate<T> predicate) throws Exception {
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor(() -> {
			List<T> list = all(type, predicate);
			found.set(list.isEmpty() ? null : list.get(list.size() - 1));
			return found.get() != null;
		});
		return found.get();
	}

	public static JDialog dialog(String title) throws Exception {
		return find(JDialog.class, d -> title.equals(d.getTitle()));
	}

	/** Clicks a showing button with this text or tooltip, without waiting for what it opens. */
	public static void click(String text) throws Exception {
		click(AbstractButton.class, text);
	}

	public static void click(Class<? extends AbstractButton> type, String text) throws Exception {
		AbstractButton button = find(type,
				b -> b.isEnabled() && (text.equals(b.getText()) || text.equals(b.getToolTipText())));
		SwingUtilities.invokeLater(button::doClick);
		idle();
	}

	/** Clicks an item of the main window's menu bar. */
	public static void menu(String menu, String item) throws Exception {
		AbstractButton menuItem = onEdt(() -> {
			javax.swing.JMenuBar bar = CELLIX40DeviceManager.frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenu candidate = bar.getMenu(i);
				for (int j = 0; candidate.getText().equals(menu) && j < candidate.getItemCount(); j++) {
					if (candidate.getItem(j) != null && candidate.getItem(j).isVisible()
							&& item.equals(candidate.getItem(j).getText())) {
						return candidate.getItem(j);
					}
				}
			}
			return null;
		});
		SwingUtilities.invokeLater(menuItem::doClick);
		idle();
	}

	/** Answers the showing message box with the button of that text and returns its message. */
	public static String answer(String button) throws Exception {
		JOptionPane pane = find(JOptionPane.class, p -> true);
		String message = String.valueOf(pane.getMessage());
		AbstractButton choice = onEdt(() -> {
			List<AbstractButton> buttons = new ArrayList<AbstractButton>();
			collect(pane, AbstractButton.class, b -> button.equals(b.getText()), buttons);
			return buttons.get(0);
		});
		SwingUtilities.invokeLater(choice::doClick);
		waitFor(() -> !pane.isShowing());
		idle();
		return message;
	}

	/** A private field of a window, such as the JavaPOS control that a test dialog drives. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	/** Closes the window with the close control of its title bar. */
	public static void closeWindow(Window window) throws Exception {
		onEdt(() -> window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		idle();
	}

	/** Tools > Device Test again, then Open, Claim and the close control of the new dialog. */
	public static void claimAndCloseWindow(Class<? extends JDialog> type, JDialog previous) throws Exception {
		menu("Tools", "Device Test");
		JDialog again = find(type, d -> d != previous);
		click("Open");
		click("Claim");
		closeWindow(again);
	}

	/** Types into the n-th showing editable text field of the dialog with this title. */
	public static void type(JDialog dialog, int index, String text) throws Exception {
		List<JTextField> fields = new ArrayList<JTextField>();
		onEdt(() -> collect(dialog, JTextField.class, f -> f.isEditable(), fields));
		onEdt(() -> fields.get(index).setText(text));
	}

	/** Picks the item of the n-th showing combo box of the dialog. */
	public static void choose(JDialog dialog, int index, String item) throws Exception {
		List<javax.swing.JComboBox> combos = new ArrayList<javax.swing.JComboBox>();
		onEdt(() -> collect(dialog, javax.swing.JComboBox.class, c -> true, combos));
		onEdt(() -> combos.get(index).setSelectedItem(item));
		idle();
	}

	/** Sends a right-click (a popup trigger) to the component at the given rectangle. */
	public static void rightClick(JComponent component, Rectangle at) throws Exception {
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			onEdt(() -> component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0,
					at.x + 2, at.y + 2, 1, true, MouseEvent.BUTTON3)));
		}
		idle();
	}

	/** Presses, releases and clicks the left button on the row of the table, as a user's click. */
	public static void click(JTable table, int row) throws Exception {
		Rectangle at = onEdt(() -> table.getCellRect(row, 0, true));
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
			onEdt(() -> table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(),
					id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0, at.x + 2, at.y + 2, 1, false,
					MouseEvent.BUTTON1)));
		}
		idle();
	}

	/** Sorts the device table by name, last name first, as two clicks on its header do. */
	public static void sortDevicesDescending() throws Exception {
		onEdt(() -> CELLIX40DeviceManager.deviceTable.getRowSorter().setSortKeys(java.util.Collections
				.singletonList(new javax.swing.RowSorter.SortKey(0, javax.swing.SortOrder.DESCENDING))));
	}

	public static void doubleClick(JTable table, int row) throws Exception {
		Rectangle at = onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			return table.getCellRect(row, 0, true);
		});
		onEdt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				at.x + 2, at.y + 2, 2, false, MouseEvent.BUTTON1)));
		idle();
	}

	private static int row(String node) throws Exception {
		return onEdt(() -> {
			javax.swing.JTree tree = CELLIX40DeviceManager.treeDisplay;
			for (int row = 0; row < tree.getRowCount(); row++) {
				if (tree.getPathForRow(row).getLastPathComponent().toString().equals(node)) {
					return row;
				}
			}
			throw new AssertionError("no tree node " + node);
		});
	}

	/** Selects the tree node with this text. */
	public static void selectNode(String node) throws Exception {
		int row = row(node);
		onEdt(() -> CELLIX40DeviceManager.treeDisplay.setSelectionRow(row));
		idle();
	}

	/** Right-clicks the tree node with this text and clicks the item of its popup. */
	public static void treePopup(String node, String item) throws Exception {
		int row = row(node);
		rightClick(CELLIX40DeviceManager.treeDisplay, onEdt(() -> CELLIX40DeviceManager.treeDisplay.getRowBounds(row)));
		click(javax.swing.JMenuItem.class, item);
	}

	/** Right-clicks the row of the table and clicks the item of its popup. */
	public static void tablePopup(JTable table, int row, String item) throws Exception {
		rightClick(table, onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			return table.getCellRect(row, 0, true);
		}));
		click(javax.swing.JMenuItem.class, item);
	}

	public static List<String> treeChildren(String category) throws Exception {
		return onEdt(() -> {
			List<String> names = new ArrayList<String>();
			javax.swing.tree.TreeNode node = "POS Printer".equals(category) ? CELLIX40DeviceManager.printerNode
					: CELLIX40DeviceManager.cashNode;
			for (int i = 0; i < node.getChildCount(); i++) {
				names.add(node.getChildAt(i).toString());
			}
			return names;
		});
	}

	/** The first column of the table model. */
	public static List<String> column(javax.swing.table.TableModel model) throws Exception {
		return onEdt(() -> {
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < model.getRowCount(); i++) {
				names.add(String.valueOf(model.getValueAt(i, 0)));
			}
			return names;
		});
	}
}
