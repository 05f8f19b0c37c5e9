/*
 * Turns a technician web console on and off by writing its enabled flag into this component's own
 * Configuration Admin record, and can switch it off automatically some time after the device
 * enrolls. Each configuration change reaches modified, which cancels any pending auto-disable
 * timer and reloads the settings through loadDictionary. That method re-arms the timer only when
 * the device is already enrolled; otherwise ClientIdentity ENROLLED and UNENROLLED events arm or
 * clear it later. When the timer fires, the console is disabled with a restart: the webconsole and
 * JSON-RPC bundles are stopped, and a restart command goes through the optional command
 * dispatcher.
 */
package com.ge.dspmicro.device.impl.techconsole;

import aQute.bnd.annotation.component.Activate;
import aQute.bnd.annotation.component.Component;
import aQute.bnd.annotation.component.ConfigurationPolicy;
import aQute.bnd.annotation.component.Deactivate;
import aQute.bnd.annotation.component.Modified;
import aQute.bnd.annotation.component.Reference;
import aQute.bnd.annotation.metatype.Configurable;
import aQute.bnd.annotation.metatype.Meta;

import com.ge.dspmicro.device.api.DeviceResources;
import com.ge.dspmicro.device.api.clientidentity.IClientIdentity;
import com.ge.dspmicro.device.api.frameworkcomm.ICommandDispatcher;
import com.ge.dspmicro.device.api.techconsole.ITechconsole;
import com.ge.dspmicro.security.admin.api.ISecurityUtils;
import com.ge.predixmachine.datamodel.commandcomm.EdgeCommand;
import com.prosyst.util.timer.Timer;
import com.prosyst.util.timer.TimerListener;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Dictionary;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the ITechconsole interface.
 *
 */
@Component(name = ITechconsole.SERVICE_PID,
		provide = { ITechconsole.class, EventHandler.class },
		designate = TechconsoleImpl.Config.class,
		configurationPolicy = ConfigurationPolicy.require,
		properties={
				"event.topics=com/ge/dspmicro/device/ClientIdentity/*"
		}
)
public class TechconsoleImpl implements ITechconsole, TimerListener, EventHandler
{
	/** Machine root directory **/
	private static final String PREDIX_MACHINE_ROOT = (System.getProperty("predix.home.dir") == null) ? System.getProperty("user.dir") : System.getProperty("predix.home.dir");

	/** Webconsole ini file location **/
	private static final String WEBCONSOLE_INI = PREDIX_MACHINE_ROOT + File.separatorChar + "machine" + File.separatorChar + "bin" + File.separatorChar + "vms" + File.separatorChar + "webconsole.ini";

	/** Technician Console enabled key */
	public static final String KEY_CONSOLE_ENABLED = SERVICE_PID + ".console.enabled";

	/** Technician Console auto disable key */
	public static final String KEY_CONSOLE_AUTODISABLE = SERVICE_PID + ".console.autodisable";

	/** Technician Console auto disable time key */
	public static final String KEY_CONSOLE_AUTODISABLE_TIME = SERVICE_PID + ".console.autodisable.time";

	/** Disable Technician Console on enrollment */
	public static final String KEY_DISABLE_WEBCONSOLE_ON_ENROLLMENT = SERVICE_PID + ".console.disable.on.enrollment";

	/** Local logger available to all methods */
	private static Logger _logger = LoggerFactory.getLogger(TechconsoleImpl.class);

	/** DeviceResources available to all methods in the class */
	private static DeviceResources _resource = DeviceResources.getInstance();

	/** Flag based on the <code>SERVICE_PID.console.enabled</code> config flag. */
	private boolean consoleEnabled;

	/** Security utils service */
	private ISecurityUtils securityUtils;

	/** Timer service. */
	private Timer timer;

	/** Metatype configuration. */
	private Config config;

	/** Configuration admin service. */
	private ConfigurationAdmin configAdmin;

	/** Command dispatcher service. */
	private ICommandDispatcher dispatcher;

