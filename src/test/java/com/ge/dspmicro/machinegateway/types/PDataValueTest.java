/*
 * Checks that PDataValue survives toBytes then fromJson with every field, for one value of each
 * PDataType, and that missing name and address stay null. It also covers how PQuality reads
 * integer masks and text, how PDataCategory reads text, and that PEnvelope refuses unsupported
 * classes. VALUES and newValue are shared with PDataUtilTest.
 */
package com.ge.dspmicro.machinegateway.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.net.URI;

import org.junit.Test;

public class PDataValueTest {

	/** One value of each PDataType. */
	static final Object[] VALUES = { new BigInteger("123456789012345678901234"), Boolean.TRUE, Byte.valueOf((byte) 7),
			Double.valueOf(2.5), Float.valueOf(0.1f), Integer.valueOf(42), Long.valueOf(1L << 40),
			Short.valueOf((short) -3), "text" };

	/**
	 * Every value gets the same name, address, TEST category, UNCERTAIN quality and 1234567 ms
	 * timestamp, with a null node id.
	 */
	static PDataValue newValue(final Object value) {
		PDataValue pDataValue = new PDataValue("node", null, new PEnvelope(value), PQuality.QualityEnum.UNCERTAIN);
		pDataValue.setAddress(URI.create("opc.tcp://host/node"));
		pDataValue.setCategory(PDataCategory.TEST);
		pDataValue.setTimestamp(new PTimestamp(1234567L));
		return pDataValue;
	}

	@Test
	public void bytesReadBackKeepEveryFieldForEachType() throws Exception {
		// Guards that VALUES keeps one entry per enum constant when PDataType gains or loses a
		// member.
		assertEquals(PDataType.values().length, VALUES.length);
		for (Object value : VALUES) {
			PDataValue read = PDataValue.fromJson(new String(newValue(value).toBytes()));
			assertEquals("node", read.getNodeName());
			assertEquals(URI.create("opc.tcp://host/node"), read.getAddress());
			assertEquals(1234567L, read.getTimestamp().getTimeMilliseconds());
			assertEquals(PQuality.QualityEnum.UNCERTAIN, read.getQuality().getQualityEnum());
			assertEquals(PDataCategory.TEST, read.getCategory());
			// equals also compares classes, so Byte 7 read back as Integer 7 would fail; the type
			// must survive the round trip.
			assertEquals(value, read.getValue().getValue());
		}
	}

	@Test
	public void missingNameAndAddressStayNull() throws Exception {
		// The two-argument constructor leaves name and address unset; the value goes through
		// toString and fromJson.
		PDataValue read = PDataValue.fromJson(new PDataValue(null, new PEnvelope(7)).toString());
		assertNull(read.getNodeName());
		assertNull(read.getAddress());
	}

	@Test
	public void qualityFromMaskReadsTopBitsOnly() {
		// Only the two top bits decide: 0x80000012 gives BAD, 0x40000001 gives UNCERTAIN, and both
		// bits (0xC0000000) give GOOD. 0x20000000 gives NOT_SUPPORTED.
		assertEquals(PQuality.QualityEnum.BAD, PQuality.getPQualityFromIntegerMask(0x80000012).getQualityEnum());
		assertEquals(PQuality.QualityEnum.UNCERTAIN, PQuality.getPQualityFromIntegerMask(0x40000001).getQualityEnum());
		assertEquals(PQuality.QualityEnum.NOT_SUPPORTED, PQuality.getPQualityFromIntegerMask(0x20000000).getQualityEnum());
		assertEquals(PQuality.QualityEnum.GOOD, PQuality.getPQualityFromIntegerMask(0xC0000000).getQualityEnum());
	}

	@Test
	public void qualityAndCategoryFromText() {
		// Text is trimmed and read case-insensitively, and trailing text in brackets is ignored.
		// Unknown text or null gives null for quality but ALL for category.
		assertEquals(PQuality.QualityEnum.BAD, PQuality.getPQuality(" bad (80000000) ").getQualityEnum());
		assertEquals(PQuality.QualityEnum.NOT_SUPPORTED, PQuality.getPQuality("not_supported").getQualityEnum());
		assertNull(PQuality.getPQuality("unknown"));
		assertNull(PQuality.getPQuality(null));
		assertEquals(PDataCategory.PING, PDataCategory.getDataCategory(" ping "));
		assertEquals(PDataCategory.ALL, PDataCategory.getDataCategory("unknown"));
		assertEquals(PDataCategory.ALL, PDataCategory.getDataCategory(null));
	}

	@Test(expected = IllegalArgumentException.class)
	public void envelopeRefusesUnsupportedValue() {
		// A plain Object is none of the PDataType classes.
		new PEnvelope(new Object());
	}
}
