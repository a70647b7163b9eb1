/*
 * Drives a receipt printer and its cash drawers through a native communication library loaded with
 * JNA, and offers JavaPOS-style open, claim, release and close calls alongside text, image,
 * barcode, cut and drawer output. open loads the library, setJposEntry fills the bus, type, path
 * and model fields from the registry, and claim turns those fields into a descriptor, creates the
 * native device pointer and writes an init sequence. Output enters through AddOutputData: in
 * transaction mode each item is queued and later flushed in order by SetTransactionMode(false),
 * and otherwise PrintData sends it at once according to its numeric data type. The library handle,
 * the hardware pointer and several JavaPOS result fields are static, so every instance shares
 * them, while each instance has its own device pointer. A status callback registered during claim
 * shows printer status in rate-limited dialogs.
 */
package com.zenvavia.pos.jpos.service;

import com.zenvavia.pos.jpos.application.DataQueue;
import com.zenvavia.pos.jpos.application.OutputDataQueue;
import com.zenvavia.pos.jpos.sam4sconstants.SAM4SConstant;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.File;
import java.util.Enumeration;

import javax.swing.JOptionPane;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;

public class Sam4sIOutil implements JposConst, SAM4SConstant 
{
	protected static  int printCount = 0;
	protected EventCallbacks         eventCallbacks            = null;
	protected String                 checkHealthText           = "";
	protected boolean                claimed                   = false;
	protected boolean                deviceEnabled             = false;
	protected String                 deviceServiceDescription  = "";
	protected int                    deviceServiceVersion      = 1014000;
	protected String                 physicalDeviceDescription = "";
	protected String                 physicalDeviceName        = "";
	/**
	 * Static like printCount, resultCode and resultCodeExtended, so these values are shared by
	 * every instance; open resets them for all instances at once.
	 */
	protected static int openResult                = 1; 
	protected static int powerNotify               = 0; 
	protected static int powerState                = 0; 
	protected int                    state                     = JPOS_S_CLOSED;
	protected static int resultCode = JPOS_SUCCESS;
	protected static int resultCodeExtended = 0;
	protected boolean 	autoDisable = false;
	protected JposEntry jposEntry 	= null;
	public boolean deviceOpen = false;
	public  String      os ;
	
	/**
	 * Shared JNA handle to the native library. It stays null until LoadLibrary runs from open or
	 * from a port-listing call, and every device call goes through it.
	 */
	public static Sam4sIOlib sam4slibObj = null;
	private static Pointer SAM4ShwPointer = null;
	/**
	 * Native handle for this instance's device. claim creates it and release destroys it; print,
	 * cut, drawer and status calls all pass it, so they need a successful claim first.
	 */
	private Pointer  objDevicePtr = null;
	
	
	private String Path  = null;
    private String deviceType = null;
    private String deviceBus = null;
    private String DeviceSerialNo = null;
    private String DeviceModel  = "ELLIX40";
    private String m_deviceCategory = null;
    /**
     * Starts as the working directory, which is where the Windows DLL is looked for. On Linux and
     * Mac, LoadLibrary overwrites it with /usr/lib/.
     */
    private static String dllpath = new File( "" ).getAbsolutePath( ) ;
    
	private int imgWidth = 0;
    private int imgHeight = 0;
    
	private OutputDataQueue m_PrintQueue;
    private int m_outputId;
    /**
     * Cash drawer pulse on and off times, 70 each by default. For the CashDrawer category they can
     * be replaced by OnTime and OffTime from the matching _Config registry entry.
     */
    private int m_CDOnTime = 70;
	private int m_CDOFFTime= 70;
	/**
	 * Set when the init write fails. While it is true, asynchronous output fires no status update
	 * event.
	 */
	private boolean bCommuFailed = false;
	public boolean m_UseCashDrawer1 = false;
	public boolean m_UseCashDrawer2 = false;
	public boolean m_UseBothCashDrawer = false;
	
	public boolean 	m_Asyncmode = false;
	public boolean m_Transactionmode = false;
	/**
	 * Cleared while a status dialog is open, so a status delivered during that time is not shown.
	 */
	private boolean bDisplayFlag = true;
	private int	nPrevErrCode = -1;
	long curr_timestamp = 0;
	long prev_timestamp = 0;
	/**
	 * RetryCommunication and PrintDataQueue both set this to false. Only the end of a queue flush
	 * sets it back to true.
	 */
	private boolean m_bNormalMode = true;
	
	
	/**
	 * The category decides how setJposEntry reads the registry: "CashDrawer" looks up the
	 * installed device by name, and any other value reads the entry's own properties.
	 */
	public Sam4sIOutil( String strCategory ) {
		 m_deviceCategory = strCategory;
		 m_PrintQueue = new OutputDataQueue();
		 m_outputId   = 0;
    }
	