	/** Client Identity service */
	private IClientIdentity clientIdentity;

	/** Whether the auto disable timer is scheduled. */
	private boolean timerSet = false;

	/** timer events */
	private static final int DISABLE_CONSOLE_EVENT = 1;

	/** Restart machine command */
    private static final String RESTART_COMMAND = "restart";

    /** Machine command handler type */
    private static final String MACHINE_HANDLER_TYPE = "Machine";

    /** Felix webconsole symbolic name. */
    private static final String WEBCONSOLE_SYMNAME = "org.apache.felix.webconsole";

    /** JsonRPC core symbolic name. */
    private static final String JSONRPC_CORE_SYMNAME = "com.prosyst.mbs.webservices.jsonrpc.core";

    /**
     * OSGi activation hook.
     *
     * @param ctx
     *            component context
     */
    @Activate
    public void activate(ComponentContext ctx)
    {
        // grant trust-based config-setting permissions for techconsole
        securityUtils.bindConfigurationToBundle(SERVICE_PID, ctx.getBundleContext().getBundle().getLocation());

        // The configuration is bound to this bundle's location before it is read, because
        // enableConsole and disableConsole later update this same configuration.
        final Dictionary<?, ?> configProps = ctx.getProperties();
        loadDictionary(configProps);
    }

    @Deactivate
    public void deactivate(ComponentContext ctx)
    {
        // The timer is cleared on stop so that it cannot call timer() on a deactivated component.
        removeConsoleDisableTimer();

        if (_logger.isDebugEnabled())
        {
            _logger.debug("Techconsole Service Stopped");
        }
    }

    /**
     * OSGi modification hook.
     *
     * @param ctx
     *            component context
     */
    @Modified
    public void modified(ComponentContext ctx)
    {
    	// The old timer is removed before reloading so that a new auto-disable time takes effect.
    	// For example, changing the time from 43200 to 600 while enrolled drops the old schedule,
    	// and loadDictionary then schedules 600 * 1000.
    	removeConsoleDisableTimer();

        final Dictionary<?, ?> configProps = ctx.getProperties();
        loadDictionary(configProps);
    }

    /**
     * Loads the properties from the dictionary supplied in OSGi activate and
     * modified methods.
     *
     * @param props
     *            configuration properties
     */
    private void loadDictionary(final Dictionary<?, ?> props)
    {
        // Configurable maps dictionary keys to the Config methods by their ids and falls back to
        // the deflt values. consoleEnabled is set only here, so enableConsole and disableConsole
        // change it only after their configuration update comes back through modified.
        this.config = Configurable.createConfigurable(Config.class, props);
        this.consoleEnabled = this.config.consoleEnabled();

        // If console is enabled and timer has not been set and we are already enrolled lets set it.
        if (clientIdentity.isEnrolled()) {
        	// While unenrolled, no timer is scheduled here; it waits for the ENROLLED event
        	// handled in handleEvent.
        	setConsoleDisableTimer();
        }
    }

    // Runs on every load and on each ENROLLED event; the timerSet flag keeps a second call from
    // adding a second listener while one is already pending.
    private void setConsoleDisableTimer() {
    	// Check to make sure console enabled and auto disable enabled
    	// and timer not already set
        if (this.consoleEnabled)
        {
        	_logger.info(_resource.getString("Techconsole.enabled"));

        	// Check to see if we should auto disable
        	if (this.config.consoleAutoDisable() && !timerSet)
        	{
        		// consoleAutoDisableTime is given in seconds and multiplied by 1000 below; the
        		// default of 43200 gives 43,200,000, which is the 12 hours noted on the Config
        		// default.
        		_logger.info(_resource.getString("Techconsole.timer_set", Long.valueOf(this.config.consoleAutoDisableTime())));

        		// Schedule the disable webconsole event
        		timer.addNotifyListener(this, 5, 0, this.config.consoleAutoDisableTime() * 1000, DISABLE_CONSOLE_EVENT);
        		// The flag is set only after scheduling, so removeConsoleDisableTimer and
        		// handleEvent can tell whether a timer is pending.
        		timerSet = true;
        	}
        }
        else
        {
        	_logger.info(_resource.getString("Techconsole.disabled"));
        }
    }

