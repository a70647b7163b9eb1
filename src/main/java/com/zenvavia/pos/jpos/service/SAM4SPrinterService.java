/*
 * Implements the JavaPOS POS printer interface by queueing work on the Sam4sIOutil that
 * SAM4SBaseService creates with the "POSPrinter" category. The print calls and cutPaper turn their
 * arguments into a type code and a string for AddOutputData, and transactionPrint switches holding
 * on or off through SetTransactionMode. Open, claim and enable come from the base class. The
 * journal line height set here is added to each cut request. Every capability getter reports false
 * or 0, most other getters return constants, and the remaining setters and methods throw through
 * notSupported.
 */
package com.zenvavia.pos.jpos.service;

import jpos.JposException;
import jpos.services.POSPrinterService114;

/**
 * JavaPOS POS printer service. Printing goes through Sam4sIOutil's output queue: type 1 is text,
 * 2 an image, 4 a cut, and a barcode type (257 to 273) a barcode.
 */
public class SAM4SPrinterService extends SAM4SBaseService implements POSPrinterService114 {

	/**
	 * The drawers to kick with the next cut: 0 none, 1, 2, 3 both.
	 */
	private int m_JrnLineHeight = 0;
	/**
	 * Stored by setJrnLineSpacing and returned by getJrnLineSpacing; nothing else in this class
	 * reads it.
	 */
	private int m_JrnLineSpacing = 0;

	/**
	 * The category string goes to the base constructor, which builds this instance's own
	 * Sam4sIOutil with it.
	 */
	public SAM4SPrinterService() {
		super("POSPrinter");
	}

	/**
	 * The station is not passed on; the text is queued as type 1 whichever station the caller
	 * names.
	 */
	public void printNormal(int station, String data) throws JposException {
		m_IOutil.AddOutputData(1, data);
	}

	/**
	 * Queues exactly as printNormal does, type 1 with the data, so immediate output takes the same
	 * queue path.
	 */
	public void printImmediate(int station, String data) throws JposException {
		m_IOutil.AddOutputData(1, data);
	}

	/**
	 * The callers pass the barcode type as the first argument.
	 */
	public void printBarCode(int station, String data, int symbology, int height, int width, int alignment,
			int textPosition) throws JposException {
		// Symbology, height, width, alignment and text position are dropped. Only the station
		// value, used as the type code, and the data reach the queue; for example
		// printBarCode(257, "12345", ...) queues type 257 with "12345".
		m_IOutil.AddOutputData(station, data);
	}

	/**
	 * The file name itself is queued as type 2; station, width and alignment are not passed on.
	 */
	public void printBitmap(int station, String fileName, int width, int alignment) throws JposException {
		m_IOutil.AddOutputData(2, fileName);
	}

	/**
	 * 0 cuts, 1 feeds and cuts; the drawers set through setJrnLineHeight open with it.
	 */
	public void cutPaper(int percentage) throws JposException {
		// The data is the percentage, an equals sign and the current journal line height. For
		// example, cutPaper(1) after setJrnLineHeight(3) queues type 4 with "1=3". The height is
		// read at call time, so it must be set before the cut.
		m_IOutil.AddOutputData(4, percentage + "=" + m_JrnLineHeight);
	}

	/**
	 * Returns the last value set, or 0 when none has been set.
	 */
	public int getJrnLineHeight() throws JposException {
		return m_JrnLineHeight;
	}

	/**
	 * Only stores the value. It takes effect when the next cutPaper builds its data string, and it
	 * stays in force for later cuts until it is changed.
	 */
	public void setJrnLineHeight(int jrnLineHeight) throws JposException {
		m_JrnLineHeight = jrnLineHeight;
	}

	public int getJrnLineSpacing() throws JposException {
		return m_JrnLineSpacing;
	}

	public void setJrnLineSpacing(int jrnLineSpacing) throws JposException {
		m_JrnLineSpacing = jrnLineSpacing;
	}

