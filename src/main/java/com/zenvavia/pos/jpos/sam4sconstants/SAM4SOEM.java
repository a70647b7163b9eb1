package com.zenvavia.pos.jpos.sam4sconstants;

/**
 * Paths of the files that every part of the program shares: the JavaPOS XML registry and the
 * list of logical device names, both in the user's home folder.
 */
public class SAM4SOEM {

	public static final String STR_XML_CONFIG_PATH = System.getenv("HOME") + "/sam4sjpos.xml";

	public static final String STR_LDN_XML_CONFIG_PATH = System.getenv("HOME") + "/sam4sjposLDN.xml";
}
