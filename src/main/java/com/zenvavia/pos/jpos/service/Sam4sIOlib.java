/*
 * Declares, as a JNA Library interface, the native calls the printer service makes. JNA binds each
 * method by its name to an exported function of the library the interface is loaded for. Pointer
 * parameters carry raw native memory, with an int size beside most buffers. The int results come
 * back unchanged from native code.
 */
package com.zenvavia.pos.jpos.service;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;

/**
 * JNA binding of the printer library (libSAM4SCommu.so, SAM4SCommu.dll).
 */
public interface Sam4sIOlib extends Library {

	/**
	 * JNA calls callback from native code after it is passed to SAM4S_OnPrinterError. The Java
	 * object has to stay reachable while it is registered, or JNA may free the native stub.
	 */
	interface PrinterStatusCallback extends Callback {
		void callback(int status);
	}

	int GetAvailableSerialPorts(Pointer buffer);

	int GetAvailableParallelPorts(Pointer buffer);

	/**
	 * The Pointer returned here is of the same type the other SAM4S_ calls take as their device
	 * argument.
	 */
	Pointer SAM4S_CreateDevicePointer(Pointer deviceInfo, int size);

	void SAM4S_DestroyDevicePointer(Pointer device);

	void SAM4S_DestroyHardwareDetector(Pointer detector);

	void SAM4S_OnPrinterError(Pointer device, PrinterStatusCallback callback);

	int SAM4S_GetPrinterStatus(Pointer device);

	int SAM4S_GetLastError(Pointer device);

	int SAM4S_WriteData(Pointer device, Pointer data, int size);

	int SAM4S_PrintText(Pointer device, Pointer text, int size, int lineFeed);

	int SAM4S_PrintBarcode(Pointer device, int type, Pointer data, int size);

	int SAM4S_PrintImage(Pointer device, Pointer fileName);

	int SAM4S_IsBMPSupported(Pointer device, Pointer fileName);

	int SAM4S_CutPaper(Pointer device);

	int SAM4S_FeedAndCutPaper(Pointer device);

	int SAM4S_OpenCashDrawerA(Pointer device, int onTime, int offTime);

	int SAM4S_OpenCashDrawerB(Pointer device, int onTime, int offTime);
}
