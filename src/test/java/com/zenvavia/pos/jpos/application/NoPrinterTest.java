/*
 * Uses a registry whose only entry is a cash drawer, and whose installed device ELLIX40_9 is not
 * registered. The drawer's Device Config dialog saves an OnTime of 100 into the ELLIXCD_1_Config
 * entry. The Add Device wizard then creates a printer that gets the device name ELLIX30_1,
 * numbered 1 because no printer exists yet.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A registry that holds a cash drawer but no printer: the drawer's Device Config still saves, and
 * the first printer added is numbered 1.
 */
public class NoPrinterTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.freshHome();
		Gui.register("Drawer", "ELLIXCD_1", false, "InstalledDevice", "ELLIX40_9");
		Gui.startMainWindow();
	}

	@Test
	public void configuresTheDrawerAndNumbersTheFirstPrinter() throws Exception {
		Gui.selectNode("ELLIXCD_1");
		Gui.click("Device Config");
		Gui.type(Gui.dialog("Device Configuration"), 0, "100");
		Gui.click("Apply");
		assertEquals("Configurations are saved Successfully ...!!!", Gui.answer("OK"));
		assertTrue(Gui.entry("ELLIXCD_1_Config").contains("<prop name=\"OnTime\" type=\"String\" value=\"100\"/>"));

		Gui.menu("File", "Add Device");
		Gui.dialog("Add New Device");
		Gui.click("Next >");
		// The wizard's second page is found by its class, not by its title.
		JDialog add = Gui.find(JDialog.class, d -> d instanceof CELLIX40AddDevice);
		Gui.type(add, 0, "First");
		Gui.click("Next >");
		// Answering Yes confirms the new device; only after that do the entry and the tree node
		// exist.
		Gui.answer("Yes");
		assertTrue(Gui.entry("First").contains("<prop name=\"DeviceName\" type=\"String\" value=\"ELLIX30_1\"/>"));
		assertEquals(Arrays.asList("ELLIX30_1"), Gui.treeChildren("POS Printer"));
	}
}
