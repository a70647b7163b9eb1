/*
 * Checks which table the main window fills for each kind of selection. A category node fills
 * deviceModel with its devices, sorted by name. A device node, or a double-clicked device row,
 * fills LDNModel with that device's LDNs. Refresh List clears the tree selection.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A category node shows its device table, a device node or a double-clicked device row
 * its LDN table; Refresh drops the selections.
 */
public class BrowseTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.freshHome();
		// P2 is registered before P1, so the name order of the device table is not insertion
		// order.
		Gui.printer("P2", "ELLIX40_2");
		Gui.printer("P1", "ELLIX40_1");
		Gui.printer("P1b", "ELLIX40_1");
		Gui.register("D1", "ELLIXCD_1", false, "InstalledDevice", "ELLIX40_1");
		Gui.startMainWindow();
	}

	@Test
	public void showsDeviceAndLdnTables() throws Exception {
		Gui.selectNode("ELLIX40_1");
		// Both LDNs that share ELLIX40_1 are listed.
		assertEquals(Arrays.asList("P1", "P1b"), Gui.column(CELLIX40DeviceManager.LDNModel));

		Gui.selectNode("Cash Drawer");
		assertEquals(Arrays.asList("ELLIXCD_1"), Gui.column(CELLIX40DeviceManager.deviceModel));
		Gui.selectNode("POS Printer");
		assertEquals(Arrays.asList("ELLIX40_1", "ELLIX40_2"), Gui.column(CELLIX40DeviceManager.deviceModel));

		// Row 1 is ELLIX40_2 by the assertion just before, so its only LDN, P2, is expected.
		Gui.doubleClick(CELLIX40DeviceManager.deviceTable, 1);
		assertEquals(Arrays.asList("P2"), Gui.column(CELLIX40DeviceManager.LDNModel));

		Gui.click("Refresh List");
		assertEquals(0, (int) Gui.onEdt(() -> CELLIX40DeviceManager.treeDisplay.getSelectionCount()));
	}
}