	/**
	 * The callers pass 1 to start holding output and 0 to print what was held.
	 */
	public void transactionPrint(int station, int control) throws JposException {
		// Only the station picks the mode: 1 turns holding on and any other value turns it off.
		// The control argument is not used, so transactionPrint(1, anything) passes true.
		m_IOutil.SetTransactionMode(station == 1);
	}

	/**
	 * Reads the Sam4sIOutil field directly, while setAsyncMode goes through SetAsyncMode, so the
	 * getter shows whatever that method left in the field.
	 */
	public boolean getAsyncMode() throws JposException {
		return m_IOutil.m_Asyncmode;
	}

	public void setAsyncMode(boolean asyncMode) throws JposException {
		m_IOutil.SetAsyncMode(asyncMode);
	}

	/**
	 * The insertion, removal, print side, clearing and ruled line methods from here to endRemoval
	 * all throw JPOS_E_ILLEGAL through notSupported.
	 */
	public void beginInsertion(int arg0) throws JposException {
		notSupported();
	}

	public void beginRemoval(int arg0) throws JposException {
		notSupported();
	}

	public void changePrintSide(int arg0) throws JposException {
		notSupported();
	}

	/**
	 * Throws like its neighbours; this call does not touch the Sam4sIOutil queue.
	 */
	public void clearOutput() throws JposException {
		notSupported();
	}

	public void clearPrintArea() throws JposException {
		notSupported();
	}

	public void drawRuledLine(int arg0, String arg1, int arg2, int arg3, int arg4, int arg5) throws JposException {
		notSupported();
	}

	public void endInsertion() throws JposException {
		notSupported();
	}

	public void endRemoval() throws JposException {
		notSupported();
	}

	/**
	 * Every capability getter from here through getCapTransaction returns false or 0, so a caller
	 * that checks capabilities first sees none of these features offered.
	 */
	public int getCapCharacterSet() throws JposException {
		return 0;
	}

	public boolean getCapConcurrentJrnRec() throws JposException {
		return false;
	}

	public boolean getCapConcurrentJrnSlp() throws JposException {
		return false;
	}

	public boolean getCapConcurrentPageMode() throws JposException {
		return false;
	}

	public boolean getCapConcurrentRecSlp() throws JposException {
		return false;
	}

	public boolean getCapCoverSensor() throws JposException {
		return false;
	}

	public boolean getCapJrn2Color() throws JposException {
		return false;
	}

	public boolean getCapJrnBold() throws JposException {
		return false;
	}

	public int getCapJrnCartridgeSensor() throws JposException {
		return 0;
	}

	/**
	 * Color capabilities are integer bit sets, so 0 means no color is offered.
	 */
	public int getCapJrnColor() throws JposException {
		return 0;
	}

	public boolean getCapJrnDhigh() throws JposException {
		return false;
	}

	public boolean getCapJrnDwide() throws JposException {
		return false;
	}

	public boolean getCapJrnDwideDhigh() throws JposException {
		return false;
	}

	public boolean getCapJrnEmptySensor() throws JposException {
		return false;
	}

	public boolean getCapJrnItalic() throws JposException {
		return false;
	}

	public boolean getCapJrnNearEndSensor() throws JposException {
		return false;
	}

	public boolean getCapJrnPresent() throws JposException {
		return false;
	}

	public boolean getCapJrnUnderline() throws JposException {
		return false;
	}

	/**
	 * Matches getMapCharacterSet below, which also returns false, while setMapCharacterSet throws.
	 */
	public boolean getCapMapCharacterSet() throws JposException {
		return false;
	}

	public boolean getCapRec2Color() throws JposException {
		return false;
	}

	public boolean getCapRecBarCode() throws JposException {
		return false;
	}

	public boolean getCapRecBitmap() throws JposException {
		return false;
	}

	public boolean getCapRecBold() throws JposException {
		return false;
	}

	public int getCapRecCartridgeSensor() throws JposException {
		return 0;
	}

	public int getCapRecColor() throws JposException {
		return 0;
	}

