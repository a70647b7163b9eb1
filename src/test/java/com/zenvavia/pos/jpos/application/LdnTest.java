/*
 * Drives the LDN actions of the device manager's main window through its menus, tree and table
 * popups, and checks the LDN table model, the LDN file and the registry file afterwards. JUnit
 * sets no order among the tests, so each test works on a printer of its own. start registers six
 * LDNs on four devices before the window opens. rename is the shared helper that edits a name in
 * the table's cell editor, as a user would.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Add LDN, Rename LDN and Delete LDN, each on its own printer.
 */
public class LdnTest {

	/**
	 * The printers must be registered before startMainWindow, so the window finds them when it
	 * first loads. ELLIX40_4 is used only by the sorted-table step of the add test.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Gui.freshHome();
		Gui.printer("A1", "ELLIX40_1");
		Gui.printer("R1", "ELLIX40_2");
		Gui.printer("R2", "ELLIX40_2");
		Gui.printer("X1", "ELLIX40_3");
		Gui.printer("X2", "ELLIX40_3");
		Gui.printer("Z1", "ELLIX40_4");
		Gui.startMainWindow();
	}

	@Test
	public void addsAnLdnAfterItsChecks() throws Exception {
		Gui.menu("File", "Add LDN");
		// With no device chosen, the menu action opens no dialog and only answers with this
		// prompt.
		assertEquals("Please select a Device to Add LDN", Gui.answer("OK"));

		Gui.treePopup("ELLIX40_1", "Add LDN");
		JDialog dialog = Gui.dialog("Add New LDN");
		Gui.click("OK");
		assertEquals("Please enter LDN Name to proceed.", Gui.answer("OK"));
		// Sixteen letters is one over the 15-character limit that the message names.
		Gui.type(dialog, 0, "ABCDEFGHIJKLMNOP");
		Gui.click("OK");
		assertTrue(Gui.answer("OK").startsWith("LDN Name length should not be more than 15"));
		// "r1" differs from the existing "R1" only in case, yet it is rejected, so the duplicate
		// check ignores case.
		Gui.type(dialog, 0, "r1");
		Gui.click("OK");
		assertTrue(Gui.answer("OK").startsWith("The LDN Name 'r1' already exists"));
		Gui.type(dialog, 0, "A2");
		Gui.click("OK");

		// The rejected attempts added nothing: only the original A1 and the new A2 are listed.
		assertEquals(Arrays.asList("A1", "A2"), Gui.column(CELLIX40DeviceManager.LDNModel));
		assertTrue(Gui.ldnFile().contains("<LDN deviceName=\"ELLIX40_1\"><Name>A2</Name><Description>LDN for ELLIX40_1"));
		assertTrue(Gui.entry("A2").contains("value=\"ELLIX40_1\""));

		// A click on a row of the sorted device table picks that row's device.
		Gui.selectNode("POS Printer");
		// After the descending sort, ELLIX40_4 is in view row 0. The click must map that view row
		// back to its model row to pick ELLIX40_4 and not ELLIX40_1, which the final assertion
		// checks.
		Gui.sortDevicesDescending();
		Gui.click(CELLIX40DeviceManager.deviceTable, 0);
		Gui.menu("File", "Add LDN");
		Gui.type(Gui.dialog("Add New LDN"), 0, "Z2");
		Gui.click("OK");
		assertTrue(Gui.ldnFile().contains("<LDN deviceName=\"ELLIX40_4\"><Name>Z2</Name>"));
	}

	/** Renames through the LDN table popup and the cell editor, as a user edits the name. */
	private static void rename(String newName) throws Exception {
		JTable table = CELLIX40DeviceManager.LDNTable;
		Gui.tablePopup(table, 0, "Rename LDN");
		// The cell bounds are read on the event thread. The synthetic press lands 2 pixels inside
		// the cell with a click count of 2, so an editor that needs a double-click still starts.
		Rectangle cell = Gui.onEdt(() -> table.getCellRect(0, 0, true));
		Gui.onEdt(() -> {
			table.editCellAt(0, 0, new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 2,
					false, MouseEvent.BUTTON1));
			((JTextField) table.getEditorComponent()).setText(newName);
			// stopCellEditing is queued as a later event instead of being run in this block, so a
			// modal message it raises does not hold up this onEdt call.
			javax.swing.SwingUtilities.invokeLater(() -> table.getCellEditor().stopCellEditing());
		});
		Gui.idle();
	}

	@Test
	public void renamesAnLdnAfterItsChecks() throws Exception {
		Gui.selectNode("ELLIX40_2");
		// A single space is reported as empty, so the name is trimmed before the empty check.
		rename(" ");
		assertEquals("LDN name should not be empty.", Gui.answer("OK"));
		rename("ABCDEFGHIJKLMNOP");
		assertEquals("LDN name length should not be more than 15 characters.", Gui.answer("OK"));
		rename("a1");
		assertTrue(Gui.answer("OK").startsWith("The LDN name 'a1' already exists"));
		// After three rejected names, the rows are unchanged.
		assertEquals(Arrays.asList("R1", "R2"), Gui.column(CELLIX40DeviceManager.LDNModel));

		rename("R9");
		assertEquals(Arrays.asList("R9", "R2"), Gui.column(CELLIX40DeviceManager.LDNModel));
		// A rename changes both files: R9 appears in the registry and in the LDN file, and R1 is
		// left in neither.
		assertTrue(Gui.registryFile().contains("<JposEntry logicalName=\"R9\">"));
		assertFalse(Gui.registryFile().contains("<JposEntry logicalName=\"R1\">"));
		assertTrue(Gui.ldnFile().contains("<Name>R9</Name>"));
		assertFalse(Gui.ldnFile().contains("<Name>R1</Name>"));
	}

	@Test
	public void deletesLdnsAndTheLastTakesTheDevice() throws Exception {
		Gui.selectNode("ELLIX40_3");
		// Row 0 is selected directly, so the Delete LDN button has an LDN to act on.
		Gui.onEdt(() -> CELLIX40DeviceManager.LDNTable.setRowSelectionInterval(0, 0));
		Gui.click("Delete LDN");
		assertEquals("Do you want to delete the selected LDN?", Gui.answer("Yes"));
		assertEquals(Arrays.asList("X2"), Gui.column(CELLIX40DeviceManager.LDNModel));
		// X2 is still left, so the device stays in the tree.
		assertTrue(Gui.treeChildren("POS Printer").contains("ELLIX40_3"));

		// Deleting the last LDN also removes the device ELLIX40_3 from the tree and removes every
		// trace of it from both files.
		Gui.tablePopup(CELLIX40DeviceManager.LDNTable, 0, "Delete LDN");
		Gui.answer("Yes");
		assertFalse(Gui.treeChildren("POS Printer").contains("ELLIX40_3"));
		assertFalse(Gui.registryFile().contains("\"X1\""));
		assertFalse(Gui.registryFile().contains("\"X2\""));
		assertFalse(Gui.ldnFile().contains("ELLIX40_3"));
	}
}
