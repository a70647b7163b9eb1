/*
 * Turns a JavaPOS registry entry into a service object of one of this package's service classes.
 */
package com.zenvavia.pos.jpos.service;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * Creates the service that a registry entry's serviceClass names and hands the entry to its
 * Sam4sIOutil.
 */
public class SAM4SJposServiceInstanceFactory implements JposServiceInstanceFactory {

	/**
	 * The entry needs a serviceClass property naming a SAM4SBaseService subclass that has a public
	 * no-argument constructor. A missing property, an unknown class or a class of the wrong type
	 * all end in the catch, which raises JPOS_E_NOSERVICE and keeps the cause. The entry is handed
	 * over before returning, so it is in place when open is called.
	 */
	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
		try {
			String serviceClass = entry.getPropertyValue("serviceClass").toString();
			SAM4SBaseService service = (SAM4SBaseService) Class.forName(serviceClass).newInstance();
			service.m_IOutil.setJposEntry(entry);
			return service;
		} catch (Exception e) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not create the service of " + logicalName, e);
		}
	}
}