	/**
	 * Picks the library file from os.name. Names containing "nux" or "Mac" load libSAM4SCommu.so
	 * from /usr/lib/, and every other name loads SAM4SCommu.dll from dllpath. Each call replaces
	 * the shared handle.
	 */
	private  static void LoadLibrary() 
	{
		String whichos = System.getProperty("os.name");
		
		if (whichos.indexOf("nux")>=0) {
			 dllpath = "/usr/lib/";
			 sam4slibObj= Native.loadLibrary(dllpath+"libSAM4SCommu.so", Sam4sIOlib.class) ;
		} else if(whichos.indexOf("Mac")>=0)  {
			 dllpath = "/usr/lib/"; 
			 sam4slibObj= Native.loadLibrary(dllpath+"libSAM4SCommu.so", Sam4sIOlib.class) ;
		} else {
			sam4slibObj= Native.loadLibrary(dllpath+"\\SAM4SCommu.dll", Sam4sIOlib.class);
		}
	}
	
	
	/**
	 * The library writes newline-separated port names into a zeroed 1024-byte buffer. Each name is
	 * copied back followed by a newline, so "A\nB" becomes "A\nB\n", and an empty list gives a
	 * single "\n" because splitting "" yields one empty element.
	 */
	public static String  GetParallelPortList() {
		Memory buff = new Memory (1024);
		buff.clear();
	 	String 	szPorts = "";
    	
    	// Saves the current handle so it can be put back after the temporary load.
    	Sam4sIOlib openLib = sam4slibObj;
    	LoadLibrary();
    	
    	sam4slibObj.GetAvailableParallelPorts(buff);
    	
    	// The library handle is cleared after listing unless a service had loaded it, so open() must
    	// load it again before any device call.
    	sam4slibObj = openLib;
		
    	String  		PortList = buff.getString(0);
    	String Port[] =  PortList.split("\n");
		
    	for ( int  i= 0; i < Port.length; i++ ) {
    		szPorts += Port[i];
			szPorts += "\n";
		}
    	
		
		return szPorts;
		
	}

	/**
	 * Works like GetParallelPortList but asks the library for serial ports.
	 */
	public static String  GetSerialPortList( ) {
		Memory buff = new Memory (1024);
		buff.clear();
	 	String 	szPorts = "";
    	
    	Sam4sIOlib openLib = sam4slibObj;
    	LoadLibrary();
    	
    	sam4slibObj.GetAvailableSerialPorts(buff);
    	
    	sam4slibObj = openLib;
		
    	String  		PortList = buff.getString(0);
    	String Port[] =  PortList.split("\n");
		
    	for ( int  i= 0; i < Port.length; i++ ) {
    		szPorts += Port[i];
			szPorts += "\n";
		}
    	
		
		return szPorts;
		
	}

	
	// The flag is cleared before it is checked, so the reclaim branch never runs.
	private void RetryCommunication() {
		
		m_bNormalMode = false;
		
		if ( m_bNormalMode ){
			try {
				claim( 0 );
			} catch (JposException e) {
				e.printStackTrace();
			}
		}
		else {
			System.out.println("Not Retrying the Communication");
		}
		
		
	}
	
