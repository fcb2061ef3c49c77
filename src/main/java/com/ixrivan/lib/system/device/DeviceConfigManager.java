/*
 * Keeps the device's module settings for barcode, RFID, GPS, NFC and sleep, and stores them as a
 * small XML file. getInstance creates one shared instance and fills it from the file on the first
 * call. After that, callers read and change the values through the getters and setters and call
 * save to write them back. load and save use the same tag names and item types, and each value is
 * written and read as an integer code. The folder for the file is chosen by the device type that
 * DeviceManager reports.
 */
package com.ixrivan.lib.system.device;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Xml;

import com.ixrivan.lib.diagnostics.IxrivanLog;
import com.ixrivan.lib.system.device.type.BarcodeModuleType;
import com.ixrivan.lib.system.device.type.DeviceType;
import com.ixrivan.lib.system.device.type.GpsModuleStateType;
import com.ixrivan.lib.system.device.type.NfcModuleStateType;
import com.ixrivan.lib.system.device.type.RfidModuleType;
import com.ixrivan.lib.system.device.type.SleepType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

@SuppressLint("WorldWriteableFiles")
public class DeviceConfigManager {

	private static final String TAG = DeviceConfigManager.class.getSimpleName(); 

    // File: "<data or external storage>/<PATH_NAME>/<FILE_NAME>"
    private static final String PATH_NAME = "device";
    private static final String FILE_NAME = "dev_option.config";
    
    // XML_Tag: <configuration> <item type="id"> value </item> </configuration>
    private static final String ROOT_TAG = "configuration";
    private static final String ITEM_TAG = "item";
    private static final String DEV_TYPE_ATTR = "type";
    private static final String TYPE_BARCODE = "barcode";
    private static final String TYPE_RFID = "rfid";
    private static final String TYPE_GPS = "gps";
    private static final String TYPE_NFC = "nfc";
    private static final String TYPE_SLEEP = "sleep";
	
    /**
     * Single shared instance, created and loaded on the first getInstance call and kept for later
     * calls.
     */
    private static DeviceConfigManager smManager = null;

	/**
	 * Each setting starts as None and stays None until load reads a value for it or a setter
	 * changes it.
	 */
	private BarcodeModuleType mBarcode = BarcodeModuleType.None;
	private RfidModuleType mRfid = RfidModuleType.None;
	private GpsModuleStateType mGps = GpsModuleStateType.None;
	private NfcModuleStateType mNfc = NfcModuleStateType.None;
	private SleepType mSleep = SleepType.None;
	
    private DeviceConfigManager() {
    }
    
    public BarcodeModuleType getBarcodeType() {
    	return mBarcode;
    }

    /**
     * Setters change only the in-memory value; nothing reaches the file until save is called.
     */
    public void setBarcodeType(BarcodeModuleType type) {
    	mBarcode = type;
    }

    public RfidModuleType getRfidType() {
    	return mRfid;
    }

    public void setRfidType(RfidModuleType type) {
    	mRfid = type;
    }

    public GpsModuleStateType getGpsState() {
    	return mGps;
    }

    public void setGpsState(GpsModuleStateType type) {
    	mGps = type;
    }

    public NfcModuleStateType getNfcState() {
    	return mNfc;
    }

    public void setNfcState(NfcModuleStateType type) {
    	mNfc = type;
    }

    public SleepType getSleepType() {
    	return mSleep;
    }

    public void setSleepType(SleepType type) {
    	mSleep = type;
    }
    
