// Stand-in for the host platform's command dispatcher: the device's restart is not rebuilt,
// the command is only logged.
package com.ge.dspmicro.device.stubs;

import aQute.bnd.annotation.component.Component;

import com.ge.dspmicro.device.api.frameworkcomm.ICommandDispatcher;
import com.ge.predixmachine.datamodel.commandcomm.EdgeCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command dispatcher that logs each command.
 */
@Component(provide = ICommandDispatcher.class)
public class CommandDispatcher implements ICommandDispatcher
{
	/** Local logger available to all methods */
	private static Logger _logger = LoggerFactory.getLogger(CommandDispatcher.class);

	@Override
	public void dispatchCommand(final EdgeCommand command)
	{
		// Only logs; the interface promises delivery to handlers.
		_logger.info("Command '{}' for handler type '{}'", command.getCommand(), command.getCommandHandlerType());
	}
}
