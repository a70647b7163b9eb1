/*
 * A document that refuses any insertion that would make it longer than a fixed limit.
 */
package com.zenvavia.pos.jpos.application;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document that takes no text past its limit.
 */
public class JTextFieldLimit extends PlainDocument {

	private int limit;

	public JTextFieldLimit(int limit) {
		this.limit = limit;
	}

	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		// An insertion is taken whole or dropped, never cut short. With a limit of 15 and 12
		// characters present, inserting "abcd" gives 16 and is rejected, while "abc" fits.
		if (str != null && getLength() + str.length() <= limit) {
			super.insertString(offset, str, attr);
		}
	}
}
