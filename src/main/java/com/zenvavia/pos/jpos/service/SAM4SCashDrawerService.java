package com.zenvavia.pos.jpos.service;

import jpos.JposException;
import jpos.services.CashDrawerService114;

/**
 * JavaPOS cash drawer service. The drawers hang on the printer that the entry's InstalledDevice
 * names; PowerNotify picks the drawer to open: 0x01 drawer 1 (Pin #2), 0x02 drawer 2 (Pin #5).
 */
public class SAM4SCashDrawerService extends SAM4SBaseService implements CashDrawerService114 {

	public SAM4SCashDrawerService() {
		super("CashDrawer");
	}

	public void openDrawer() throws JposException {
		m_IOutil.m_UseCashDrawer1 = (Sam4sIOutil.powerNotify & 0x01) != 0;
		m_IOutil.m_UseCashDrawer2 = (Sam4sIOutil.powerNotify & 0x02) != 0;
		m_IOutil.OpenDrawerA(0, 0);
		m_IOutil.OpenDrawerB(0, 0);
	}

	public boolean getCapStatus() throws JposException {
		return false;
	}

	public boolean getCapStatusMultiDrawerDetect() throws JposException {
		return false;
	}

	public boolean getDrawerOpened() throws JposException {
		return false;
	}

	public void waitForDrawerClose(int arg0, int arg1, int arg2, int arg3) throws JposException {
		notSupported();
	}
}