    /**
     * Reads each item from the XML file into the matching field. A bad or missing item leaves that
     * field at its earlier value instead of failing the whole load.
     */
    public void load() {
    	
        IxrivanLog.i(TAG, "+++ INFO. load()");
		
		// Build file path
		String fileName = String.format(Locale.US, "%s/%s", getUserDataPath(), FILE_NAME);
    	File file = null; 
    	FileInputStream fis = null;
    	
    	DocumentBuilderFactory factory = null;
    	DocumentBuilder builder = null;
    	
    	file = new File(fileName);
    	// A missing file leaves every field as it was, so a fresh instance keeps all None values.
    	if (!file.exists()) {
			IxrivanLog.e(TAG, "ERROR. load() - Failed to not exist file [%s]", fileName);
    		return;
    	}
    	
    	// Open input stream
    	try {
			fis = new FileInputStream(file);
		} catch (Exception e) {
			IxrivanLog.e(TAG, e, "ERROR. load() - Failed to open input device option stream [%s]", fileName);

			// Only a failure to open the file resets all five settings to None; the later failure
			// paths keep any values already read.
			mBarcode = BarcodeModuleType.None;
			mRfid = RfidModuleType.None;
			mGps = GpsModuleStateType.None;
			mNfc = NfcModuleStateType.None;
			mSleep = SleepType.None;
			
			return;
		}
		
    	// Load device option using DOM API
    	try {
			factory = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations where the parser supports it
			try {
				// This runs in its own try because a parser that does not know the feature throws.
				// Ignoring that lets parsing go on with the parser's default settings.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
			}
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(fis);
			
			Element config = doc.getDocumentElement();
			
			// Load each items 
			NodeList items = config.getElementsByTagName(ITEM_TAG);
			for (int i = 0; i < items.getLength(); i++) {
				Node item = items.item(i);
				
				// Get type
				NamedNodeMap attrs = item.getAttributes();
				// For an item with no type attribute, attr is null and getNodeValue throws. That
				// goes to the outer catch, which stops the loop; values set by earlier items
				// remain.
				Node attr = attrs.getNamedItem(DEV_TYPE_ATTR);
				String attrVal = attr.getNodeValue();
				String val = "";
				
				// Type values that match none of the five names are skipped without a log.
				if (attrVal.equals(TYPE_BARCODE)) {
					try {
						// The item's first child must be the number as text. For an empty item,
						// text is null. Surrounding whitespace makes parseInt throw. Either way
						// the error is logged and mBarcode keeps its value. Example: <item
						// type="barcode">3</item> gives parseInt("3") and then
						// BarcodeModuleType.valueOf(3).
						Node text = item.getFirstChild();
						val = text.getNodeValue();
						mBarcode = BarcodeModuleType.valueOf(Integer.parseInt(val));
						IxrivanLog.d(TAG, "DEBUG. load() - Barcode Module : %s", mBarcode);
					} catch (Exception e) {
						IxrivanLog.e(TAG, e, "ERROR. load() - Failed to read barcode device type");
					}
				} else if (attrVal.equals(TYPE_RFID)) {
					try {
						Node text = item.getFirstChild();
						val = text.getNodeValue();
						mRfid = RfidModuleType.valueOf(Integer.parseInt(val));
						IxrivanLog.d(TAG, "DEBUG. load() - UHF Module : %s", mRfid);
					} catch (Exception e) {
						IxrivanLog.e(TAG, e, "ERROR. load() - Failed to read RFID device type");
					}
				} else if (attrVal.equals(TYPE_GPS)) {
					try {
						Node text = item.getFirstChild();
						val = text.getNodeValue();
						mGps = GpsModuleStateType.valueOf(Integer.parseInt(val));
						IxrivanLog.d(TAG, "DEBUG. load() - GPS : %s", mGps);
					} catch (Exception e) {
						IxrivanLog.e(TAG, e, "ERROR. load() - Failed to read GPS device type");
					}
				} else if (attrVal.equals(TYPE_NFC)) {
					try {
						Node text = item.getFirstChild();
						val = text.getNodeValue();
						mNfc = NfcModuleStateType.valueOf(Integer.parseInt(val));
						IxrivanLog.d(TAG, "DEBUG. load() - NFC : %s", mNfc);
					} catch (Exception e) {
						IxrivanLog.e(TAG, "ERROR. load() - Failed to read NFC device type");
					}
				} else if (attrVal.equals(TYPE_SLEEP)) {
					try {
						Node text = item.getFirstChild();
						val = text.getNodeValue();
						mSleep = SleepType.valueOf(Integer.parseInt(val));
						IxrivanLog.d(TAG, "DEBUG. load() - Sleep Mode : %s", mSleep);
					} catch (Exception e) {
						IxrivanLog.e(TAG, e, "ERROR. load() - Failed to read sleep type");
					}
				}
			}
    	} catch (Exception e) {
			// The stream is closed here because the normal close below is skipped on this path.
			IxrivanLog.e(TAG, e, "ERROR. load() - Failed to read device option");
			try {
				fis.close();
			} catch (Exception ignored) {
			}
			return;
    	}
    	
    	// Close input stream
    	try {
			fis.close();
		} catch (Exception e) {
			IxrivanLog.e(TAG, e, "ERROR. load() - Failed to close input device option stream [%s]", fileName);
			return;
		}
		
        IxrivanLog.i(TAG, "--- INFO. load()");
	}
    