	/**
	 * Sends one output item according to its type. Type 1 prints text, 2 prints the image file
	 * named by the data, 4 cuts and may open drawers, and 3, 257 to 265, 272 and 273 go to
	 * PrintBarCode with the type passed on. Any other type is dropped.
	 */
	private void PrintData( int DataType, String strPrintData ) {
			
		switch( DataType  ) {
		
			case 1:
				
				PrintText( strPrintData  );
				
				break;
				
			case 2:		
				PrintImage( strPrintData );
				
				break;
				
			case 4: {
			
					int nWhichCD = 0;
					try {
						// Data is either "<feedAndCut>" or "<feedAndCut>=<whichDrawer>"
						int nPos = strPrintData.indexOf("=");
						int nFeedAndCut = 0;
						// nPos > 0 needs at least one character before "=". For "1=3", the cut
						// value is 1 and drawer code 3 selects both drawers. A non-numeric part
						// throws NumberFormatException, which the JposException catch does not
						// handle, so it reaches the caller.
						if ( nPos > 0 ) {
							String strFeedValue = strPrintData.substring(0, nPos);	
							String strWhichCD = strPrintData.substring(nPos+1);
							nFeedAndCut = Integer.parseInt(strFeedValue, 10);
							nWhichCD = Integer.parseInt(strWhichCD, 10);							
							SetCashDrawerFlags( nWhichCD );
						}
						else {
							nFeedAndCut = Integer.parseInt(strPrintData, 10);
						}
						
						cutPaper( nFeedAndCut );
						
						
						// Each drawer opens only if its flag is set. Without an "=" part, the
						// flags left by the last SetCashDrawerFlags call decide.
						OpenDrawerA(m_CDOnTime ,m_CDOFFTime );
						OpenDrawerB(m_CDOnTime ,m_CDOFFTime );
						
					} catch (JposException e) {
						e.printStackTrace();
					}
				}
				break;
				
			case 3:
			case 257:
			case 258:
			case 259:
			case 260:
			case 261:	
			case 262:
			case 263:	
			case 264:	
			case 265:	
			case 272:
			case 273:
				
				PrintBarCode( DataType, strPrintData );
				
				break;
				
			default:
				
				break;	
		}
		
		
	}

	/**
	 * Reads codes 0 to 3 as two bits: bit 0 selects drawer 1 and bit 1 selects drawer 2, so 2
	 * means drawer 2 alone and 3 means both. Any other code leaves both flags unchanged.
	 */
	private void SetCashDrawerFlags( int whichCD ) {
		
		if ( whichCD == 0 ) {
			m_UseCashDrawer1 = false;
			m_UseCashDrawer2 = false;
		}
		
		if ( whichCD == 1 ) {
			m_UseCashDrawer1 = true;
			m_UseCashDrawer2 = false;
		}
		if ( whichCD == 2 ) {
			m_UseCashDrawer1 = false;
			m_UseCashDrawer2 = true;
		}
		if ( whichCD == 3 ) {
			m_UseCashDrawer1 = true;
			m_UseCashDrawer2 = true;
		}
		
	}
	
	/**
	 * Runs only when transaction mode is off. Queued items are handled in insertion order with a
	 * 50 ms pause before each one, the type cases match PrintData, and afterwards the queue is
	 * cleared and normal mode is restored.
	 */
	private void  PrintDataQueue() {
		
		int nIndex = 0;
		if ( !m_Transactionmode ) {
			for (  nIndex=0; nIndex < m_PrintQueue.getSize(); nIndex++ ) {
				
				m_bNormalMode = false;
				
				DataQueue	queue = m_PrintQueue.get(nIndex);
				
				System.out.println( "Printer Queue Size is " +  m_PrintQueue.getSize()   ); 

				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				switch( queue.m_DataType  ) {
					
					case 1:
						
						PrintText( queue.m_PrintData  );
						
						break;
						
					case 2:		
						PrintImage( queue.m_PrintData );
						
						break;
						
					case 4:{
							
							int nFeedAndCut = 0;
							
							try {
								int nPos = queue.m_PrintData.indexOf("=");
								
								if ( nPos > 0 ) {
									
									String strFeedValue = queue.m_PrintData.substring(0, nPos);	
									String strWhichCD = queue.m_PrintData.substring(nPos+1);
									nFeedAndCut = Integer.parseInt(strFeedValue, 10);
									int nWhichCD = Integer.parseInt(strWhichCD, 10);							
									cutPaper( nFeedAndCut );
									SetCashDrawerFlags( nWhichCD );									
									OpenDrawerA(m_CDOnTime ,m_CDOFFTime );
									OpenDrawerB(m_CDOnTime ,m_CDOFFTime );
								
									
								}
								else {
									nFeedAndCut = Integer.parseInt( queue.m_PrintData, 10);
									cutPaper( nFeedAndCut );
									OpenDrawerA(m_CDOnTime ,m_CDOFFTime );
									OpenDrawerB(m_CDOnTime ,m_CDOFFTime );
									
								}
								
								
							} catch (JposException e) {
								e.printStackTrace();
							}
						}
						break;
					case 3:
					case 257:
					case 258:
					case 259:
					case 260:
					case 261:	
					case 262:
					case 263:	
					case 264:	
					case 265:	
					case 272:
					case 273:
						
						PrintBarCode( queue.m_DataType, queue.m_PrintData );
						
						break;
						
					default:
						
						break;	
				}
				
			}
		
			System.out.println( "Printer Queue Size is " +  m_PrintQueue.getSize()   );
			m_PrintQueue.clear();
			
			m_bNormalMode = true;
			
		}
		
		
	}
	
