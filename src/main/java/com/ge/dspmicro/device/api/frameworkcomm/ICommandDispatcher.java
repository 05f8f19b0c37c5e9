package com.ge.dspmicro.device.api.frameworkcomm;

import com.ge.predixmachine.datamodel.commandcomm.EdgeCommand;

import java.io.IOException;

/**
 * Command dispatcher interface.
 *
 */
public interface ICommandDispatcher {

	/**
	 * Delivers a command to the handler of its command handler type.
	 * @param command the command
	 * @throws IOException if the command cannot be delivered
	 */
	public void dispatchCommand(EdgeCommand command) throws IOException;

}