    /**
     * Writes all five settings to the XML file, creating the folder and file first if needed. The
     * file is replaced as a whole each time.
     */
    public void save() {

        IxrivanLog.i(TAG, "+++ INFO. save()");
		
		// Build file path
		String path = getUserDataPath();
		String fileName = String.format(Locale.US, "%s/%s", path, FILE_NAME);
		
    	File file = null; 
    	FileOutputStream fos = null;
    	
    	//
    	// Create device option file
    	//
    	
    	XmlSerializer writer = null;
    	
    	// file is the folder here. mkdirs also creates missing parent folders, and the permission
    	// change runs only when the folder is newly created.
    	file = new File(path);
    	if (!file.exists()) {
    		if (!file.mkdirs()) {
    			IxrivanLog.e(TAG, "ERROR. save() - Failed to create device option folder [%s]", path);
    			return;
    		} else {
    			// Let all users read the device option folder; only its owner writes to it
    			try {
					Runtime.getRuntime().exec("su");
					Runtime.getRuntime().exec("chmod 755 " + path);
				} catch (Exception e) {
					IxrivanLog.e(TAG, e, "ERROR. save() - Failed to change permission option folder [%s]", path);
				}
    		}
    	}
    	
    	file = new File(fileName);
    	// The file is created and its permissions set only on the first save; an existing file
    	// keeps its mode.
    	if (!file.exists()) {
    		try {
				file.createNewFile();
			} catch (IOException e) {
				IxrivanLog.e(TAG, e, "ERROR. save() - Failed to create device option file [%s]", fileName);
				return;
			}
			// Let all users read the device option file; only its owner writes to it
			try {
				Runtime.getRuntime().exec("su");
				Runtime.getRuntime().exec("chmod 644 " + fileName);
			} catch (Exception e) {
				IxrivanLog.e(TAG, e, "ERROR. save() - Failed to change permission device option file [%s]", fileName);
			}
    	}
    	
    	// Open output stream
    	try {
			// Without append mode, opening the stream truncates the existing file, so each save
			// rewrites the whole document.
			fos = new FileOutputStream(file);
		} catch (Exception e) {
			IxrivanLog.e(TAG, e, "ERROR. save() - Failed to open output device option stream [%s]", fileName);
			return;
		}
    	
    	// Save device option using XML Serializer
    	try {
			writer = Xml.newSerializer();
			writer.setOutput(fos, "UTF-8");
			// Writes the XML declaration with the encoding given to setOutput and standalone set
			// to yes.
			writer.startDocument(null, true);
	    	
			writer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			
			// Start root tag
			writer.startTag(null, ROOT_TAG); {
				// Each item is in its own try, so a failure on one setting is logged and the next
				// items are still written. The order is barcode, rfid, gps, nfc, sleep. The text
				// is getCode() as a string, which load reads back with Integer.parseInt.
				try {
			    	// Save barcode type
					writer.startTag(null, ITEM_TAG);
					writer.attribute(null, DEV_TYPE_ATTR, TYPE_BARCODE);
					writer.text(String.format("%s", mBarcode.getCode()));
			    	writer.endTag(null, ITEM_TAG);
			    	IxrivanLog.d(TAG, "DEBUG. save() - Barcode Module : %s", mBarcode);
				} catch (Exception e) {
	    			IxrivanLog.e(TAG, e, "ERROR. save() - Failed to write barcode device type");
				}

				try {
					// Save rfid type
					writer.startTag(null, ITEM_TAG);
					writer.attribute(null, DEV_TYPE_ATTR, TYPE_RFID);
					writer.text(String.format("%s", mRfid.getCode()));
			    	writer.endTag(null, ITEM_TAG);
			    	IxrivanLog.d(TAG, "DEBUG. save() - UHF Module : %s", mRfid);
				} catch (Exception e) {
	    			IxrivanLog.e(TAG, e, "ERROR. save() - Failed to write rfid device type");
				}

				try {
					// Save gps state
					writer.startTag(null, ITEM_TAG);
					writer.attribute(null, DEV_TYPE_ATTR, TYPE_GPS);
					writer.text(String.format("%s", mGps.getCode()));
			    	writer.endTag(null, ITEM_TAG);
			    	IxrivanLog.d(TAG, "DEBUG. save() - GPS : %s", mGps);
				} catch (Exception e) {
	    			IxrivanLog.e(TAG, e, "ERROR. save() - Failed to write gps device type");
				}
				
				try {
					// Save nfc state
					writer.startTag(null, ITEM_TAG);
					writer.attribute(null, DEV_TYPE_ATTR, TYPE_NFC);
					writer.text(String.format("%s", mNfc.getCode()));
			    	writer.endTag(null, ITEM_TAG);
			    	IxrivanLog.d(TAG, "DEBUG. save() - NFC : %s", mNfc);
				} catch (Exception e) {
	    			IxrivanLog.e(TAG, e, "ERROR. save() - Failed to write nfc device type");
				}
				
				try {
					// Save sleep mode type
					writer.startTag(null, ITEM_TAG);
					writer.attribute(null, DEV_TYPE_ATTR, TYPE_SLEEP);
					writer.text(String.format("%s", mSleep.getCode()));
			    	writer.endTag(null, ITEM_TAG);
			    	IxrivanLog.d(TAG, "DEBUG. save() - Sleep Mode : %s", mSleep);
				} catch (Exception e) {
					IxrivanLog.e(TAG, e, "ERROR. save() - Failed to write sleep device type");
				}
 			} writer.endTag(null, ROOT_TAG);
 			
 			// endDocument closes any tags still open; flush then pushes the serializer's buffered
 			// output into fos.
 			writer.endDocument();
 			writer.flush();
    	} catch (Exception e) {
			// This path closes the stream itself and returns without the final log line.
			IxrivanLog.e(TAG, e, "ERROR. save() - Failed to write device option");
			try {
				fos.close();
			} catch (Exception ignored) {
			}
			return;
		}
		
    	// Close output stream
    	try {
    		// Closing here releases the file; a failure is logged but the method still ends
    		// normally.
    		fos.flush();
			fos.close();
		} catch (Exception e) {
			IxrivanLog.e(TAG, e, "ERROR. save() - Failed to close output device option stream [%s]", fileName);
		}
		
		IxrivanLog.i(TAG, "--- INFO. save()");
	}