	/**
	 * Turning transaction mode off prints everything queued while it was on. Turning it on only
	 * sets the flag.
	 */
	public void SetTransactionMode( boolean mode ) {
		
		 m_Transactionmode = mode;
		 
		if ( !m_Transactionmode ) {
			PrintDataQueue();
		}
	}
	public void SetAsyncMode( boolean mode ) {
		 m_Asyncmode = mode;
	}
	
	/**
	 * Needs a claimed device.
	 */
	public int  GetDeviceStatus() {
		
		return sam4slibObj.SAM4S_GetPrinterStatus( objDevicePtr );
	}
	
	/*!\brief Sends the printer init command.
	* This function returns true when communication failed.
	*/
	
	private boolean IsCommuFailed() {
		
		
		boolean bRetValue = false;
		Memory buff = new Memory (64);
		buff.clear();
		String strBuff = "\u001b@";
		buff.setString(0, strBuff);
	
		
		int nRetValue = sam4slibObj.SAM4S_WriteData(objDevicePtr, buff, strBuff.length());
		System.out.println( "Init Printer Successes " +  nRetValue   );
		// A write count of zero or below counts as failure.
		if ( nRetValue  <= 0 ) {
			bRetValue = true;
			System.out.println( "Init Printer Failed " +  nRetValue   );
		}
		
		return bRetValue;
		
	}
	
	
	/**
	 * Clears the failure flag, waits one second, then writes the two-byte init sequence. A result
	 * of zero or below sets bCommuFailed, which claim checks right after this call.
	 */
	private void InitPrinter() {
		
		bCommuFailed = false;
		
		Memory buff = new Memory (64);
		buff.clear();
		String strBuff = "\u001b@";
		buff.setString(0, strBuff);
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		int nRetValue = sam4slibObj.SAM4S_WriteData(objDevicePtr, buff, strBuff.length());
		System.out.println( "Init Printer Successes " +  nRetValue   );
		if ( nRetValue  <= 0 ) {
			bCommuFailed = true;
			System.out.println( "Init Printer Failed " +  nRetValue   );
		}
		
		
	}
	
	/**
	 * Claims the device, writes the init sequence and reports the outcome in a dialog. Only a
	 * result of exactly -1 counts as failure and returns 1; any other result returns 0. If the
	 * device is already claimed, the exception is printed and the write goes to the existing
	 * pointer.
	 */
	public int CheckHealth() {
		
		Memory buff = new Memory (64);
		buff.clear();
		String strBuff = "\u001b@";
		buff.setString(0, strBuff);
		
		try {
			claim( 0 );
		} catch (JposException e) {
			e.printStackTrace();
		}
		int nRetValue = sam4slibObj.SAM4S_WriteData(objDevicePtr, buff, strBuff.length());
		if ( -1 == nRetValue  ) {
			bCommuFailed = true;
			
			JOptionPane.showMessageDialog(null, "CheckHealth Failed. Device Communication Failed.\nPlease Reclaim again" , "Device Test" , JOptionPane.ERROR_MESSAGE);
			return 1;
		}
		
		JOptionPane.showMessageDialog(null, "Internal HCheck Successful" , "Device Test" , JOptionPane.INFORMATION_MESSAGE);
		
		return 0;
		
	}
	

	
	
