/*
 * Checks how CELLIX40AddDevice numbers new devices. The number is one more than the highest in use
 * across all models of a category. Setup lists ELLIX30_2 and ELLIX40_1 as printers and ELLIXCD_1
 * as a drawer. A new ELLIX40 printer is therefore numbered 3, and a new drawer 2.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CELLIX40AddDevice.getDeviceName: one number for all models of a category, one more than the
 * highest in use.
 */
public class DeviceNumberingTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.freshHome();
		Gui.register("A", "ELLIX30_2", true, "DeviceModal", "ELLIX30");
		Gui.printer("B", "ELLIX40_1");
		Gui.register("C", "ELLIXCD_1", false, "InstalledDevice", "ELLIX30_2");
		Gui.startMainWindow();
	}

	/**
	 * Picks the category button on the first step, then the model (combo 0) and the LDN (text
	 * field 0). It confirms the install prompt.
	 */
	private static void add(String deviceClass, String model, String ldn) throws Exception {
		Gui.click("Add Device");
		Gui.dialog("Add New Device");
		Gui.click(deviceClass);
		Gui.click("Next >");
		JDialog add = Gui.find(JDialog.class, d -> d instanceof CELLIX40AddDevice);
		Gui.choose(add, 0, model);
		Gui.type(add, 0, ldn);
		Gui.click("Next >");
		Gui.answer("Yes");
	}

	@Test
	public void numbersAreSharedByTheModelsOfACategory() throws Exception {
		// The highest printer number is 2, from ELLIX30_2, so the new ELLIX40 gets 3, not 2.
		add("POS Printer", "ELLIX40", "New1");
		add("Cash Drawer", "ELLIXCD", "New2");
		String registry = Gui.registryFile();
		assertTrue(registry.contains("<prop name=\"DeviceName\" type=\"String\" value=\"ELLIX40_3\"/>"));
		assertTrue(registry.contains("<prop name=\"DeviceName\" type=\"String\" value=\"ELLIXCD_2\"/>"));
	}
}
