package com.ge.dspmicro.machinegateway.types;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.ObjectCodec;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.type.TypeReference;

/**
 * An object to represent a data value. The value carries a node name, a node id, an address, a quality, a category
 * and a timestamp in unix time ms.
 * 
 *
 */

@Deprecated
@JsonDeserialize (using = PDataValue.PDataValueDeserializer.class)
public class PDataValue implements ITransferable {

	private String nodeName;

	private UUID nodeId;

	private PEnvelope value;

	private PTimestamp timestamp;

	private PQuality quality;

	private URI address;

	// New values default to REAL; the deserializer keeps this unless a category key is present.
	private PDataCategory category = PDataCategory.REAL;
	
	private static ObjectMapper _mapper = new ObjectMapper();
	
	static {
		// Lets this mapper auto-detect fields of any visibility when writing the map in toString.
		_mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
	}

	// Every constructor sets a new PTimestamp and GOOD quality; name, id, value and address stay
	// null unless given.
	public PDataValue() {
		this.timestamp = new PTimestamp();
		this.quality = new PQuality(PQuality.QualityEnum.GOOD);
	}

	/**
	 * Instantiates a new p data.
	 *
	 * @param nodeId the node id
	 */
	public PDataValue(final UUID nodeId) {
		this.nodeId = nodeId;
		this.timestamp = new PTimestamp();
		this.quality = new PQuality(PQuality.QualityEnum.GOOD);
	}

	/**
	 * Instantiates a new p data.
	 *
	 * @param nodeId the node id
	 * @param value the value
	 */
	public PDataValue(final UUID nodeId, final PEnvelope value) {
		this.nodeId = nodeId;
		this.value = value;
		this.timestamp = new PTimestamp();
		this.quality = new PQuality(PQuality.QualityEnum.GOOD);
	}

	/**
	 * Instantiates a new p data.
	 *
	 * @param nodeId the node id
	 * @param value the value
	 * @param quality the quality
	 */
	public PDataValue(final UUID nodeId, final PEnvelope value, final PQuality.QualityEnum quality) {
		this.nodeId = nodeId;
		this.value = value;
		this.timestamp = new PTimestamp();
		this.quality = new PQuality(quality);
	}

	/**
	 * Instantiates a new p data.
	 *
	 * @param nodeName the node name
	 * @param nodeId the node id
	 * @param value the value
	 * @param quality the quality
	 */
	public PDataValue(final String nodeName, final UUID nodeId, final PEnvelope value, final PQuality.QualityEnum quality) {
		this.nodeName = nodeName;
		this.nodeId = nodeId;
		this.value = value;
		this.timestamp = new PTimestamp();
		this.quality = new PQuality(quality);
	}

	// Returns the same envelope as getValue.
	public PEnvelope getEnvelope() {
		return this.value;
	}

	/**
	 * Get Node Name as String .
	 *
	 * @return Node Name as String
	 */
	public String getNodeName() {
		return this.nodeName;
	}

