package com.ge.dspmicro.machinegateway.types;

import java.math.BigInteger;

/**
 * The Java types a PEnvelope can carry.
 *
 */
@Deprecated
public enum PDataType {
	BIGINTEGER,
	BOOLEAN,
	BYTE,
	DOUBLE,
	FLOAT,
	INTEGER,
	LONG,
	SHORT,
	STRING;

	/**
	 * @param value a value
	 * @return the type of the value, or null for null or an unsupported class
	 */
	public static PDataType typeOf(final Object value) {
		if (value instanceof BigInteger) {
			return BIGINTEGER;
		} else if (value instanceof Boolean) {
			return BOOLEAN;
		} else if (value instanceof Byte) {
			return BYTE;
		} else if (value instanceof Double) {
			return DOUBLE;
		} else if (value instanceof Float) {
			return FLOAT;
		} else if (value instanceof Integer) {
			return INTEGER;
		} else if (value instanceof Long) {
			return LONG;
		} else if (value instanceof Short) {
			return SHORT;
		} else if (value instanceof String) {
			return STRING;
		}
		// Other classes, BigDecimal or Character among them, fall through to null.
		return null;
	}

	/**
	 * Rebuilds a value from its text and the name of its type, as PDataValue.toString writes them.
	 * @param text the value as text
	 * @param typeName the name of a PDataType
	 * @return the value, or null when either is null or the type name is unknown
	 */
	public static Object valueOf(final String text, final String typeName) {
		if (text == null || typeName == null) {
			return null;
		}
		for (PDataType type : values()) {
			// Exact, case-sensitive match: "integer" gives null.
			if (type.name().equals(typeName)) {
				switch (type) {
				case BIGINTEGER:
					// Malformed number text throws NumberFormatException; it is not mapped to
					// null.
					return new BigInteger(text);
				case BOOLEAN:
					// Never throws: any text but "true", in any case, gives false.
					return Boolean.valueOf(text);
				case BYTE:
					return Byte.valueOf(text);
				case DOUBLE:
					return Double.valueOf(text);
				case FLOAT:
					return Float.valueOf(text);
				case INTEGER:
					return Integer.valueOf(text);
				case LONG:
					return Long.valueOf(text);
				case SHORT:
					return Short.valueOf(text);
				default:
					// Reached only for STRING; the text is returned as is.
					return text;
				}
			}
		}
		return null;
	}
}