    // The info log depends on the flag, but removeListener runs on every call, pending timer or
    // not, and the flag is then reset.
    private void removeConsoleDisableTimer() {
    	if (timerSet) {
    		_logger.info(_resource.getString("Techconsole.timer_unset"));
    	}
		// The timer reference is mandatory, so it is bound whenever activate, modified or
		// deactivate run.
		timer.removeListener(this, DISABLE_CONSOLE_EVENT);
		timerSet = false;
    }

	/**
	 * Gets the bundle for ITechconsole.
	 *
	 * @return bundle
	 */
	Bundle getThisBundle()
    {
        // Used inside disableConsole's privileged block to reach the bundle context and list all
        // installed bundles.
        return FrameworkUtil.getBundle(TechconsoleImpl.class);
    }

	@Reference
	public void setSecurityUtils(final ISecurityUtils securityUtils)
	{
		this.securityUtils = securityUtils;
	}

	@Reference
	public void setClientIdentity(final IClientIdentity clientIdentityService) {
		this.clientIdentity = clientIdentityService;
	}

	// Clearing the reference leaves loadDictionary unable to check enrollment until a new service
	// is bound.
	public void unsetClientIdentity(final IClientIdentity clientIdentityService) {
		this.clientIdentity = null;
	}

	public void unsetSecurityUtils(final ISecurityUtils securityUtils)
	{
		this.securityUtils = null;
	}

    @Override
    public boolean isConsoleEnabled()
    {
        // Mirrors the last loaded configuration, not the value most recently written by
        // enableConsole or disableConsole.
        return this.consoleEnabled;
    }

    @Override
    public void enableConsole(final boolean bRestart)
    {
        // Returns early when the last loaded configuration already has the console enabled, so no
        // configuration update and no restart happen.
        if (isConsoleEnabled())
        {
            if (_logger.isDebugEnabled())
            {
                _logger.debug("Enable console ignored since it was already enabled.");
            }
            return;
        }

        try
        {
            final Configuration configuration = this.configAdmin.getConfiguration(SERVICE_PID);
            // The new dictionary starts from the current configuration properties, so the other
            // keys keep their values and only the enabled flag changes.
            final Dictionary<String, Object> props = securityUtils.cloneConfigurationsProperties(configuration.getProperties());
            props.put(KEY_CONSOLE_ENABLED, true);
            // This update triggers modified, which reloads consoleEnabled and, if the device is
            // enrolled, schedules the auto-disable timer.
            configuration.update(props);
        }
        catch (final IOException e)
        {
            _logger.error(_resource.getString("Techconsole.error_modifying_config"), e);
            // A failed update returns before any restart, so a restart is never requested for a
            // change that was not stored.
            return;
        }

        // The restart is requested only when webconsole.ini exists under the machine root; without
        // it only an info message is logged.
        if (bRestart)
        {
        	// Test if webconsole is installed
        	if (new File(WEBCONSOLE_INI).exists() ){
        		// Restart so the webconsole gets loaded
        		sendRestartCommand();
        	}else{
        		_logger.info(_resource.getString("Techconsole.not_available"));
        	}

        }
    }