	/**
	 * Set the Node Name.
	 *
	 * @param nodeName 
	 */
	public void setNodeName(final String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * Get the Timestamp.
	 *
	 * @return the timestamp
	 */
	public PTimestamp getTimestamp() {
		return this.timestamp;
	}

	/**
	 * Set the Timestamp.
	 *
	 * @param timestamp 
	 */
	public void setTimestamp(final PTimestamp timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Get the Quality Indicator.
	 *
	 * @return the quality indicator
	 */
	public PQuality getQuality() {
		return this.quality;
	}

	/**
	 * Set the Quality Indicator.
	 *
	 * @param quality 
	 */
	public void setQuality(final PQuality quality) {
		this.quality = quality;
	}

	/**
	 * Get the Node ID.
	 *
	 * @return the node id
	 */
	public UUID getNodeId() {
		return this.nodeId;
	}

	/**
	 * Get Address.
	 *
	 * @return the address
	 */
	public URI getAddress() {
		return this.address;
	}

	/**
	 * Set Address.
	 *
	 * @param address the address
	 */
	public void setAddress(final URI address) {
		this.address = address;
	}

	/**
	 * Get Category Classification.
	 *
	 * @return Category Classification
	 */
	public PDataCategory getCategory() {
		return this.category;
	}

	/**
	 * Set Category Classification.
	 *
	 * @param category Category Classification
	 */
	public void setCategory(final PDataCategory category) {
		this.category = category;
	}

	/**
	 * Get the value.
	 *
	 * @return the value envelope
	 */
	public PEnvelope getValue() {
		return value;
	}

	/**
	 * Sets the value
	 *
	 * @param value the value
	 */
	public void setValue(final PEnvelope value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Envelope, timestamp, quality and category must be non-null here, or a
		// NullPointerException is thrown. A null name or address is written as JSON null.
		Map <String, Object> jsonMap = new HashMap<>();

		jsonMap.put(ITransferMetaData.KEY_NAME, getNodeName());
		jsonMap.put(ITransferMetaData.KEY_ADDRESS, getAddress());
		// The datatype is written next to the value so the deserializer can rebuild the Java type.
		jsonMap.put(ITransferMetaData.KEY_DATATYPE, PDataType.typeOf(getEnvelope().getValue()));
		jsonMap.put(ITransferMetaData.KEY_TIMESTAMP, getTimestamp().getTimeMilliseconds());
		jsonMap.put(ITransferMetaData.KEY_VALUE, getEnvelope().getValue());
		// Quality text is written as, for example, "GOOD (0) ". PQuality.getPQuality trims it
		// before matching.
		jsonMap.put(ITransferMetaData.KEY_QUALITY, getQuality().toString());
		jsonMap.put(ITransferMetaData.KEY_CATEGORY, getCategory().name());

		try {
			String jsonValue = _mapper.writeValueAsString(jsonMap);
			return jsonValue != null ? jsonValue : "";
		} catch (Exception e) {
			// Serialization failures surface as an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
	
	/**
	 * Convert the JsonString to PDatavalue, means Deserialization of PDataValue...
	 * @param jsonString
	 * @return
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	public static PDataValue fromJson(String jsonString) throws JsonParseException, JsonMappingException, IOException {
		// Uses a fresh mapper; the class annotation still routes parsing through
		// PDataValueDeserializer.
		ObjectMapper mapper = new ObjectMapper();
		TypeReference<PDataValue> typeRef = new TypeReference<PDataValue>() {};
		return mapper.readValue(jsonString, typeRef);
	}
	
	@Override
	public byte[] toBytes() {
		// Encoded with the platform default charset.
		return this.toString().getBytes();
	}
	
	// Reads the flat object written by toString. Keys not listed in ITransferMetaData are ignored,
	// and nodeId is never set.
	public static class PDataValueDeserializer extends JsonDeserializer<PDataValue> {

		@Override
		public PDataValue deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException, JsonProcessingException {
			ObjectCodec oc = jsonParser.getCodec();
	        JsonNode node = oc.readTree(jsonParser);
	        // Starts from the constructor defaults (GOOD quality, new timestamp, REAL category),
	        // so absent keys keep those values.
	        PDataValue pDataValue = new PDataValue(null);
	        
	        Iterator<String> it =  node.getFieldNames();
	        String value = null;
	        String datatype = null;
	        
	        while(it.hasNext()) {
	        	String fieldName = it.next(); 
	        	
	        	// Every field is flattened to text, and JSON null to null. Value and datatype are only
	        	// collected in the loop and converted afterwards, so key order does not matter.
	        	String fieldValue = node.get(fieldName).isNull() ? null : node.get(fieldName).asText();
	        	switch (fieldName) {
	        	case ITransferMetaData.KEY_QUALITY:
	        		// Based on the quality string set the PQuality...
	        		pDataValue.setQuality(PQuality.getPQuality(fieldValue));
	        		break;
	        	case ITransferMetaData.KEY_VALUE:
	        		value = fieldValue;
	        		break;
	        	case ITransferMetaData.KEY_DATATYPE:
	        		datatype = fieldValue;
	        		break;
	        	case ITransferMetaData.KEY_ADDRESS:
	        		try {
						pDataValue.setAddress(fieldValue != null ? new URI(fieldValue) : null);
					} catch (URISyntaxException e) {
						// A malformed address fails the whole value as an IOException.
						throw new IOException(e.getMessage(), e);
					}
	        		break;
	        	case ITransferMetaData.KEY_CATEGORY:
	        		pDataValue.setCategory(PDataCategory.getDataCategory(fieldValue));
	        		break;
	        	case ITransferMetaData.KEY_NAME:
	        		pDataValue.setNodeName(fieldValue);
	        		break;
	        	case ITransferMetaData.KEY_TIMESTAMP:
	        		// Non-numeric text such as "abc" throws NumberFormatException.
	        		pDataValue.setTimestamp(new PTimestamp(Long.valueOf(fieldValue)));
	        		break;
	        	}
	        }
	        
	        // Convert the value to Java Object...
	        Object valueObj = PDataType.valueOf(value, datatype);
	        pDataValue.setValue(new PEnvelope(valueObj));
	        
	        return pDataValue;
		}
		
	}

}
