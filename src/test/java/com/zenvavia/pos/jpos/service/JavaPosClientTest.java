/*
 * Uses the service as a plain JavaPOS client: it opens POSPrinter and CashDrawer by logical name,
 * and compares the log the printer library writes. The registry holds a printer P1, a drawer D1
 * installed on ELLIX40_1, the drawer's config entry, and an entry with no Type. online deletes the
 * log and the status file before each test, so every log starts empty. The offline and cover tests
 * write a code into the status file.
 */
package com.zenvavia.pos.jpos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenvavia.pos.jpos.application.Gui;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import jpos.CashDrawer;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A plain JavaPOS application opens the services by logical name and prints
 * through Sam4sIOutil and the printer library's stand-in, which records what it prints.
 */
public class JavaPosClientTest {

	@BeforeClass
	public static void registry() throws Exception {
		Gui.freshHome();
		Gui.printer("P1", "ELLIX40_1");
		Gui.register("D1", "ELLIXCD_1", false, "InstalledDevice", "ELLIX40_1");
		// This entry's OnTime and OffTime of 50 and 60 show up as the pulse times in the drawer
		// test's DRAWER 2 50 60 line.
		Gui.register("ELLIXCD_1_Config", null, false, "Pin2", "0", "Pin5", "1", "OnTime", "50", "OffTime", "60");
		Gui.register("NoType", "ELLIX40_2", true);
	}

	@Before
	public void online() throws Exception {
		Gui.LOG.delete();
		Gui.STATUS.delete();
	}

	@Test
	public void printerPrintsThroughTheLibrary() throws Exception {
		POSPrinter printer = new POSPrinter();
		printer.open("P1");
		printer.claim(0);
		assertTrue(printer.getClaimed());
		try {
			// A second claim by the same instance fails with a message and leaves the first claim
			// in place.
			printer.claim(0);
			fail("claimed twice");
		} catch (JposException e) {
			assertEquals("Device already claimed.", e.getMessage());
		}
		printer.printNormal(2, "Hello");
		// 120 lines of 10 characters make 1200 characters, yet they are logged as a single TEXT
		// entry.
		String receipt = String.join("", Collections.nCopies(120, "Line 1234\n"));
		printer.printNormal(2, receipt);
		// Ten copies of the digits give 100 characters of barcode data.
		String code = String.join("", Collections.nCopies(10, "0123456789"));
		printer.printBarCode(273, code, 0, 0, 0, 0, 0);
		printer.setJrnLineHeight(1);
		// In this run, cutPaper logs FEED CUT followed by DRAWER 1 70 70.
		printer.cutPaper(1);
		printer.close();
		assertEquals("OPEN USB None ELLIX40\nWRITE 1b40\nTEXT Hello\nTEXT " + receipt + "\nBARCODE 273 " + code
				+ "\nFEED CUT\nDRAWER 1 70 70\nCLOSE\n", Gui.read(Gui.LOG));
	}

	@Test
	public void cashDrawerOpensOnItsPrinterWithItsPulseTimes() throws Exception {
		CashDrawer drawer = new CashDrawer();
		drawer.open("D1");
		drawer.claim(0);
		drawer.setPowerNotify(0x02);
		drawer.openDrawer();
		drawer.close();
		assertEquals("OPEN USB None ELLIX40\nWRITE 1b40\nDRAWER 2 50 60\nCLOSE\n", Gui.read(Gui.LOG));
	}

	@Test
	public void claimFailsWhilePrinterIsOffline() throws Exception {
		// A status of "2" makes the claim fail with JPOS_E_OFFLINE and leaves the printer
		// unclaimed.
		Files.write(Gui.STATUS.toPath(), "2".getBytes());
		POSPrinter printer = new POSPrinter();
		printer.open("P1");
		try {
			printer.claim(0);
			fail("claimed an offline printer");
		} catch (JposException e) {
			assertEquals(JposConst.JPOS_E_OFFLINE, e.getErrorCode());
		}
		assertEquals(false, printer.getClaimed());
		printer.close();
	}

	/** The library makes no device of an entry without a Type: the claim says so and fails. */
	@Test
	public void claimFailsWithoutADevice() throws Exception {
		POSPrinter printer = new POSPrinter();
		printer.open("NoType");
		AtomicReference<JposException> failure = new AtomicReference<JposException>();
		// The claim runs on its own thread because its failure shows a modal box. The test answers
		// the box and then joins the thread to read the error it stored.
		Thread claim = new Thread(() -> {
			try {
				printer.claim(0);
			} catch (JposException e) {
				failure.set(e);
			}
		});
		claim.start();
		assertEquals("Claim Failed.", Gui.answer("OK"));
		claim.join();
		assertEquals(JposConst.JPOS_E_NOHARDWARE, failure.get().getErrorCode());
		assertEquals(false, printer.getClaimed());
		printer.close();
	}

	@Test
	public void unknownServiceClassIsNoService() throws Exception {
		// When serviceClass names a class that does not exist, open fails with JPOS_E_NOSERVICE
		// before any claim.
		Gui.register("Broken", "ELLIX40_9", true, "serviceClass", "com.zenvavia.pos.jpos.service.NoSuchService");
		try {
			new POSPrinter().open("Broken");
			fail("opened a missing service");
		} catch (JposException e) {
			assertEquals(JposConst.JPOS_E_NOSERVICE, e.getErrorCode());
		}
	}

	/** A status change while claimed is shown as its text. */
	@Test
	public void statusChangeIsShownAsText() throws Exception {
		POSPrinter printer = new POSPrinter();
		printer.open("P1");
		printer.claim(0);
		// The status is written after the claim, so the next print sees it as a change. "7" is
		// shown as "Cover is open", and the print thread ends only after that box is answered.
		Files.write(Gui.STATUS.toPath(), "7".getBytes());
		Thread print = new Thread(() -> {
			try {
				printer.printNormal(2, "x");
			} catch (JposException e) {
				throw new RuntimeException(e);
			}
		});
		print.start();
		assertEquals("Cover is open", Gui.answer("OK"));
		print.join();
		printer.close();
	}

	@Test
	public void portListsAreTheDevicesThatExist() throws Exception {
		POSPrinter printer = new POSPrinter();
		printer.open("P1");
		printer.claim(0);
		// The lists must equal exactly the /dev entries with these prefixes on the running
		// machine, so the test holds on machines with no ports too.
		assertEquals(devices("ttyS", "ttyUSB"), lines(Sam4sIOutil.GetSerialPortList()));
		assertEquals(devices("lp", "parport"), lines(Sam4sIOutil.GetParallelPortList()));
		// The open printer still prints.
		printer.printNormal(2, "After the lists");
		printer.close();
		assertTrue(Gui.read(Gui.LOG).contains("TEXT After the lists\n"));
	}

	/**
	 * Collects "/dev/" plus each entry name that starts with any prefix. As a set, a name that
	 * matches two prefixes counts once.
	 */
	private static Set<String> devices(String... prefixes) {
		Set<String> names = new HashSet<String>();
		for (String name : new File("/dev").list()) {
			for (String prefix : prefixes) {
				if (name.startsWith(prefix)) {
					names.add("/dev/" + name);
				}
			}
		}
		return names;
	}

	/**
	 * An empty list splits into one empty string, which is removed, so "" gives an empty set to
	 * match a machine with no ports.
	 */
	private static Set<String> lines(String list) {
		Set<String> names = new HashSet<String>(Arrays.asList(list.split("\n")));
		names.remove("");
		return names;
	}
}
