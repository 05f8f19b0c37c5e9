/*
 * Checks PDataUtil's JSON list round trip, with one value of each PDataType, and its output for an
 * empty list. It also checks that malformed input keeps the raw text, and that conversion to
 * EdgeData carries every field and maps each Java type onto the matching Data field.
 */
package com.ge.dspmicro.machinegateway.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ge.predixmachine.datamodel.datacomm.Data;
import com.ge.predixmachine.datamodel.datacomm.DataCategory;
import com.ge.predixmachine.datamodel.datacomm.DataQuality;
import com.ge.predixmachine.datamodel.datacomm.EdgeData;
import com.google.protobuf.ByteString;
import com.google.protobuf.util.Timestamps;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class PDataUtilTest {

	@Test
	public void serializedListIsReadBack() throws Exception {
		List<PDataValue> values = new ArrayList<>();
		for (Object value : PDataValueTest.VALUES) {
			values.add(PDataValueTest.newValue(value));
		}
		// Values are compared by their toString forms, index by index, so deserialization must
		// keep the list order.
		List<PDataValue> read = PDataUtil.deserializeDataValue(new ByteArrayInputStream(PDataUtil.serializeDataValue(values)));
		assertEquals(values.size(), read.size());
		for (int i = 0; i < values.size(); i++) {
			assertEquals(values.get(i).toString(), read.get(i).toString());
		}
	}

	@Test
	public void emptyListGivesZeroBytes() throws Exception {
		// An empty list gives zero bytes, not an empty JSON array.
		assertEquals(0, PDataUtil.serializeDataValue(Collections.<PDataValue>emptyList()).length);
	}

	@Test
	public void malformedJsonKeepsTheText() throws Exception {
		// The input stops after a key; values is expected to be null while the raw text comes back
		// unchanged as the payload.
		PDataUtil.PDataDeserializationResult result = PDataUtil.deserializeDataValueReturnString(new ByteArrayInputStream("[{\"name\":".getBytes()));
		assertNull(result.getValues());
		assertEquals("[{\"name\":", result.getPayLoadData());
	}

	@Test
	public void edgeDataCarriesTheFields() {
		UUID nodeId = UUID.randomUUID();
		// No category is set on this value, yet the EdgeData is expected to carry REAL.
		PDataValue value = new PDataValue("node", nodeId, new PEnvelope("text"), PQuality.QualityEnum.BAD);
		value.setAddress(java.net.URI.create("opc.tcp://host/node"));
		value.setTimestamp(new PTimestamp(1234567L));
		EdgeData edgeData = PDataUtil.convertPDataValueToEdgeData(value);
		assertEquals("opc.tcp://host/node", edgeData.getNodeUri());
		assertEquals(DataCategory.REAL, edgeData.getCategory());
		assertEquals(nodeId.toString(), edgeData.getNodeId());
		assertEquals("node", edgeData.getNodeName());
		// 1234567 ms goes through a protobuf Timestamp and must come back to the same millisecond
		// count.
		assertEquals(1234567L, Timestamps.toMillis(edgeData.getTimestamp()));
		assertEquals(DataQuality.BAD, edgeData.getQuality());
		assertEquals(Arrays.asList(Data.newBuilder().setStringData("text").build()), edgeData.getBodyList());
	}

	@Test
	public void edgeDataBodyForEachType() {
		// Same order as VALUES: BigInteger and Long go to long data, Byte to one-byte binary data,
		// Short and Integer to int data, and the rest to their own fields.
		Data[] expected = { Data.newBuilder().setLongData(Long.MAX_VALUE).build(),
				Data.newBuilder().setBooleanData(true).build(),
				Data.newBuilder().setBinaryData(ByteString.copyFrom(new byte[] { 7 })).build(),
				Data.newBuilder().setDoubleData(2.5).build(), Data.newBuilder().setFloatData(0.1f).build(),
				Data.newBuilder().setIntData(42).build(), Data.newBuilder().setLongData(1L << 40).build(),
				Data.newBuilder().setIntData(-3).build(), Data.newBuilder().setStringData("text").build() };
		// Cloned so the shared static array in PDataValueTest stays as it is for the other tests.
		Object[] values = PDataValueTest.VALUES.clone();
		// The 24-digit BigInteger in VALUES lies outside the long range, so Long.MAX_VALUE, the
		// largest value that fits, is used and expected back unchanged.
		values[0] = BigInteger.valueOf(Long.MAX_VALUE);
		for (int i = 0; i < values.length; i++) {
			EdgeData edgeData = PDataUtil.convertPDataValueToEdgeData(PDataValueTest.newValue(values[i]));
			assertArrayEquals(new Data[] { expected[i] }, edgeData.getBodyList().toArray());
		}
	}
}
