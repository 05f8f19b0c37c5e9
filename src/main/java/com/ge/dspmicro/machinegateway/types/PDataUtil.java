/*
 * Converts lists of PDataValue to and from JSON, and turns a single PDataValue into a protobuf
 * EdgeData message. Reading goes from the stream to one whole string, then through Jackson to a
 * list, with each element built by PDataValue's own annotated deserializer. Writing joins each
 * value's toString JSON inside brackets. EdgeData conversion copies each non-null field and adds
 * the value as one Data body entry, typed by PDataType.
 */
package com.ge.dspmicro.machinegateway.types;

import com.ge.predixmachine.datamodel.datacomm.Data;
import com.ge.predixmachine.datamodel.datacomm.DataCategory;
import com.ge.predixmachine.datamodel.datacomm.DataQuality;
import com.ge.predixmachine.datamodel.datacomm.EdgeData;
import com.google.protobuf.ByteString;
import com.google.protobuf.util.Timestamps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Utility class to deserialize and serialize PDatavalue...
 * 
 * 
 *
 */
public class PDataUtil {
	
	/**
	 * Pairs the parsed values with the raw text read from the stream; values is null when parsing
	 * failed, so callers can still inspect or forward the original payload.
	 */
	public static class PDataDeserializationResult {
		
		private List<PDataValue> values;

		private String payLoadData;

		public PDataDeserializationResult(List<PDataValue> values, String jsonString) {
			this.values = values;
			this.payLoadData = jsonString;
		}

		public List<PDataValue> getValues() {
			return values;
		}

		public void setValues(List<PDataValue> values) {
			this.values = values;
		}

		public String getPayLoadData() {
			return payLoadData;
		}

		public void setPayLoadData(String payLoadData) {
			this.payLoadData = payLoadData;
		}
		
	}

	private static ObjectMapper _mapper = new ObjectMapper();
	
	/**
	 * Calling method will handle exceptions, Deserialize the input byte-stream 
	 * represented value...Only supports DataValue...
	 * @param inputStream
	 * @return List of PDataElements
	 * @throws IOException
	 */
	public static List<PDataValue> deserializeDataValue(final InputStream inputStream) throws IOException {
		// The stream is read to its end before parsing, so the whole payload is held in memory.
		String jsonString = jsonStringFromStream(inputStream);

		return deserializePDataValuesFromJson(jsonString);
		
	}

	/**
	 * Deserialize the data, store JsonString if deserialization is failed...
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static PDataDeserializationResult deserializeDataValueReturnString(final InputStream inputStream) throws IOException {
		String jsonString = jsonStringFromStream(inputStream);
		
		List<PDataValue> pDatavalues = null;
		// Any exception from parsing leaves the values null, not only JSON errors; read errors
		// from the stream still propagate as IOException.
		try {
			pDatavalues = deserializePDataValuesFromJson(jsonString);
		} catch (Exception e) {}
		return new PDataDeserializationResult(pDatavalues, jsonString);
	}

	/**
	 * Constructs String from the input stream...
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static String jsonStringFromStream(final InputStream inputStream) throws IOException {
		String jsonString = null;
		// Reads 1024-byte chunks until read returns -1. Only the byte buffer is closed here; the
		// input stream stays open and belongs to the caller.
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			// Decodes with the platform default charset.
			jsonString = new String(baos.toByteArray());
		}
		return jsonString;
	}
	
	public static List<PDataValue> deserializePDataValuesFromJson(final String jsonString) throws IOException, JsonParseException, JsonMappingException {
		// The anonymous TypeReference keeps the List element type at runtime, so Jackson builds
		// PDataValue objects rather than maps.
		TypeReference<List<PDataValue>> typeRef = new TypeReference<List<PDataValue>>() {};
		return _mapper.readValue(jsonString, typeRef);
	}

	/**
	 * @param pdataValueList
	 * @return
	 * @throws IOException
	 */
	public static byte[] serializeDataValue(final List<PDataValue> pdataValueList) throws IOException {
		// An empty list yields zero bytes, not "[]". Without this return, the delete below would
		// remove the opening bracket and the result would be "]".
		if (pdataValueList.isEmpty()) {
			return new byte[0];
		}
		StringBuffer jsonString = new StringBuffer();
		jsonString.append('[');
		
		Iterator<PDataValue> pdataValueIterator = pdataValueList.iterator();
		while (pdataValueIterator.hasNext()) {
			PDataValue pdataValue = pdataValueIterator.next();
			// Each element is already a JSON object from PDataValue.toString, so the elements are
			// joined with a comma after each one.
			jsonString.append(pdataValue.toString());
			jsonString.append(',');
		}
		// Drops the comma after the last element; for example "[{a},{b}," becomes "[{a},{b}]" once
		// the bracket is added.
		jsonString.deleteCharAt(jsonString.length()-1);
		jsonString.append(']');
		// Encoded with the platform default charset.
		return jsonString.toString().getBytes();
	}
	
