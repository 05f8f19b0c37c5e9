/*
 * Holds the JSON key names that PDataValue uses both when writing its JSON and when reading it
 * back, so both sides agree on field names.
 */
package com.ge.dspmicro.machinegateway.types;

/**
 * Interface for JSON key-name mapping...
 * 
 *
 */
public interface ITransferMetaData {

	String KEY_VALUE = "value";
	
	String KEY_TIMESTAMP = "timestamp";
	
	String KEY_DATATYPE = "datatype";
	
	String KEY_ADDRESS = "address";
	
	String KEY_NAME = "name";
	
	String KEY_QUALITY = "quality";
	
	String KEY_CATEGORY = "category";
	
}
