package com.ge.dspmicro.machinegateway.types;

/**
 * A value that can be transferred as bytes.
 *
 */
public interface ITransferable {

	/**
	 * @return the bytes that represent this value
	 */
	byte[] toBytes();

}