    @Override
    public void disableConsole(final boolean bRestart)
    {
        // Same guard as enableConsole, reversed: a console already disabled in the loaded
        // configuration is left alone.
        if (!isConsoleEnabled())
        {
            if (_logger.isDebugEnabled())
            {
                _logger.debug("Disable console ignored since it was already disable.");
            }
            return;
        }

        try
        {
            final Configuration configuration = this.configAdmin.getConfiguration(SERVICE_PID);
            final Dictionary<String, Object> props = securityUtils.cloneConfigurationsProperties(configuration.getProperties());
            props.put(KEY_CONSOLE_ENABLED, false);
            // After this update, modified reloads the settings with consoleEnabled false, so
            // setConsoleDisableTimer logs the disabled state and schedules nothing.
            configuration.update(props);

            // With a restart requested, the two console bundles are stopped at once, before the
            // restart command is sent.
            if (bRestart)
            {
	            // Stop the webconsole and JSON-RPC bundles from running
	            AccessController.doPrivileged(new PrivilegedAction<Object>()
	            {
	                @Override
	                public Object run()
	                {
	                    try
	                    {
	                        // Stop just these two bundles
	                        final Bundle[] bundles = getThisBundle().getBundleContext().getBundles();
	                        for (final Bundle bundle : bundles)
	                        {
	                            // Bundles are matched by symbolic name; every other bundle in the
	                            // framework keeps running.
	                            if (WEBCONSOLE_SYMNAME.equals(bundle.getSymbolicName()) || JSONRPC_CORE_SYMNAME.equals(bundle.getSymbolicName()) )
	                            {
	                                bundle.stop();
	                            }
	                        }
	                    }
	                    catch (BundleException e)
	                    {
	                    	// A BundleException ends the loop, so bundles later in the list are
	                    	// not stopped; the error is logged and the configuration change
	                    	// already made stays.
	                    	_logger.error(_resource.getString("Techconsole.error_disabling_console_bundle"), e);
	                    }

	                    return null;
	                }
	            });
            }
        }
        catch (final IOException e)
        {
            _logger.error(_resource.getString("Techconsole.error_modifying_config"), e);
            return;
        }

        // As in enableConsole, the restart is sent only when webconsole.ini exists, even though
        // the bundles above have already been stopped.
        if (bRestart)
        {
        	// Test if webconsole is installed
        	if (new File(WEBCONSOLE_INI).exists() ){
        		// Restart so we can load without the webconsole
        		sendRestartCommand();
        	}
        	else{
        		_logger.info(_resource.getString("Techconsole.not_available"));
        	}

        }
    }

	@Override
    public boolean isWatchdogActive()
    {
        return AccessController.doPrivileged(new PrivilegedAction<Boolean>()
        {
            @Override
            public Boolean run()
            {
                // If watchdog process started property is set, we know we are running under watchdog
                final String watchdogProp = System.getProperty("predix.machine.watchdog");
                // An unset property means no watchdog; the property is read inside the privileged
                // block.
                if (watchdogProp != null) {
					// Watchdog is active only if the property contains "started".
					final Matcher match = Pattern.compile("started").matcher(watchdogProp);

					// find matches "started" anywhere in the value, so "started" and
					// "watchdog-started" both count as active, while "stopped" does not.
					if (match.find()) {
						return true;
					}
				}

            	return false;
            }
        }).booleanValue();
    }

	@Override
    public boolean isMbsaActive()
    {
        // Same result as isWatchdogActive, kept for callers of the deprecated name.
        return isWatchdogActive();
    }

    @Override
	public boolean disableWebconsoleOnEnrollment() {
		// Read from the configuration loaded last; this component itself does not act on the
		// value.
		return this.config.disableWebconsoleOnEnrollment();
	}

	/**
     * Technician Console Service timer hook.
     *
     * @param event
     *            timer event
     */
    public void timer(final int event)
    {
    	// Fired by the auto-disable listener added in setConsoleDisableTimer.
    	_logger.info(_resource.getString("Techconsole.disable_event"));
    	// The flag is cleared before disableConsole so that the modified callback it causes sees
    	// no pending timer.
    	timerSet = false;
    	// Passing true stops the console bundles and, when webconsole.ini exists, restarts the
    	// machine.
    	disableConsole(true);
    }

