package com.zenvavia.pos.jpos.application;

/**
 * One held print job: its data type and the data to print.
 */
public class DataQueue {

	public int m_DataType;
	public String m_PrintData;

	public DataQueue(int dataType, String printData) {
		m_DataType = dataType;
		m_PrintData = printData;
	}
}
