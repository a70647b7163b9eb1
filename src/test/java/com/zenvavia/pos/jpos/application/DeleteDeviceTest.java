/*
 * Deletes two printers, one through a row of the sorted device table and one through its tree
 * node. The checks confirm that the device's LDNs, its cash drawers and their _Config entries
 * leave the registry and LDN file. A drawer on a printer that stays is kept.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Deleting a printer, clicked in the sorted device table or chosen in the tree, takes its
 * LDNs, its cash drawers and their _Config entries with it.
 */
public class DeleteDeviceTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.freshHome();
		Gui.printer("P1", "ELLIX40_1");
		Gui.printer("P1b", "ELLIX40_1");
		Gui.printer("P2", "ELLIX40_2");
		Gui.printer("P3", "ELLIX40_3");
		Gui.register("D1", "ELLIXCD_1", false, "InstalledDevice", "ELLIX40_1");
		// The _Config entry has no DeviceName. It belongs to ELLIXCD_1 only by its logical name,
		// yet it has to go with the drawer.
		Gui.register("ELLIXCD_1_Config", null, false, "Pin2", "1", "Pin5", "0", "OnTime", "80", "OffTime", "80");
		Gui.register("D2", "ELLIXCD_2", false, "InstalledDevice", "ELLIX40_2");
		Gui.startMainWindow();
	}

	@Test
	public void removesThePrinterWithItsCashDrawers() throws Exception {
		Gui.selectNode("POS Printer");
		// Sorted descending, view row 0 is ELLIX40_3, though in model order it is the last row.
		Gui.sortDevicesDescending();
		Gui.click(CELLIX40DeviceManager.deviceTable, 0);
		Gui.menu("File", "Delete Device");
		Gui.answer("Yes");
		assertFalse(Gui.treeChildren("POS Printer").contains("ELLIX40_3"));
		assertTrue(Gui.treeChildren("POS Printer").contains("ELLIX40_1"));

		// ELLIX40_1 carries two LDNs, P1 and P1b, and the drawer D1.
		Gui.selectNode("ELLIX40_1");
		Gui.menu("File", "Delete Device");
		assertEquals("Do you want to delete the device?", Gui.answer("Yes"));

		assertEquals(Arrays.asList("ELLIX40_2"), Gui.treeChildren("POS Printer"));
		assertEquals(Arrays.asList("ELLIXCD_2"), Gui.treeChildren("Cash Drawer"));
		String registry = Gui.registryFile();
		// Quotes around each name keep "P1" from matching inside "P1b".
		for (String gone : new String[] { "\"P1\"", "\"P1b\"", "\"D1\"", "\"ELLIXCD_1_Config\"" }) {
			assertFalse(gone, registry.contains(gone));
		}
		assertTrue(registry.contains("\"P2\"") && registry.contains("\"D2\""));
		assertFalse(Gui.ldnFile().contains("ELLIX40_1") || Gui.ldnFile().contains("ELLIXCD_1"));
		assertEquals(Collections.singletonList("ELLIX40_2"), Gui.column(CELLIX40DeviceManager.deviceModel));
	}
}