	/**
	 * Queues or prints exactly as the synchronous path does. Then, unless a communication failure
	 * is flagged, it increments the output id and fires a StatusUpdateEvent whose source is that
	 * id and whose status is 100. open must have set eventCallbacks before this runs.
	 */
	private void AddAsyncOutputData( int Type, String Data ) {
		
		if ( m_Transactionmode ) {
			m_PrintQueue.addOutputData(Data, Type);
		}
		else {
			
			PrintData( Type, Data );
		}
		
		System.out.println( "AddAsyncOutputData :: " + bCommuFailed );
		
		if ( !bCommuFailed  ) {
			m_outputId ++;

			StatusUpdateEvent  statusUpdateEvent = new StatusUpdateEvent(m_outputId,100);						
			eventCallbacks.fireStatusUpdateEvent(statusUpdateEvent);
		}	
	}
	
	
	/**
	 * Async mode only adds the status event. In both modes, transaction mode decides whether the
	 * item is queued or printed now.
	 */
	public void AddOutputData( int Type, String Data ) {
		
		System.out.println( "m_Asyncmode is " + m_Asyncmode );
		System.out.println( "m_Transactionmode is " + m_Transactionmode );
		
		if ( m_Asyncmode ) {
			
			AddAsyncOutputData( Type, Data );
		}
		else {
			if ( m_Transactionmode ) {
				m_PrintQueue.addOutputData(Data, Type);
			}
			else {
				
				PrintData( Type, Data );
			}
		}
	}
	
	
	public  void PrintBarCode( int BarCodeType, String BarCodeInfo )	{
		
		RetryCommunication();
		
		// Native.toByteArray adds a terminating zero, so the buffer holds the encoded string plus
		// one byte. The length passed to the library is the character count.
		Memory buff = new Memory (Native.toByteArray( BarCodeInfo ).length);
		
		buff.clear();
		buff.setString(0, BarCodeInfo );
		
		int nSize = BarCodeInfo.length();
		
		sam4slibObj.SAM4S_PrintBarcode(objDevicePtr, BarCodeType, buff, nSize);
	}
	
	/**
	 * Sends a pulse only when drawer 1 is selected, using the times in m_CDOnTime and m_CDOFFTime.
	 */
	public void OpenDrawerA( int timeout1, int timeout2 ) {
	
		if ( m_UseCashDrawer1 ) {
			System.out.println( "Opening Cash Drawer 1" );
			sam4slibObj.SAM4S_OpenCashDrawerA(objDevicePtr,this.m_CDOnTime ,this.m_CDOFFTime);
		}
		
	}
	
	/**
	 * Does the same for drawer 2, using the same two time fields.
	 */
	public void OpenDrawerB( int timeout1, int timeout2 ) {
		if ( m_UseCashDrawer2 ) {
			System.out.println( "Opening Cash Drawer 2" );
			sam4slibObj.SAM4S_OpenCashDrawerB(objDevicePtr,this.m_CDOnTime ,this.m_CDOFFTime);
		}
			
	}
	
	/**
	 * Finds the first registry entry whose DeviceName property equals strDeviceName and copies its
	 * deviceBus, Type, Path, SerialNo and DeviceModal properties. Any of these that is absent
	 * keeps its current value.
	 */
	private void SetJPOSvalues (String strDeviceName)
	{
		
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		Enumeration entriesEnum = registry.getEntries();  
				
		String propDeviceName = "";
		
		while ( entriesEnum.hasMoreElements() ) {  
			JposEntry entry = (JposEntry) entriesEnum.nextElement(); 
			
			if ( entry.getProp("DeviceName") != null )
				propDeviceName =  entry.getProp("DeviceName").getValueAsString();
			
			if ( !propDeviceName.equals( strDeviceName ) )
				continue;
			
			if ( entry.getProp("deviceBus") != null )
				deviceBus =  entry.getProp("deviceBus").getValueAsString();
			
			if ( entry.getProp("Type") != null )
				deviceType  =  entry.getProp("Type").getValueAsString();
				
			if ( entry.getProp("Path") != null )
				Path  =  entry.getProp("Path").getValueAsString();
			
			if ( entry.getProp("SerialNo") != null )
				DeviceSerialNo  =  entry.getProp("SerialNo").getValueAsString();
			
			if ( entry.getProp("DeviceModal") != null )
				DeviceModel  =  entry.getProp("DeviceModal").getValueAsString();
			
			break;
			      
		}
		
		
	}
	
/**
 * Looks for the entry whose logical name is devName followed by "_Config", so "Drawer1" matches
 * "Drawer1_Config". OnTime and OffTime are parsed as integers, and a non-numeric value throws
 * NumberFormatException.
 */
private void GetJPOSEntryValues ( String devName ) {
		
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		Enumeration entriesEnum = registry.getEntries();  
		
		devName = devName + "_Config";
		while ( entriesEnum.hasMoreElements() ) {  
			JposEntry entry = (JposEntry) entriesEnum.nextElement();
			
			if ( !entry.getLogicalName().equals( devName ) )
				continue;
			
			if ( entry.getPropertyValue("OnTime") != null )
				m_CDOnTime  =  Integer.parseInt( entry.getPropertyValue("OnTime").toString() );
			
			if ( entry.getPropertyValue("OffTime") != null )
				m_CDOFFTime  =  Integer.parseInt( entry.getPropertyValue("OffTime").toString() );
			
			break;
			      
		}
	}
	
	
	
