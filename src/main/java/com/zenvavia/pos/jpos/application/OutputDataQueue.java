package com.zenvavia.pos.jpos.application;

import java.util.ArrayList;
import java.util.List;

/**
 * Print jobs held in the order they were added, until they are printed or cleared.
 */
public class OutputDataQueue {

	private List<DataQueue> m_Queue = new ArrayList<DataQueue>();

	public void addOutputData(String data, int type) {
		m_Queue.add(new DataQueue(type, data));
	}

	public DataQueue get(int index) {
		return m_Queue.get(index);
	}

	public int getSize() {
		return m_Queue.size();
	}

	public void clear() {
		m_Queue.clear();
	}
}
