/*
 * Runs two entry points other than the device manager's window, against a registry with P1 and an
 * entry named "test". Each test deletes the log, runs one tool and compares the log line by line.
 * The OPEN line shows the connection type, path and model that the service took from the registry
 * entry.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jpos.POSPrinter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SAM4SJPOSTestApp's main shows the printer test dialog for the logical name it
 * is given, and CELLIX40CashTest's Open opens and claims the printer named "test".
 */
public class OtherStartsTest {

	@BeforeClass
	public static void registry() throws Exception {
		Gui.freshHome();
		Gui.printer("P1", "ELLIX40_1");
		// "test" is the name CELLIX40CashTest opens. The entry gives ETH, a path and ELLIX45, so
		// its OPEN line differs from P1's.
		Gui.register("test", "ELLIX40_2", true, "Type", "ETH", "Path", "127.0.0.1:9100", "DeviceModal", "ELLIX45");
	}

	@Test
	public void testAppPrintsForItsArgument() throws Exception {
		Gui.LOG.delete();
		// main runs on a thread of its own, so a main that blocks does not hold up the test; the
		// dialog is then found by its class.
		new Thread(() -> SAM4SJPOSTestApp.main(new String[] { "P1" })).start();
		SAM4SJPOSTestApp dialog = Gui.find(SAM4SJPOSTestApp.class, d -> true);
		Gui.click("Open");
		Gui.click("Claim");
		Gui.click("Device Enabled");
		assertTrue(Gui.<POSPrinter>field(dialog, "posPrinter").getDeviceEnabled());
		Gui.type(dialog, 0, "Hi");
		Gui.click("Print Normal");
		Gui.closeWindow(dialog);
		// P1 sets no Type or Path, and its OPEN line shows USB and None.
		assertEquals("OPEN USB None ELLIX40\nWRITE 1b40\nTEXT Hi\nCLOSE\n", Gui.read(Gui.LOG));
	}

	@Test
	public void cashTestOpensThePrinterNamedTest() throws Exception {
		Gui.LOG.delete();
		// A null event is enough to open the cash drawer test frame.
		Gui.onEdt(() -> new CELLIX40CashTest().actionPerformed(null));
		Gui.find(javax.swing.JFrame.class, f -> "Test Cash Drawer".equals(f.getTitle()));
		Gui.click("Open");
		// The log is polled until the WRITE that follows the open appears; only then is it
		// compared.
		Gui.waitFor(() -> Gui.read(Gui.LOG).contains("WRITE"));
		assertEquals("OPEN ETH 127.0.0.1:9100 ELLIX45\nWRITE 1b40\n", Gui.read(Gui.LOG));
	}
}
