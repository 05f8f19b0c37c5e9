package com.ge.dspmicro.machinegateway.types;

/**
 * Wrapper for a data value. Only values for which PDataType can determine a type are accepted.
 * 
 *
 */

@Deprecated
public class PEnvelope {

	private Object value;

	public PEnvelope() {
	}

	/**
	 * Null leaves the value unset. Any other value needs a type known to PDataType, or
	 * IllegalArgumentException is thrown.
	 */
	public PEnvelope(final Object value) {
		if (null != value) {
			assertPEnvelopeClass(value);
			this.value = value;
		}
	}

	public Object getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		if (null == this.value) {
			return "(null)";
		} else {
			return this.value.toString();
		}
	}

	/**
	 * Passing null is ignored, so a value once set cannot be cleared here.
	 */
	public void setValue(final Object value) {
		if (null != value) {
			assertPEnvelopeClass(value);
			this.value = value;
		}
	}

	private void assertPEnvelopeClass(final Object val) {
		if (val != null && PDataType.typeOf(val) == null) {
			throw new IllegalArgumentException();
		}
	}

}