	public boolean getCapRecDhigh() throws JposException {
		return false;
	}

	public boolean getCapRecDwide() throws JposException {
		return false;
	}

	public boolean getCapRecDwideDhigh() throws JposException {
		return false;
	}

	public boolean getCapRecEmptySensor() throws JposException {
		return false;
	}

	public boolean getCapRecItalic() throws JposException {
		return false;
	}

	public boolean getCapRecLeft90() throws JposException {
		return false;
	}

	public int getCapRecMarkFeed() throws JposException {
		return 0;
	}

	public boolean getCapRecNearEndSensor() throws JposException {
		return false;
	}

	public boolean getCapRecPageMode() throws JposException {
		return false;
	}

	public boolean getCapRecPapercut() throws JposException {
		return false;
	}

	public boolean getCapRecPresent() throws JposException {
		return false;
	}

	public boolean getCapRecRight90() throws JposException {
		return false;
	}

	public boolean getCapRecRotate180() throws JposException {
		return false;
	}

	public int getCapRecRuledLine() throws JposException {
		return 0;
	}

	public boolean getCapRecStamp() throws JposException {
		return false;
	}

	public boolean getCapRecUnderline() throws JposException {
		return false;
	}

	public boolean getCapSlp2Color() throws JposException {
		return false;
	}

	public boolean getCapSlpBarCode() throws JposException {
		return false;
	}

	public boolean getCapSlpBitmap() throws JposException {
		return false;
	}

	public boolean getCapSlpBold() throws JposException {
		return false;
	}

	public boolean getCapSlpBothSidesPrint() throws JposException {
		return false;
	}

	public int getCapSlpCartridgeSensor() throws JposException {
		return 0;
	}

	/**
	 * The slip station reports no features at all, the same as the journal and receipt capability
	 * getters above.
	 */
	public int getCapSlpColor() throws JposException {
		return 0;
	}

	public boolean getCapSlpDhigh() throws JposException {
		return false;
	}

	public boolean getCapSlpDwide() throws JposException {
		return false;
	}

	public boolean getCapSlpDwideDhigh() throws JposException {
		return false;
	}

	public boolean getCapSlpEmptySensor() throws JposException {
		return false;
	}

	public boolean getCapSlpFullslip() throws JposException {
		return false;
	}

	public boolean getCapSlpItalic() throws JposException {
		return false;
	}

	public boolean getCapSlpLeft90() throws JposException {
		return false;
	}

	public boolean getCapSlpNearEndSensor() throws JposException {
		return false;
	}

	public boolean getCapSlpPageMode() throws JposException {
		return false;
	}

	public boolean getCapSlpPresent() throws JposException {
		return false;
	}

	public boolean getCapSlpRight90() throws JposException {
		return false;
	}

	public boolean getCapSlpRotate180() throws JposException {
		return false;
	}

	public int getCapSlpRuledLine() throws JposException {
		return 0;
	}

	public boolean getCapSlpUnderline() throws JposException {
		return false;
	}

	public boolean getCapTransaction() throws JposException {
		return false;
	}

	/**
	 * From here to getSlpSidewaysMaxLines, the getters return fixed values (0, false or an empty
	 * string), read no device state and never throw.
	 */
	public int getCartridgeNotify() throws JposException {
		return 0;
	}

	/**
	 * The character set is fixed at 0 with an empty list, and setCharacterSet throws, so it cannot
	 * be changed through this service.
	 */
	public int getCharacterSet() throws JposException {
		return 0;
	}

	public String getCharacterSetList() throws JposException {
		return "";
	}

	public boolean getCoverOpen() throws JposException {
		return false;
	}

	/**
	 * The error getters stay at 0 and an empty string; nothing in this class records an error
	 * station, level or text.
	 */
	public int getErrorLevel() throws JposException {
		return 0;
	}

	public int getErrorStation() throws JposException {
		return 0;
	}

	public String getErrorString() throws JposException {
		return "";
	}

	public boolean getFlagWhenIdle() throws JposException {
		return false;
	}