	/**
	 * Must run before claim, because claim builds its descriptor from the fields set here. For a
	 * cash drawer the values come from the installed device's entry; for any other category they
	 * come from this entry.
	 */
	public void setJposEntry(JposEntry entry) {
		
		
		if ( m_deviceCategory.equals( "CashDrawer")  )  {
			
			
			JposEntry.Prop propJposEntry = entry.getProp("InstalledDevice");
			
			if ( propJposEntry != null ) {

				String DeviceName = propJposEntry.getValueAsString();
				SetJPOSvalues ( DeviceName );
			}
			
			propJposEntry = entry.getProp("DeviceName");
			if ( propJposEntry != null ) {

				GetJPOSEntryValues ( propJposEntry.getValueAsString()  );
				
			}
			
		}
		else {
			
			JposEntry.Prop propJposEntry = entry.getProp("deviceBus");
			if ( propJposEntry != null ) {
				deviceBus = propJposEntry.getValueAsString();
			}
			
			propJposEntry = entry.getProp("Type");
			if ( propJposEntry != null ) {
				deviceType  =  propJposEntry.getValueAsString();
			}
				
			propJposEntry = entry.getProp("Path");
			if ( propJposEntry != null ) {
				Path  =  propJposEntry.getValueAsString();
			}
				
			propJposEntry = entry.getProp("SerialNo");
			if ( propJposEntry != null ) {
				DeviceSerialNo  =  propJposEntry.getValueAsString();
			}
			
			propJposEntry = entry.getProp("DeviceModal");
			if ( propJposEntry != null ) {
				DeviceModel  =  propJposEntry.getValueAsString();
			}
		
		}
		
		
			
	}
	
	
	/**
	 * A value of 1 feeds and then cuts. Any other value, including 0, only cuts.
	 */
	public void cutPaper( int feedAndCut ) throws JposException
	{
		RetryCommunication();
		
		if ( 1 == feedAndCut ) 
			sam4slibObj.SAM4S_FeedAndCutPaper( objDevicePtr );
		else
			sam4slibObj.SAM4S_CutPaper( objDevicePtr ); 
		
	}
	
		
	/**
	 * A name that does not contain ".bmp" returns 1 without calling the library. Any other name
	 * goes in a 1000-byte buffer, and the library's result is returned.
	 */
	public int  IsBmpSupported( String fileName ) {
		
		if ( !fileName.contains(".bmp") ) {
			return 1;
		}
		
		RetryCommunication();
		
		Memory buff = new Memory (1000);
		buff.clear();
		buff.setString(0, fileName );
		
		return sam4slibObj.SAM4S_IsBMPSupported( objDevicePtr, buff );
	}
	
	public void  PrintText( String txtString )  
	{
		System.out.println( "Printing Text ~~~~~"   );
				
		RetryCommunication();
		
		Memory buff = new Memory (Native.toByteArray( txtString ).length);
		
		buff.clear();
		buff.setString(0, txtString );
		
		int Size = txtString.length();
		sam4slibObj.SAM4S_PrintText( objDevicePtr, buff, Size, 1 );
		
	}
	
	
	public void  PrintImage( String fileName )  
	{
		RetryCommunication();
		
		// The file name goes into a zeroed 2000-byte buffer. nSize measures the Memory object's
		// toString text and is only logged.
		Memory buff = new Memory (2000);
		buff.clear();
		buff.setString(0, fileName );
		System.out.println( buff.getString(0)   );
		int nSize = buff.toString().length();
		
		System.out.println( "Size is " +  nSize   );
		
		int bRetVal = sam4slibObj.SAM4S_PrintImage( objDevicePtr, buff );
		
		// Only -1 brings up the error dialog; any other result is ignored.
		if ( bRetVal == -1 ) {
			JOptionPane.showMessageDialog(null, "Bitmap conversion failed. Invalid image.\nCould not convert the image to Bitmap." , "Print image" , JOptionPane.ERROR_MESSAGE);
		}
		
		
	}
	/**
	 * Resets the JavaPOS properties, both modes and the output id to their opened values, then
	 * loads the library. It does not touch the device, so claim must follow before any output.
	 */
	public void open( String logicalName, EventCallbacks ecb) throws JposException 
	{
			
		this.eventCallbacks = ecb;
		
		checkHealthText = "This property is empty before the first call to the checkHealth method";
		claimed = false;
		deviceEnabled = false;
		deviceServiceDescription = "SAM4S Printer Service Object 1.14";
		deviceServiceVersion = 1014000;
		physicalDeviceDescription = "SAM4S Printer";
		physicalDeviceName = logicalName;
		state = JPOS_S_IDLE;
		openResult = 0;
		powerNotify = 0;
		powerState = 0;
		resultCode = JPOS_SUCCESS;
		resultCodeExtended = 0;
		autoDisable = false;
		deviceOpen = true; 
		printCount = 0;
		
		m_Transactionmode = false;
		m_Asyncmode = false;
		m_outputId  = 0;
		
		LoadLibrary();	
		
	
	}
	
