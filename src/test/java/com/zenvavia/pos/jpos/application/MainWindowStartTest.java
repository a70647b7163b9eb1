/*
 * Starts the main window on a registry with one printer and one cash drawer, and with no LDN file,
 * then checks what the first start builds from the registry. secondStartExits starts SecondStart
 * in a separate JVM while this JVM's window is open, and checks that the second start is refused
 * with a message. The help test only reads the message behind a menu item.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import javax.swing.JMenuBar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The first start creates the LDN list and shows the tree, toolbar, menus and device table
 * for the devices of the registry.
 */
public class MainWindowStartTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.freshHome();
		Gui.printer("Printer1", "ELLIX40_1");
		Gui.register("Drawer1", "ELLIXCD_1", false, "InstalledDevice", "ELLIX40_1", "DeviceModal", "ELLIX40");
		// The LDN file is deleted after registering, so the start has to create it; the first test
		// expects an empty LDNs element.
		new java.io.File(Gui.HOME, "sam4sjposLDN.xml").delete();
		Gui.startMainWindow();
	}

	@Test
	public void showsTheDevicesOfTheRegistry() throws Exception {
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><LDNs>\n\n</LDNs>", Gui.ldnFile());
		assertEquals(Arrays.asList("ELLIX40_1"), Gui.treeChildren("POS Printer"));
		assertEquals(Arrays.asList("ELLIXCD_1"), Gui.treeChildren("Cash Drawer"));
		// The device table lists the printer ELLIX40_1 but not the drawer ELLIXCD_1.
		assertEquals(Arrays.asList("ELLIX40_1"), Gui.column(CELLIX40DeviceManager.deviceModel));
		JMenuBar bar = CELLIX40DeviceManager.frame.getJMenuBar();
		assertEquals("File Tools Help", bar.getMenu(0).getText() + " " + bar.getMenu(1).getText() + " "
				+ bar.getMenu(2).getText());
		// Counts the buttons that have a tooltip; there must be six.
		assertEquals(6, Gui.all(javax.swing.JButton.class, b -> b.getToolTipText() != null).size());
	}

	/** A second start says that the program is already running, and exits. */
	@Test
	public void secondStartExits() throws Exception {
		// The child uses the same java binary and class path as this JVM. Its error stream is
		// merged into its output, so one stream holds everything it prints.
		Process second = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), SecondStart.class.getName()).redirectErrorStream(true).start();
		// The 60-second bound makes a child that never exits fail the test instead of hanging it.
		assertTrue(second.waitFor(60, TimeUnit.SECONDS));
		String output = new String(Gui.readAll(second.getInputStream()), StandardCharsets.UTF_8);
		assertTrue(output, output.contains("MESSAGE SAM4S JPOS Set Program is already running."));
		// The refused start still exits with status 0.
		assertEquals(0, second.exitValue());
	}

	/** Starts the program as its main does, printing and closing each message box it shows. */
	public static class SecondStart {
		public static void main(String[] args) throws Exception {
			// Each JDialog that opens is treated as a JOptionPane box. Its message is printed for
			// the parent to find, and disposing the dialog releases the call that showed it.
			Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
				Window window = ((WindowEvent) event).getWindow();
				if (event.getID() == WindowEvent.WINDOW_OPENED && window instanceof JDialog) {
					JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					System.out.println("MESSAGE " + pane.getMessage());
					window.dispose();
				}
			}, AWTEvent.WINDOW_EVENT_MASK);
			// main is called exactly as a real start would call it, so the already-running check
			// runs unchanged.
			CELLIX40DeviceManager.main(args);
		}
	}

	@Test
	public void helpNamesTheServiceVersion() throws Exception {
		Gui.menu("Help", "JPOS Set Information");
		assertTrue(Gui.answer("OK").contains("JavaPOS Service Version 1.14.0"));
	}
}
