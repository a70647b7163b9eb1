/*
 * Stand-in for macOS's own com.apple.eawt.Application, which no package registry serves for
 * other systems. There is no dock here, so setting its icon does nothing.
 */
package com.apple.eawt;

import java.awt.Image;

public class Application {

	private static final Application application = new Application();

	public static Application getApplication() {
		return application;
	}

	public void setDockIconImage(Image image) {
	}
}
