package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jpos.CashDrawer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools > Device Test on a cash drawer's LDN opens the drawer that its _Config pins name,
 * with its pulse times, on its installed printer.
 */
public class CashDrawerDeviceTestTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.freshHome();
		Gui.printer("P1", "ELLIX40_1");
		Gui.register("D1", "ELLIXCD_1", false, "InstalledDevice", "ELLIX40_1");
		Gui.register("ELLIXCD_1_Config", null, false, "Pin2", "0", "Pin5", "1", "OnTime", "40", "OffTime", "90");
		Gui.startMainWindow();
	}

	@Test
	public void opensTheConfiguredDrawer() throws Exception {
		Gui.selectNode("ELLIXCD_1");
		Gui.onEdt(() -> CELLIX40DeviceManager.LDNTable.setRowSelectionInterval(0, 0));
		Gui.menu("Tools", "Device Test");
		CELLIXCDDeviceTest test = Gui.find(CELLIXCDDeviceTest.class, d -> true);
		Gui.click("Open");
		Gui.click("Claim");
		Gui.click("Device Enabled");
		assertTrue(Gui.<CashDrawer>field(test, "objCDrawer").getDeviceEnabled());
		Gui.click("Open Drawer");
		Gui.click("CheckHealth Interactive");
		assertEquals("Internal HCheck Successful", Gui.answer("OK"));
		Gui.click("Release");
		Gui.click("Close");
		Gui.click("OK");
		String log = Gui.read(Gui.LOG);
		assertTrue(log, log.startsWith("OPEN USB None ELLIX40\nWRITE 1b40\nDRAWER 2 40 90\n"));
		assertTrue(log.endsWith("CLOSE\n"));

		// The window's close control closes the device too.
		Gui.claimAndCloseWindow(CELLIXCDDeviceTest.class, test);
		assertTrue(Gui.read(Gui.LOG).endsWith("WRITE 1b40\nCLOSE\n"));
	}
}
