/*
 * Drives the Device Configuration dialogs of printers and cash drawers, then reads the saved
 * entries back from the registry file. Printer settings go to every LDN of the device and to no
 * other device. Drawer settings go to a separate _Config entry and to the drawer's
 * InstalledDevice. Two tests check that the clicked row of a sorted table chooses the device.
 * Another checks that reopening the dialog from the table popup saves each new value. The fixture
 * gives ELLIX40_1 two LDNs and two drawers.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Device Config dialogs of a printer and of a cash drawer.
 */
public class DeviceConfigTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.freshHome();
		Gui.printer("P1", "ELLIX40_1");
		Gui.printer("P1b", "ELLIX40_1");
		Gui.printer("P2", "ELLIX40_2");
		Gui.printer("P3", "ELLIX40_3");
		Gui.register("D1", "ELLIXCD_1", false, "InstalledDevice", "ELLIX40_1");
		Gui.register("D2", "ELLIXCD_2", false, "InstalledDevice", "ELLIX40_1");
		Gui.startMainWindow();
	}

	@Test
	public void configuresAPrinter() throws Exception {
		Gui.selectNode("ELLIX40_1");
		Gui.menu("Tools", "Device Config");
		JDialog dialog = Gui.dialog("Device Configuration");
		// With ETHERNET chosen, text fields 0 and 1 are the IP and the port.
		Gui.choose(dialog, 0, "ETHERNET");
		Gui.type(dialog, 0, "127.0.0.1");
		// 99999 is over 65535, so Apply is refused and nothing is saved.
		Gui.type(dialog, 1, "99999");
		Gui.click("Apply");
		assertTrue(Gui.answer("OK").contains("less than  65535"));
		Gui.type(dialog, 1, "9100");
		Gui.click("Apply");
		assertEquals("Configurations are saved Successfully ...!!!", Gui.answer("OK"));

		// P1 and P1b both name ELLIX40_1, so both get the new Path. Type is saved as "ETH", and
		// Description joins the model and the connection type.
		for (String ldn : new String[] { "P1", "P1b" }) {
			String entry = Gui.entry(ldn);
			assertTrue(entry.contains("<prop name=\"Path\" type=\"String\" value=\"127.0.0.1:9100\"/>"));
			assertTrue(entry.contains("<prop name=\"Type\" type=\"String\" value=\"ETH\"/>"));
			assertTrue(entry.contains("<prop name=\"Description\" type=\"String\" value=\"ELLIX40 for ETHERNET\"/>"));
		}
		// P2 is another device and keeps its USB setting.
		assertTrue(Gui.entry("P2").contains("value=\"USB\""));
	}

	@Test
	public void configuresACashDrawer() throws Exception {
		Gui.selectNode("ELLIXCD_1");
		// The toolbar button is found by its text or tooltip.
		Gui.click("Device Config");
		JDialog dialog = Gui.dialog("Device Configuration");
		// The pin choice is exclusive: Pin #5 stores Pin5=1 and Pin2=0.
		Gui.click("Pin #5");
		Gui.type(dialog, 0, "120");
		Gui.choose(dialog, 0, "ELLIX40_2");
		Gui.click("Apply");
		Gui.answer("OK");

		// No ELLIXCD_1_Config was registered in setup, so Apply creates it.
		String config = Gui.entry("ELLIXCD_1_Config");
		assertTrue(config.contains("<prop name=\"Pin5\" type=\"String\" value=\"1\"/>"));
		assertTrue(config.contains("<prop name=\"Pin2\" type=\"String\" value=\"0\"/>"));
		assertTrue(config.contains("<prop name=\"OnTime\" type=\"String\" value=\"120\"/>"));
		assertTrue(Gui.entry("D1").contains("<prop name=\"InstalledDevice\" type=\"String\" value=\"ELLIX40_2\"/>"));
		// The other drawer keeps its printer.
		assertTrue(Gui.entry("D2").contains("<prop name=\"InstalledDevice\" type=\"String\" value=\"ELLIX40_1\"/>"));
	}

	/** Sets the showing printer dialog to ETHERNET at ip:9100 and applies it. */
	private static void applyEthernet(String ip) throws Exception {
		// Sets the connection before typing, since the IP and port fields belong to the ETHERNET
		// setting.
		JDialog dialog = Gui.dialog("Device Configuration");
		Gui.choose(dialog, 0, "ETHERNET");
		Gui.type(dialog, 0, ip);
		Gui.type(dialog, 1, "9100");
		Gui.click("Apply");
		Gui.answer("OK");
	}

	/** Types the Pulse On-Time into the showing cash drawer dialog and applies it. */
	private static void applyOnTime(String onTime) throws Exception {
		Gui.type(Gui.dialog("Device Configuration"), 0, onTime);
		Gui.click("Apply");
		Gui.answer("OK");
	}

	/** The row clicked in the sorted device table names the device, not the row at its index. */
	@Test
	public void configuresTheClickedRowOfTheSortedTable() throws Exception {
		Gui.selectNode("POS Printer");
		// After the descending sort, view row 0 is ELLIX40_3, whose only LDN is P3.
		Gui.sortDevicesDescending();
		Gui.click(CELLIX40DeviceManager.deviceTable, 0);
		Gui.menu("Tools", "Device Config");
		applyEthernet("127.0.0.2");
		assertTrue(Gui.entry("P3").contains("value=\"127.0.0.2:9100\""));

		Gui.selectNode("Cash Drawer");
		Gui.sortDevicesDescending();
		// Here view row 0 is ELLIXCD_2, so its _Config entry has to change.
		Gui.click(CELLIX40DeviceManager.deviceTable, 0);
		Gui.click("Device Config");
		applyOnTime("150");
		assertTrue(Gui.entry("ELLIXCD_2_Config").contains("<prop name=\"OnTime\" type=\"String\" value=\"150\"/>"));
	}

	/** The device table's popup shows the same dialog again; each time it saves what is typed. */
	@Test
	public void popupConfigSavesEachChange() throws Exception {
		Gui.selectNode("POS Printer");
		// The printer's row is looked up by name in the device model, not assumed.
		int printer = Gui.column(CELLIX40DeviceManager.deviceModel).indexOf("ELLIX40_3");
		// Two rounds: the second value has to replace the first, so a reopened dialog saves again.
		for (String ip : new String[] { "127.0.0.3", "127.0.0.4" }) {
			Gui.tablePopup(CELLIX40DeviceManager.deviceTable, printer, "Device Config");
			applyEthernet(ip);
			assertTrue(Gui.entry("P3").contains("value=\"" + ip + ":9100\""));
		}

		Gui.selectNode("Cash Drawer");
		int drawer = Gui.column(CELLIX40DeviceManager.deviceModel).indexOf("ELLIXCD_2");
		for (String onTime : new String[] { "130", "140" }) {
			Gui.tablePopup(CELLIX40DeviceManager.deviceTable, drawer, "Device Config");
			applyOnTime(onTime);
			assertTrue(Gui.entry("ELLIXCD_2_Config").contains("value=\"" + onTime + "\""));
		}
	}
}