	/**
	 * Only the first call runs load. Later calls return the same object without rereading the
	 * file, so callers who need fresh values call load themselves.
	 */
	public static DeviceConfigManager getInstance() {
		if (smManager == null) {
			smManager = new DeviceConfigManager();
			smManager.load();
		}
		
		return smManager;
	}

	@Override
	public String toString() {
		// Lists the settings in the same order as the file: barcode, RFID, GPS, NFC, sleep.
		return String.format(Locale.US, "%s, %s, %s, %s, %s", mBarcode, mRfid, mGps, mNfc, mSleep);
	}

    /**
     * Builds the folder path from DeviceManager.getDeviceType(); the file name is appended by load
     * and save.
     */
    private String getUserDataPath() { 
    	DeviceType deviceType = DeviceManager.getDeviceType();
    	IxrivanLog.d(TAG, "GetUserDataPass, deviceType: %s", deviceType);
    	// Select path by device type.
    	String path;
    	// Example: an AT911 gives Environment.getDataDirectory() plus "/device", usually
    	// "/data/device". Every other type, listed or falling to default, gets the same
    	// external-storage path.
    	switch (deviceType) {
    		case AT911:
    		case AT911_HILTI_US:
    		case AT911_HILTI_EU:
    			// Get /data/<PATH_NAME> path
           		path = String.format(Locale.US, "%s/%s", Environment.getDataDirectory(), PATH_NAME);
    			break;
    		case AT911N:
    		case AT511:
    		case AT311:
    		case AT312:
    		case XCRF1003:
    		case AT911N_HILTI_US:
    		case AT911N_HILTI_EU:
    		case AT870A:
    		case XC2910:
    			// Get <external storage>/<PATH_NAME> path
        		path = String.format(Locale.US, "%s/%s", Environment.getExternalStorageDirectory(), PATH_NAME);
    			break;
    		default:	
    			// Other or unknown devices: <external storage>/<PATH_NAME>
        		path = String.format(Locale.US, "%s/%s", Environment.getExternalStorageDirectory(), PATH_NAME);
        		break;
    	}
    	
    	return path;
    }
    
}