	public String getFontTypefaceList() throws JposException {
		return "";
	}

	public int getJrnCartridgeState() throws JposException {
		return 0;
	}

	public int getJrnCurrentCartridge() throws JposException {
		return 0;
	}

	public boolean getJrnEmpty() throws JposException {
		return false;
	}

	public boolean getJrnLetterQuality() throws JposException {
		return false;
	}

	public int getJrnLineChars() throws JposException {
		return 0;
	}

	public String getJrnLineCharsList() throws JposException {
		return "";
	}

	public int getJrnLineWidth() throws JposException {
		return 0;
	}

	public boolean getJrnNearEnd() throws JposException {
		return false;
	}

	public boolean getMapCharacterSet() throws JposException {
		return false;
	}

	public int getMapMode() throws JposException {
		return 0;
	}

	/**
	 * No output ID is handed out, so this stays 0 after any print call.
	 */
	public int getOutputID() throws JposException {
		return 0;
	}

	/**
	 * The page mode getters return 0 or empty strings, and every page mode setter below throws.
	 */
	public String getPageModeArea() throws JposException {
		return "";
	}

	public int getPageModeDescriptor() throws JposException {
		return 0;
	}

	public int getPageModeHorizontalPosition() throws JposException {
		return 0;
	}

	public String getPageModePrintArea() throws JposException {
		return "";
	}

	public int getPageModePrintDirection() throws JposException {
		return 0;
	}

	public int getPageModeStation() throws JposException {
		return 0;
	}

	public int getPageModeVerticalPosition() throws JposException {
		return 0;
	}

	public String getRecBarCodeRotationList() throws JposException {
		return "";
	}

	public String getRecBitmapRotationList() throws JposException {
		return "";
	}

	public int getRecCartridgeState() throws JposException {
		return 0;
	}

	public int getRecCurrentCartridge() throws JposException {
		return 0;
	}

	public boolean getRecEmpty() throws JposException {
		return false;
	}

	public boolean getRecLetterQuality() throws JposException {
		return false;
	}

	public int getRecLineChars() throws JposException {
		return 0;
	}

	public String getRecLineCharsList() throws JposException {
		return "";
	}

	/**
	 * The receipt line getters are fixed at 0 and their setters below throw; only the journal line
	 * height and spacing hold values in this class.
	 */
	public int getRecLineHeight() throws JposException {
		return 0;
	}

	public int getRecLineSpacing() throws JposException {
		return 0;
	}

	public int getRecLineWidth() throws JposException {
		return 0;
	}

	public int getRecLinesToPaperCut() throws JposException {
		return 0;
	}

	public boolean getRecNearEnd() throws JposException {
		return false;
	}

	public int getRecSidewaysMaxChars() throws JposException {
		return 0;
	}

	public int getRecSidewaysMaxLines() throws JposException {
		return 0;
	}

	public int getRotateSpecial() throws JposException {
		return 0;
	}

	public String getSlpBarCodeRotationList() throws JposException {
		return "";
	}

	public String getSlpBitmapRotationList() throws JposException {
		return "";
	}

	public int getSlpCartridgeState() throws JposException {
		return 0;
	}

	public int getSlpCurrentCartridge() throws JposException {
		return 0;
	}

	/**
	 * The slip state getters are constants, like the receipt and journal ones above.
	 */
	public boolean getSlpEmpty() throws JposException {
		return false;
	}

	public boolean getSlpLetterQuality() throws JposException {
		return false;
	}

	public int getSlpLineChars() throws JposException {
		return 0;
	}

	public String getSlpLineCharsList() throws JposException {
		return "";
	}

	public int getSlpLineHeight() throws JposException {
		return 0;
	}

	public int getSlpLineSpacing() throws JposException {
		return 0;
	}

	public int getSlpLineWidth() throws JposException {
		return 0;
	}

	public int getSlpLinesNearEndToEnd() throws JposException {
		return 0;
	}

