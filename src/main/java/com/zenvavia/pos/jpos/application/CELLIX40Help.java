package com.zenvavia.pos.jpos.application;

import com.zenvavia.pos.jpos.service.SAM4SPrinterService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Help > "JPOS Set Information": the program's name and the version of its JavaPOS service.
 */
public class CELLIX40Help implements ActionListener {

	private JFrame m_frame;

	public CELLIX40Help(JFrame frame) {
		m_frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		SAM4SPrinterService service = new SAM4SPrinterService();
		// JavaPOS versions read as major * 1000000 + minor * 1000 + build, so 1014000 is 1.14.0.
		int version = service.getDeviceServiceVersion();
		String message = "SAM4S JPOS Set\n\nJavaPOS Service Version " + version / 1000000 + "." + version / 1000 % 1000 + "."
				+ version % 1000;
		JOptionPane.showMessageDialog(m_frame, message, "JPOS Set Information", JOptionPane.INFORMATION_MESSAGE);
	}
}