	public static EdgeData convertPDataValueToEdgeData(final PDataValue pDataValue) {
		EdgeData.Builder edgeDataBuilder = EdgeData.newBuilder();
		
		if (pDataValue.getAddress() != null) {
			edgeDataBuilder.setNodeUri(pDataValue.getAddress().toString());
		}

		if (pDataValue.getCategory() != null) {
			// Maps by constant name, so every PDataCategory name in use must also exist in
			// DataCategory.
			edgeDataBuilder.setCategory(DataCategory.valueOf(pDataValue.getCategory().name()));
		}

		if (pDataValue.getNodeId() != null) {
			edgeDataBuilder.setNodeId(pDataValue.getNodeId().toString());
		}
		
		if (pDataValue.getNodeName() != null) {
			edgeDataBuilder.setNodeName(pDataValue.getNodeName());
		}
		
		if (pDataValue.getTimestamp() != null) {
			// PTimestamp holds unix time in milliseconds, which is converted to a protobuf
			// Timestamp here.
			long timeInMillSeconds = pDataValue.getTimestamp().getTimeMilliseconds();
			edgeDataBuilder.setTimestamp(Timestamps.fromMillis(timeInMillSeconds));
		}
		
		if (pDataValue.getQuality() != null) {
			// The quality's bit mask is used directly as the protobuf enum number; for example
			// UNCERTAIN passes 0x40000000.
			edgeDataBuilder.setQuality(DataQuality.forNumber(pDataValue.getQuality().toIntegerMask()));
		}
		
		if (pDataValue.getValue() != null) {
			// If PDataType finds no type for the raw value, no body is added and the message has
			// an empty body list.
			PDataType dataType = PDataType.typeOf(pDataValue.getValue().getValue());
			if (dataType != null) {
				Data.Builder dataBuilder = Data.newBuilder();
				// Whole numbers are read as Number, since each pair of types shares a field; the other
				// branches cast the raw value to the Java type that their case names.
				if (dataType.compareTo(PDataType.BIGINTEGER) == 0 || dataType.compareTo(PDataType.LONG) == 0) {
					dataBuilder.setLongData(((Number)pDataValue.getValue().getValue()).longValue());
				} else if (dataType.compareTo(PDataType.INTEGER) == 0 || dataType.compareTo(PDataType.SHORT) == 0) {
					dataBuilder.setIntData(((Number)pDataValue.getValue().getValue()).intValue());
				} else if (dataType.compareTo(PDataType.BOOLEAN) == 0) {
					dataBuilder.setBooleanData(((Boolean) pDataValue.getValue().getValue()).booleanValue());
				} else if (dataType.compareTo(PDataType.DOUBLE) == 0) {
					dataBuilder.setDoubleData(((Double) pDataValue.getValue().getValue()).doubleValue());
				} else if (dataType.compareTo(PDataType.FLOAT) == 0) {
					dataBuilder.setFloatData(((Float) pDataValue.getValue().getValue()).floatValue());
				} else if (dataType.compareTo(PDataType.BYTE) == 0) {
					// A single byte becomes a one-byte ByteString.
					Byte byteValue = (Byte)pDataValue.getValue().getValue();
					dataBuilder.setBinaryData(ByteString.copyFrom(new byte[] {byteValue}));
				} else {
					// string data is default
					dataBuilder.setStringData((String)pDataValue.getValue().getValue());
				}
				
				// Add the data as the body
				edgeDataBuilder.addBody(dataBuilder.build());
			}
		}
		
		return edgeDataBuilder.build();
	}
}
