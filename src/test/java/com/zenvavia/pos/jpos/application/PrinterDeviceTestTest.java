/*
 * Opens the printer test dialog for an LDN and presses each of its buttons in turn, comparing the
 * log of printed output after each group. The log is deleted once the device is open, claimed and
 * enabled, so the expected text starts at the first print. Later sections check async output ids,
 * held transaction output, release and reclaim, closing, and closing by the window control.
 * printImage and status run their Swing calls on the event thread.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;

import jpos.POSPrinter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools > Device Test on a printer's LDN drives CELLIX40DeviceTest, and every button
 * prints through the service into the stand-in library's log.
 */
public class PrinterDeviceTestTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.freshHome();
		Gui.printer("P1", "ELLIX40_1");
		Gui.startMainWindow();
	}

	/**
	 * Selects and approves the file in the chooser on the event thread; Gui.idle lets the print or
	 * its error box follow before the caller checks.
	 */
	private static void printImage(File file) throws Exception {
		Gui.click("Print Image");
		JFileChooser chooser = Gui.find(JFileChooser.class, c -> true);
		Gui.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		Gui.idle();
	}

	private static String status(CELLIX40DeviceTest test) throws Exception {
		return Gui.onEdt(() -> test.statusTxt.getText());
	}

	@Test
	public void everyButtonPrints() throws Exception {
		Gui.selectNode("ELLIX40_1");
		Gui.menu("Tools", "Device Test");
		// Device Test needs a selected LDN, and the first attempt only answers with this prompt.
		assertEquals("Please select a LDN to Test", Gui.answer("OK"));
		Gui.onEdt(() -> CELLIX40DeviceManager.LDNTable.setRowSelectionInterval(0, 0));
		Gui.menu("Tools", "Device Test");
		CELLIX40DeviceTest test = Gui.find(CELLIX40DeviceTest.class, d -> true);
		Gui.click("Open");
		Gui.click("Claim");
		Gui.click("Device Enabled");
		assertTrue(Gui.<POSPrinter>field(test, "posPrinter").getDeviceEnabled());
		Gui.LOG.delete();

		Gui.click("Print Normal");
		// Empty text is refused before anything reaches the log.
		assertEquals("Please Enter the text to Print", Gui.answer("OK"));
		Gui.type(test, 0, "Hello");
		// Print Normal and Print Immediate each log one TEXT Hello line.
		Gui.click("Print Normal");
		Gui.click("Print Immediate");
		Gui.click("Print Barcode");
		// Without a barcode type nothing prints. After Code39 is chosen, the log shows BARCODE 263
		// with the typed text as the data.
		assertEquals("Please select a Barcode Type to  Print", Gui.answer("OK"));
		Gui.choose(test, 0, "Code39");
		Gui.click("Print Barcode");

		File image = new File(Gui.HOME, "logo.png");
		Files.copy(new File("img/app_logo.png").toPath(), image.toPath());
		printImage(image);
		// A .png file that holds text fails conversion and gets no IMAGE line, so only logo.png
		// appears in the log.
		File text = new File(Gui.HOME, "notes.png");
		Files.write(text.toPath(), "not an image".getBytes());
		printImage(text);
		assertTrue(Gui.answer("OK").startsWith("Bitmap conversion failed."));

		// With drawer 1 ticked, Cut Paper logs CUT and then DRAWER 1. With both feed-and-cut
		// drawers ticked, Feed and Cut logs FEED CUT and one DRAWER line for each drawer.
		Gui.onEdt(() -> test.cbmenuCashDrawer1.setSelected(true));
		Gui.click("Cut Paper");
		Gui.onEdt(() -> {
			test.cbmenuCashDrawer1_FC.setSelected(true);
			test.cbmenuCashDrawer2_FC.setSelected(true);
		});
		Gui.click("Feed and Cut");
		assertEquals("TEXT Hello\nTEXT Hello\nBARCODE 263 Hello\nIMAGE " + image.getPath()
				+ "\nCUT\nDRAWER 1 70 70\nFEED CUT\nDRAWER 1 70 70\nDRAWER 2 70 70\n", Gui.read(Gui.LOG));

		// In async mode, prints report output ids that rise from 1 with each print; the second
		// click on Async Mode turns it off again.
		Gui.click("Async Mode");
		Gui.click("Print Normal");
		assertEquals("Outputid: 1", status(test));
		Gui.click("Print Immediate");
		assertEquals("Outputid: 2", status(test));
		Gui.click("Async Mode");

		// While the transaction is on, the print stays out of the log; turning it off writes the
		// held text.
		Gui.click("Transaction");
		Gui.type(test, 0, "Held");
		Gui.click("Print Normal");
		assertTrue(!Gui.read(Gui.LOG).contains("Held"));
		Gui.click("Transaction");
		assertTrue(Gui.read(Gui.LOG).endsWith("TEXT Held\n"));

		Gui.click("CheckHealth Interactive");
		assertEquals("Internal HCheck Successful", Gui.answer("OK"));
		Gui.click("Transaction");
		Gui.click("Release");
		assertEquals("Released", status(test));
		Gui.click("Claim");
		Gui.click("Device Enabled");
		Gui.type(test, 0, "After release");
		Gui.click("Print Normal");
		assertTrue(Gui.read(Gui.LOG).endsWith("TEXT After release\n"));
		Gui.click("Close");
		assertEquals("Closed", status(test));
		Gui.click("OK");
		// Reading the log before the window has gone could miss the CLOSE line.
		Gui.waitFor(() -> !test.isShowing());
		assertTrue(Gui.read(Gui.LOG).endsWith("CLOSE\n"));

		// The window's close control closes the device too.
		Gui.claimAndCloseWindow(CELLIX40DeviceTest.class, test);
		// The open's write and the close are the last two lines.
		assertTrue(Gui.read(Gui.LOG).endsWith("WRITE 1b40\nCLOSE\n"));
	}
}