    /**
     * Sends a system command to restart the device.
     */
    private void sendRestartCommand()
    {
        // The dispatcher reference is optional, so it can be null; both callers then get an
        // IllegalArgumentException that they do not catch, and with it their restart request.
        if (this.dispatcher == null)
        {
        	_logger.error(_resource.getString("Techconsole.error_restarting"));
            throw new IllegalArgumentException("Commands not support for restart in this container.");
        }

        // Copied into a final local so the anonymous action can use it even if the field is unset
        // meanwhile.
        final ICommandDispatcher fdispatcher = this.dispatcher;
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {

                @Override
                public Void run() throws JsonGenerationException, JsonMappingException, IOException {
                    // The command is a "restart" for the "Machine" handler type, built in
                    // privileged code together with the dispatch.
                    final EdgeCommand restartCommand = EdgeCommand.newBuilder().setCommand(RESTART_COMMAND)
                        .setCommandHandlerType(MACHINE_HANDLER_TYPE).build();
                    fdispatcher.dispatchCommand(restartCommand);
                    return null;
                }

            });
        } catch (PrivilegedActionException e) {
        	// PrivilegedActionException wraps the JSON and IO exceptions that run declares, so any
        	// of them ends up here and is only logged.
        	_logger.error(_resource.getString("Techconsole.error_restarting"), e);
        }
    }

    @Reference
    public void setTimerService(final Timer timerService)
    {
        this.timer = timerService;
    }

    public void unsetTimerService(final Timer timerService)
    {
        this.timer = null;
    }

    @Reference
    public void setConfigAdmin(final ConfigurationAdmin configAdminService)
    {
        this.configAdmin = configAdminService;
    }

    public void unsetConfigAdmin(final ConfigurationAdmin configAdminService)
    {
        this.configAdmin = null;
    }

    // Type '?' makes this reference optional, which is why sendRestartCommand checks the
    // dispatcher for null.
    @Reference(type = '?')
    public void setCommandDispatcherService(final ICommandDispatcher dispatcherService)
    {
        this.dispatcher = dispatcherService;
    }

    public void unsetCommandDispatcherService(final ICommandDispatcher dispatcherService)
    {
        this.dispatcher = null;
    }

    /**
     * Event handling when the ClientIdentity enrolled/unenrolled.
     *
     * @param event - event information
     */
    @Override
    public void handleEvent(Event event) {
    	if ("com/ge/dspmicro/device/ClientIdentity/ENROLLED".equals(event.getTopic()))
    	{
    		// Set the disable timer
    		setConsoleDisableTimer();
    	}
    	else if ("com/ge/dspmicro/device/ClientIdentity/UNENROLLED".equals(event.getTopic()))
    	{
    		// Clear the disable timer if set
    		if (timerSet) {
    			// Removing the timer on unenroll means it starts again from its full configured
    			// time on the next ENROLLED event.
    			removeConsoleDisableTimer();
    		}
    	}
    }

    /**
     * Configuration.
     */
    @Meta.OCD(
            name = "%component.name",
            localization = "OSGI-INF/l10n/bundle")
    interface Config
    {

         /** Console Enabled. */
        @Meta.AD(
                name = "%consoleEnabled.name",
                description = "%consoleEnabled.description",
                id = KEY_CONSOLE_ENABLED,
                required = true,
                deflt = "true")
        boolean consoleEnabled();

        /** Console AutoDisable. */
        @Meta.AD(
                name = "%consoleAutoDisable.name",
                description = "%consoleAutoDisable.description",
                id = KEY_CONSOLE_AUTODISABLE,
                required = true,
                deflt = "true")
        boolean consoleAutoDisable();

        /** Console Auto Disable Time. */
        @Meta.AD(
                name = "%consoleAutoDisableTime.name",
                description = "%consoleAutoDisableTime.description",
                id = KEY_CONSOLE_AUTODISABLE_TIME,
                required = true,
                deflt = "43200")  // default 12hrs
        long consoleAutoDisableTime();

        /** Disable Webconsole Once Register Successful. */
        @Meta.AD(
                name = "%disableWebconsoleOnEnrollment.name",
                description = "%disableWebconsoleOnEnrollment.description",
                id = KEY_DISABLE_WEBCONSOLE_ON_ENROLLMENT,
                required = false,
                deflt = "false")  // default disabled
        boolean disableWebconsoleOnEnrollment();

    }

}