	public int getSlpMaxLines() throws JposException {
		return 0;
	}

	public boolean getSlpNearEnd() throws JposException {
		return false;
	}

	public int getSlpPrintSide() throws JposException {
		return 0;
	}

	public int getSlpSidewaysMaxChars() throws JposException {
		return 0;
	}

	public int getSlpSidewaysMaxLines() throws JposException {
		return 0;
	}

	/**
	 * From markFeed to validateData, every method throws JPOS_E_ILLEGAL through notSupported,
	 * including each setter whose getter above returns a constant.
	 */
	public void markFeed(int arg0) throws JposException {
		notSupported();
	}

	public void pageModePrint(int arg0) throws JposException {
		notSupported();
	}

	public void printMemoryBitmap(int arg0, byte[] arg1, int arg2, int arg3, int arg4) throws JposException {
		notSupported();
	}

	public void printTwoNormal(int arg0, String arg1, String arg2) throws JposException {
		notSupported();
	}

	public void rotatePrint(int arg0, int arg1) throws JposException {
		notSupported();
	}

	/**
	 * Bitmaps cannot be registered ahead of time; printBitmap queues a file name instead.
	 */
	public void setBitmap(int arg0, int arg1, String arg2, int arg3, int arg4) throws JposException {
		notSupported();
	}

	public void setCartridgeNotify(int arg0) throws JposException {
		notSupported();
	}

	public void setCharacterSet(int arg0) throws JposException {
		notSupported();
	}

	public void setFlagWhenIdle(boolean arg0) throws JposException {
		notSupported();
	}

	public void setJrnCurrentCartridge(int arg0) throws JposException {
		notSupported();
	}

	public void setJrnLetterQuality(boolean arg0) throws JposException {
		notSupported();
	}

	public void setJrnLineChars(int arg0) throws JposException {
		notSupported();
	}

	/**
	 * Logos cannot be set; this throws like the other setters.
	 */
	public void setLogo(int arg0, String arg1) throws JposException {
		notSupported();
	}

	public void setMapCharacterSet(boolean arg0) throws JposException {
		notSupported();
	}

	public void setMapMode(int arg0) throws JposException {
		notSupported();
	}

	public void setPageModeHorizontalPosition(int arg0) throws JposException {
		notSupported();
	}

	public void setPageModePrintArea(String arg0) throws JposException {
		notSupported();
	}

	public void setPageModePrintDirection(int arg0) throws JposException {
		notSupported();
	}

	public void setPageModeStation(int arg0) throws JposException {
		notSupported();
	}

	public void setPageModeVerticalPosition(int arg0) throws JposException {
		notSupported();
	}

	public void setRecCurrentCartridge(int arg0) throws JposException {
		notSupported();
	}

	public void setRecLetterQuality(boolean arg0) throws JposException {
		notSupported();
	}

	public void setRecLineChars(int arg0) throws JposException {
		notSupported();
	}

	/**
	 * Unlike setJrnLineHeight, which stores the value that cutPaper sends, the receipt line height
	 * cannot be set.
	 */
	public void setRecLineHeight(int arg0) throws JposException {
		notSupported();
	}

	public void setRecLineSpacing(int arg0) throws JposException {
		notSupported();
	}

	public void setRotateSpecial(int arg0) throws JposException {
		notSupported();
	}

	public void setSlpCurrentCartridge(int arg0) throws JposException {
		notSupported();
	}

	public void setSlpLetterQuality(boolean arg0) throws JposException {
		notSupported();
	}

	public void setSlpLineChars(int arg0) throws JposException {
		notSupported();
	}

	public void setSlpLineHeight(int arg0) throws JposException {
		notSupported();
	}

	public void setSlpLineSpacing(int arg0) throws JposException {
		notSupported();
	}

	/**
	 * Throws instead of reporting whether the data is valid, so a caller that validates before
	 * printing gets JPOS_E_ILLEGAL.
	 */
	public void validateData(int arg0, String arg1) throws JposException {
		notSupported();
	}
}