	public void claim(int timeout) throws JposException
	{
	
		if(claimed) {
			resultCode = JPOS_E_CLAIMED;
			throw new JposException(JPOS_E_CLAIMED,"Device already claimed.");
		}		
		
		state = JPOS_S_IDLE;
		
		
		// Any earlier device pointer is destroyed before a new one is made. release() also leaves
		// claimed false and state idle, so the claim is recorded after it.
		release();	
		claimed = true;
		
		
		System.out.println( "Pointer Created" );
		Memory mem = new Memory (1024);
		
		// setJposEntry must run first so type, path and model are filled. A field still null is
		// written as the text "null".
		mem.setString(0,  "<device>"+"<type>"+ deviceType  +"</type>"+
                "<path>"+ Path   +"</path>"+   "<modal>"+    DeviceModel +"</modal>"+
                 "</device>"
       );
        
		// The library returns null when it cannot create a device from the descriptor.
		objDevicePtr =	sam4slibObj.SAM4S_CreateDevicePointer( mem, 1024 );

		if ( null == objDevicePtr ) {
			claimed = false;
			sam4slibObj.SAM4S_DestroyHardwareDetector( SAM4ShwPointer );
			JOptionPane.showMessageDialog(null, "Claim Failed." , "Device Test" , JOptionPane.ERROR_MESSAGE);
			throw new JposException(JPOS_E_NOHARDWARE,"Claim Failed.");
		}
		else {
			
			// Registers the callback on the new pointer. Because the callback object is held in a
			// field, it stays reachable for as long as this instance lives.
			sam4slibObj.SAM4S_OnPrinterError( objDevicePtr, PrinterStatusCb );
			mem.clear();			
			InitPrinter();
			
			// bCommuFailed was set by InitPrinter just above. A failed init write means the printer
			// is offline.
			if ( bCommuFailed ) {
				claimed = false;
				System.out.println( "Error Code Got\n");			
				sam4slibObj.SAM4S_GetLastError( objDevicePtr );
				
				throw new JposException(JPOS_E_OFFLINE,"Device Claim Failed  ");
			}
		}
}

	public void  close() throws JposException {
				
		// A new instance starts in JPOS_S_CLOSED, so close before open throws JPOS_E_ILLEGAL.
		if ( state == JPOS_S_CLOSED ) {
			resultCode = JPOS_E_ILLEGAL;
			throw new JposException(JPOS_E_ILLEGAL,"Device not Open");
		}
			
		// Destroys the device pointer before the properties are reset.
		release();
		
		if ( m_PrintQueue.getSize() >0 )
			m_PrintQueue.clear();
		
		m_Transactionmode = false;
		m_Asyncmode = false;
		m_outputId  = 0;
		checkHealthText = "This property is empty before the first call to the checkHealth method";
		claimed = false;
		deviceEnabled = false;
		deviceServiceDescription = "";
		deviceServiceVersion = 1014000;
		physicalDeviceDescription = "";
		physicalDeviceName = "";
		state = JPOS_S_CLOSED;
		resultCode = JPOS_SUCCESS;
		eventCallbacks = null;
		deviceOpen = false;
		printCount = 0;
		
		if ( m_PrintQueue.getSize() >0 )
			m_PrintQueue.clear();
		
	}
	
