/*
 * A text field for an IPv4 address that checks its trimmed text as four dotted decimal numbers.
 */
package com.zenvavia.pos.jpos.application;

import javax.swing.JTextField;

/**
 * Text field for an IPv4 address: four dot-separated numbers from 0 to 255.
 */
public class IPTextField extends JTextField {

	public IPTextField() {
		super(15);
	}

	public boolean isFieldEmpty() {
		return getIPString().isEmpty();
	}

	public boolean isInputValid() {
		// The limit -1 keeps trailing empty parts, so "1.2.3." splits into four parts, and its
		// last, empty part fails the pattern.
		String parts[] = getIPString().split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	public String getIPString() {
		return getText().trim();
	}
}
