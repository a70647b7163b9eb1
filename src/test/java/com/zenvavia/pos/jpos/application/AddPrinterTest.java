/*
 * Walks File > Add Device for an Ethernet ELLIX30 printer. Each Next click meets one validation in
 * turn: empty LDN, LDN over 15 characters, bad IP, port over 65535. Each failure is answered
 * before the next value is corrected. After the install prompt, the test checks the registry, the
 * LDN file, the tree and the device table. A second wizard then shows the LDN taken.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * File > Add Device, the device class step, then CELLIX40AddDevice with its checks.
 */
public class AddPrinterTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.freshHome();
		Gui.startMainWindow();
	}

	@Test
	public void addsAnEthernetPrinterAfterItsChecks() throws Exception {
		Gui.menu("File", "Add Device");
		Gui.dialog("Add New Device");
		Gui.click("Next >");
		// Both wizard steps carry the title "Add New Device", so the instanceof check picks the
		// device step.
		JDialog add = Gui.find(JDialog.class, d -> "Add New Device".equals(d.getTitle()) && d instanceof CELLIX40AddDevice);
		Gui.choose(add, 0, "ELLIX30");
		Gui.choose(add, 1, "ETHERNET");

		Gui.click("Next >");
		assertEquals("Please enter LDN Name to proceed.", Gui.answer("OK"));
		// Sixteen letters, one over the limit of 15.
		Gui.type(add, 2, "ABCDEFGHIJKLMNOP");
		Gui.click("Next >");
		assertTrue(Gui.answer("OK").startsWith("LDN Name length should not be more than 15"));
		Gui.type(add, 2, "Front");
		// The last octet 300 is out of the 0 to 255 range.
		Gui.type(add, 0, "127.0.0.300");
		Gui.click("Next >");
		assertTrue(Gui.answer("OK").startsWith("Please enter a valid IPAddress"));
		Gui.type(add, 0, "127.0.0.1");
		Gui.type(add, 1, "70000");
		Gui.click("Next >");
		assertTrue(Gui.answer("OK").contains("less than  65535"));
		Gui.type(add, 1, "9100");
		Gui.click("Next >");
		assertEquals("Do you want install this JPOS driver?", Gui.answer("Yes"));

		// The first printer gets number 1, and Path holds the IP and port joined as "ip:port".
		assertTrue(Gui.registryFile().contains("ELLIX30_1"));
		assertTrue(Gui.registryFile().contains("127.0.0.1:9100"));
		assertTrue(Gui.ldnFile().contains("<LDN deviceName=\"ELLIX30_1\"><Name>Front</Name>"));
		assertEquals(Arrays.asList("ELLIX30_1"), Gui.treeChildren("POS Printer"));
		assertEquals(Arrays.asList("ELLIX30_1"), Gui.column(CELLIX40DeviceManager.deviceModel));

		// The name is taken now, in any case.
		Gui.click("Add Device");
		Gui.click("Next >");
		add = Gui.find(JDialog.class, d -> d instanceof CELLIX40AddDevice);
		// "FRONT" differs from the saved "Front" only in case, and is still refused.
		Gui.type(add, 0, "FRONT");
		Gui.click("Next >");
		assertTrue(Gui.answer("OK").startsWith("The LDN Name 'FRONT' already exists"));
	}
}