	/**
	 * Works without a prior claim. It resets the claim, state and both modes, then destroys the
	 * device pointer whenever the library is loaded, even if the pointer is already null.
	 */
	public void release() throws JposException 
	{
		
			claimed = false;
			state=JPOS_S_IDLE;
			m_Transactionmode = false;
			m_Asyncmode = false;
			
			if( SAM4ShwPointer != null ) {
				
				System.out.println( "Destroy Hardware" );
					sam4slibObj.SAM4S_DestroyHardwareDetector( SAM4ShwPointer );
					SAM4ShwPointer = null;
			}
			
			if( sam4slibObj != null ) {
				
				System.out.println( "Destroy Pointer" );
				sam4slibObj.SAM4S_DestroyDevicePointer( objDevicePtr );
				objDevicePtr = null;
			}
	}
	
	/**
	 * Turns a status code from the native callback into display text. Codes not listed, such as 8
	 * or 10 to 15, return an empty string, and the callback never shows an empty string.
	 */
	private String GetPrinterStatusString( int statusNo ) {
		
		String StatusString="";
		
		System.out.println( "Status No is  " + statusNo );
		
		switch ( statusNo ) {

		case 1:
			StatusString = "Printer is online";
			break;

		case 2:
			StatusString = "Printer is offline";
			break;

		case 3:
		case 4:
		case 5:
			StatusString = "Drawer open/close signal is LOW (connector pin 3)";
			break;

		case 6:
			StatusString = "Drawer open/close signal is HIGH (connector pin 3)";
			break;

		case 7:
			StatusString = "Cover is open";
			break;

		case 9:
			StatusString = "Cover is closed";
			break;

		case 16:
			StatusString = "Paper is not being fed by using the PAPER FEED button";
			break;

		case 17:
			StatusString = "Paper is being fed by the PAPER FEED button";
			break;

		case 18:
			StatusString = "Printing stops due to paper end";
			break;

		case 19:
			StatusString = "No paper-end stops";
			break;

		case 20:
			StatusString = "Auto-cutter error occurs";
			break;

		case 21:
			StatusString = "Unrecoverable error occurs";
			break;

		case 22:
			StatusString = "Auto recoverable error occurs";
			break;

		case 23:
			StatusString = "Paper roll near-end sensor. Paper adequate";
			break;

		case 24:
			StatusString = "Paper near-end is detected by the paper roll near-end sensor";
			break;

		case 25:
			StatusString = "Not roll end sensor. Paper present";
			break;

		case 32:
			StatusString = "Paper is detected by the paper roll end sensor";
			break;

		}	
		
		return StatusString;
		
	}
	
	/**
	 * Called by the native library with a status code. It builds the display text and decides
	 * whether to show a dialog.
	 */
	private Sam4sIOlib.PrinterStatusCallback PrinterStatusCb =  new Sam4sIOlib.PrinterStatusCallback() {

		@Override
		public void callback(int status) {
			
			String PrinterStatus = "";
			System.out.println( "Status Got is "  +  status  );
			
			// Measured in whole seconds, so gaps are counted at that granularity.
			curr_timestamp = System.currentTimeMillis() / 1000;
			
			System.out.println( "TimeStamp is " +  curr_timestamp );
			PrinterStatus = GetPrinterStatusString(status);			
			
			// Paper-feed status is always shown; other statuses at most once every 8 seconds
			if ( status == 17 ) {
				if ( bDisplayFlag   ) {
					bDisplayFlag = false;
					prev_timestamp = curr_timestamp;
					JOptionPane.showMessageDialog(null, PrinterStatus , "Device Test" , JOptionPane.ERROR_MESSAGE);
					bDisplayFlag = true;
				}
			}
			else {
			
				// With prev_timestamp 100, a status at 108 is skipped and one at 109 is shown.
				// prev_timestamp starts at 0, so the first status with text is shown.
				if ( curr_timestamp - prev_timestamp > 8 && PrinterStatus.length() > 0 ) {
					if ( bDisplayFlag  ) {
						// Showing a paper-feed status also moves prev_timestamp, which delays the
						// next non-feed status.
						bDisplayFlag = false;
						prev_timestamp = curr_timestamp;
						JOptionPane.showMessageDialog(null, PrinterStatus , "Device Test" , JOptionPane.ERROR_MESSAGE);
						bDisplayFlag = true;
					}
				}
				
			}
			
		}
		
	};
	
}
