/*
 * Provides the JavaPOS methods that the printer and cash drawer services share, passing them on to
 * the Sam4sIOutil that each instance creates in its constructor. Open, claim, release, close and
 * health checks call that object's methods, and most properties read or write its fields directly.
 * Power notify and power state are static fields of Sam4sIOutil, so every service instance shares
 * them. Statistics, firmware, direct I/O and setting freeze events all throw through notSupported.
 */
package com.zenvavia.pos.jpos.service;

import jpos.JposConst;
import jpos.JposException;
import jpos.loader.JposServiceInstance;
import jpos.services.EventCallbacks;

/**
 * What the printer and cash drawer services share: each holds its own Sam4sIOutil, made with its
 * category, and hands the common methods and properties on to it.
 */
public abstract class SAM4SBaseService implements JposServiceInstance, JposConst {

	/**
	 * Created once per service instance. The factory sets its registry entry before the service is
	 * opened, and the subclasses queue their work on it.
	 */
	protected Sam4sIOutil m_IOutil;

	protected SAM4SBaseService(String strCategory) {
		m_IOutil = new Sam4sIOutil(strCategory);
	}

	/**
	 * Used by every unsupported operation here and in the subclasses; it throws a JposException
	 * with JPOS_E_ILLEGAL and a fixed message.
	 */
	protected void notSupported() throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "Not supported by this device");
	}

	/**
	 * Does nothing; the Sam4sIOutil stays with this instance.
	 */
	public void deleteInstance() throws JposException {
	}

	public void open(String logicalName, EventCallbacks cb) throws JposException {
		m_IOutil.open(logicalName, cb);
	}

	public void claim(int timeout) throws JposException {
		m_IOutil.claim(timeout);
	}

	public void release() throws JposException {
		m_IOutil.release();
	}

	public void close() throws JposException {
		m_IOutil.close();
	}

	public void checkHealth(int level) throws JposException {
		// The level argument is not passed on, so every level runs the same CheckHealth.
		m_IOutil.CheckHealth();
	}

	public int getState() throws JposException {
		return m_IOutil.state;
	}

	public boolean getClaimed() throws JposException {
		return m_IOutil.claimed;
	}

	public boolean getDeviceEnabled() throws JposException {
		return m_IOutil.deviceEnabled;
	}

	/**
	 * Only sets the field; no method of Sam4sIOutil is called here.
	 */
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		m_IOutil.deviceEnabled = deviceEnabled;
	}

	public String getCheckHealthText() throws JposException {
		return m_IOutil.checkHealthText;
	}

	public String getDeviceServiceDescription() throws JposException {
		return m_IOutil.deviceServiceDescription;
	}

	/**
	 * Declared without a throws clause, so CELLIX40Help can read the version from a new instance
	 * without handling JposException.
	 */
	public int getDeviceServiceVersion() {
		return m_IOutil.deviceServiceVersion;
	}

	public String getPhysicalDeviceDescription() throws JposException {
		return m_IOutil.physicalDeviceDescription;
	}

	public String getPhysicalDeviceName() throws JposException {
		return m_IOutil.physicalDeviceName;
	}

	/**
	 * This is a static field, so a value set through one instance is seen by all instances.
	 * SAM4SCashDrawerService.openDrawer reads its two low bits to pick the drawers.
	 */
	public int getPowerNotify() throws JposException {
		return Sam4sIOutil.powerNotify;
	}

	public void setPowerNotify(int powerNotify) throws JposException {
		Sam4sIOutil.powerNotify = powerNotify;
	}

	public int getPowerState() throws JposException {
		return Sam4sIOutil.powerState;
	}

	/**
	 * Reports no power-reporting capability, though the power notify value can still be set and
	 * read.
	 */
	public int getCapPowerReporting() throws JposException {
		return 0;
	}

	public boolean getFreezeEvents() throws JposException {
		return false;
	}

	public void setFreezeEvents(boolean freezeEvents) throws JposException {
		notSupported();
	}

	public void directIO(int command, int[] data, Object object) throws JposException {
		notSupported();
	}

	public boolean getCapStatisticsReporting() throws JposException {
		return false;
	}

	public boolean getCapUpdateStatistics() throws JposException {
		return false;
	}

	public void resetStatistics(String statisticsBuffer) throws JposException {
		notSupported();
	}

	public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
		notSupported();
	}

	public void updateStatistics(String statisticsBuffer) throws JposException {
		notSupported();
	}

	public boolean getCapCompareFirmwareVersion() throws JposException {
		return false;
	}

	public boolean getCapUpdateFirmware() throws JposException {
		return false;
	}

	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
		notSupported();
	}

	public void updateFirmware(String firmwareFileName) throws JposException {
		notSupported();
	}
}
