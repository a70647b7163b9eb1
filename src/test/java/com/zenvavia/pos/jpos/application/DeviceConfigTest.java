package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 9 and 10: the Device Config dialogs of a printer and of a cash drawer.
 */
public class DeviceConfigTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.freshHome();
		Gui.printer("P1", "ELLIX40_1");
		Gui.printer("P1b", "ELLIX40_1");
		Gui.printer("P2", "ELLIX40_2");
		Gui.register("D1", "ELLIXCD_1", false, "InstalledDevice", "ELLIX40_1");
		Gui.startMainWindow();
	}

	@Test
	public void configuresAPrinter() throws Exception {
		Gui.selectNode("ELLIX40_1");
		Gui.menu("Tools", "Device Config");
		JDialog dialog = Gui.dialog("Device Configuration");
		Gui.choose(dialog, 0, "ETHERNET");
		Gui.type(dialog, 0, "127.0.0.1");
		Gui.type(dialog, 1, "99999");
		Gui.click("Apply");
		assertTrue(Gui.answer("OK").contains("less than  65535"));
		Gui.type(dialog, 1, "9100");
		Gui.click("Apply");
		assertEquals("Configurations are saved Successfully ...!!!", Gui.answer("OK"));

		String registry = Gui.registryFile();
		for (String ldn : new String[] { "\"P1\"", "\"P1b\"" }) {
			String entry = registry.substring(registry.indexOf(ldn), registry.indexOf("</JposEntry>", registry.indexOf(ldn)));
			assertTrue(entry.contains("<prop name=\"Path\" type=\"String\" value=\"127.0.0.1:9100\"/>"));
			assertTrue(entry.contains("<prop name=\"Type\" type=\"String\" value=\"ETH\"/>"));
			assertTrue(entry.contains("<prop name=\"Description\" type=\"String\" value=\"ELLIX40 for ETHERNET\"/>"));
		}
		String other = registry.substring(registry.indexOf("\"P2\""));
		assertTrue(other.substring(0, other.indexOf("</JposEntry>")).contains("value=\"USB\""));
	}

	@Test
	public void configuresACashDrawer() throws Exception {
		Gui.selectNode("ELLIXCD_1");
		Gui.click("Device Config");
		JDialog dialog = Gui.dialog("Device Configuration");
		Gui.click("Pin #5");
		Gui.type(dialog, 0, "120");
		Gui.choose(dialog, 0, "ELLIX40_2");
		Gui.click("Apply");
		Gui.answer("OK");

		String registry = Gui.registryFile();
		String config = registry.substring(registry.indexOf("\"ELLIXCD_1_Config\""));
		config = config.substring(0, config.indexOf("</JposEntry>"));
		assertTrue(config.contains("<prop name=\"Pin5\" type=\"String\" value=\"1\"/>"));
		assertTrue(config.contains("<prop name=\"Pin2\" type=\"String\" value=\"0\"/>"));
		assertTrue(config.contains("<prop name=\"OnTime\" type=\"String\" value=\"120\"/>"));
		assertTrue(registry.contains("<prop name=\"InstalledDevice\" type=\"String\" value=\"ELLIX40_2\"/>"));
	}
}
