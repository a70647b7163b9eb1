/*
 * Drives the Add Device wizard for a cash drawer from the tree popup, checking its refusal and its
 * records. openWizard goes through the device class step, types the LDN and selects the installed
 * printer. The test first gets the refusal message while no printer exists. It then adds a drawer
 * on a listed printer and reads the registry file, LDN file and tree. Last, it adds a drawer on a
 * printer whose name has no "_", which adds nothing. The whole class shares one HOME and one main
 * window.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Add Device wizard from the tree popup on "Cash Drawer": refused while no printer is
 * installed, then ELLIXCD_1 on the installed printer.
 */
public class AddCashDrawerTest {

	/**
	 * freshHome has to run before the window starts, so the device manager starts with an empty
	 * registry and LDN list.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Gui.freshHome();
		Gui.startMainWindow();
	}

	/**
	 * Returns the CELLIX40AddDevice dialog after its second Next, so the caller answers whatever
	 * message box that click opened.
	 */
	private static JDialog openWizard(String ldn, String printer) throws Exception {
		Gui.treePopup("Cash Drawer", "Add Device");
		Gui.dialog("Add New Device");
		Gui.click("Next >");
		CELLIX40AddDevice add = Gui.find(CELLIX40AddDevice.class, d -> true);
		Gui.type(add, 0, ldn);
		// A null printer leaves the combo with no selection, which is the case
		// needsAnInstalledPrinter uses first.
		Gui.onEdt(() -> add.installedPrinterCombo.setSelectedItem(printer));
		Gui.click("Next >");
		return add;
	}

	@Test
	public void needsAnInstalledPrinter() throws Exception {
		openWizard("Drawer", null);
		assertEquals("Please insert a POS Printer before inserting Cash Drawer.", Gui.answer("OK"));
		Gui.click("Cancel");

		// "Odd" is listed under the name "PRINTER", which has no "_", for the failing add at the
		// end.
		Gui.printer("Printer1", "ELLIX42_1");
		Gui.printer("Odd", "PRINTER");
		openWizard("Drawer", "ELLIX42_1");
		Gui.answer("Yes");

		String registry = Gui.registryFile();
		assertTrue(registry.contains("<prop name=\"DeviceName\" type=\"String\" value=\"ELLIXCD_1\"/>"));
		assertTrue(registry.contains("<prop name=\"InstalledDevice\" type=\"String\" value=\"ELLIX42_1\"/>"));
		// The drawer's DeviceModal is cut from the printer's device name, "ELLIX42_1" to
		// "ELLIX42". The printer's own DeviceModal property is "ELLIX40", set by Gui.printer.
		assertTrue(registry.contains("<prop name=\"DeviceModal\" type=\"String\" value=\"ELLIX42\"/>"));
		assertTrue(Gui.ldnFile().contains("<LDN deviceName=\"ELLIXCD_1\"><Name>Drawer</Name>"));
		assertEquals(Arrays.asList("ELLIXCD_1"), Gui.treeChildren("Cash Drawer"));

		// A printer name without "_" gives no model: the user is told, and nothing is added.
		openWizard("Drawer2", "PRINTER");
		Gui.answer("Yes");
		assertTrue(Gui.answer("OK").startsWith("The device could not be added"));
		assertFalse(Gui.registryFile().contains("Drawer2"));
	}
}
