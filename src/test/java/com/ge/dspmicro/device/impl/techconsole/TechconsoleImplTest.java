/*
 * Drives TechconsoleImpl through mocks of every service it uses: setUp binds the timer, security
 * utilities, client identity, configuration admin and command dispatcher, and each test then calls
 * activate with chosen enabled, auto-disable and enrolled settings. Tests then post client
 * identity events or call modified, deactivate, enableConsole, disableConsole or timer. They check
 * the results through the mocks: auto-disable scheduling on the Timer, persistence through
 * Configuration.update, stopped bundles and the restart command. setUp creates webconsole.ini and
 * tearDown deletes it and clears the watchdog property, so each test starts with the file present
 * and the property unset.
 */
package com.ge.dspmicro.device.impl.techconsole;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.ge.dspmicro.device.api.clientidentity.IClientIdentity;
import com.ge.dspmicro.device.api.frameworkcomm.ICommandDispatcher;
import com.ge.dspmicro.device.api.techconsole.ITechconsole;
import com.ge.dspmicro.security.admin.api.ISecurityUtils;
import com.ge.predixmachine.datamodel.commandcomm.EdgeCommand;
import com.prosyst.util.timer.Timer;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.event.Event;

/**
 * TechconsoleImpl joined as Declarative Services joins it: references bound, then activated.
 */
public class TechconsoleImplTest
{
	/**
	 * If predix.home.dir is not set, the parent is null and File resolves the path as a plain
	 * relative one, so the ini lands under the working directory.
	 */
	private static final File WEBCONSOLE_INI = new File(System.getProperty("predix.home.dir"), "machine/bin/vms/webconsole.ini");

	/**
	 * Protobuf messages compare by value, so verifying against this constant matches any equal
	 * command the implementation builds.
	 */
	private static final EdgeCommand RESTART = EdgeCommand.newBuilder().setCommand("restart").setCommandHandlerType("Machine").build();

	private final Timer timer = mock(Timer.class);
	private final ISecurityUtils securityUtils = mock(ISecurityUtils.class);
	private final IClientIdentity clientIdentity = mock(IClientIdentity.class);
	private final ConfigurationAdmin configAdmin = mock(ConfigurationAdmin.class);
	private final Configuration configuration = mock(Configuration.class);
	private final ICommandDispatcher dispatcher = mock(ICommandDispatcher.class);
	private final ComponentContext ctx = mock(ComponentContext.class);
	private final Hashtable<String, Object> props = new Hashtable<>();
	private final Bundle thisBundle = mock(Bundle.class);
	/**
	 * Only these two symbolic names are expected to be stopped on disable; the scr bundle is the
	 * control that must stay running.
	 */
	private final Bundle webconsole = bundle("org.apache.felix.webconsole");
	private final Bundle jsonrpc = bundle("com.prosyst.mbs.webservices.jsonrpc.core");
	private final Bundle other = bundle("org.apache.felix.scr");

	/**
	 * Overriding the package-private getThisBundle is why this test lives in the implementation's
	 * package; the implementation gets the mock bundle instead of asking the framework.
	 */
	private final TechconsoleImpl techconsole = new TechconsoleImpl()
	{
		@Override
		Bundle getThisBundle()
		{
			return thisBundle;
		}
	};

	private static Bundle bundle(final String symbolicName)
	{
		final Bundle bundle = mock(Bundle.class);
		when(bundle.getSymbolicName()).thenReturn(symbolicName);
		return bundle;
	}

	@Before
	public void setUp() throws IOException
	{
		final BundleContext bundleContext = mock(BundleContext.class);
		when(bundleContext.getBundle()).thenReturn(thisBundle);
		when(bundleContext.getBundles()).thenReturn(new Bundle[] { other, webconsole, jsonrpc });
		when(thisBundle.getBundleContext()).thenReturn(bundleContext);
		when(thisBundle.getLocation()).thenReturn("file:techconsole.jar");
		when(ctx.getBundleContext()).thenReturn(bundleContext);
		when(ctx.getProperties()).thenReturn(props);
		when(configAdmin.getConfiguration(ITechconsole.SERVICE_PID)).thenReturn(configuration);
		when(configuration.getProperties()).thenReturn(new Hashtable<String, Object>());
		// Answers with its own argument, so no copy is made and the dictionary passed in is the
		// very one the code goes on to use.
		when(securityUtils.cloneConfigurationsProperties(any())).thenAnswer(i -> i.getArgument(0));

		techconsole.setTimerService(timer);
		techconsole.setSecurityUtils(securityUtils);
		techconsole.setClientIdentity(clientIdentity);
		techconsole.setConfigAdmin(configAdmin);
		techconsole.setCommandDispatcherService(dispatcher);

		// createNewFile returns false rather than failing when the file is left over, and mkdirs
		// is needed first because the vms folder may not exist.
		WEBCONSOLE_INI.getParentFile().mkdirs();
		WEBCONSOLE_INI.createNewFile();
	}

	@After
	public void tearDown()
	{
		WEBCONSOLE_INI.delete();
		// watchdogFollowsSystemProperty expects false while the property is unset, so it must not
		// leak from one test to the next.
		System.clearProperty("predix.machine.watchdog");
	}

	/**
	 * props is the same Hashtable that ctx.getProperties returns, so changing it and calling
	 * modified(ctx) hands the new values to the implementation; the 60 here is expected to reach
	 * the timer as 60000 ms.
	 */
	private void configure(final boolean enabled, final boolean autoDisable)
	{
		props.put(TechconsoleImpl.KEY_CONSOLE_ENABLED, enabled);
		props.put(TechconsoleImpl.KEY_CONSOLE_AUTODISABLE, autoDisable);
		props.put(TechconsoleImpl.KEY_CONSOLE_AUTODISABLE_TIME, 60L);
	}

	/**
	 * isEnrolled is stubbed before activate because activation itself is expected to schedule
	 * auto-disable when already enrolled.
	 */
	private void activate(final boolean enabled, final boolean autoDisable, final boolean enrolled)
	{
		configure(enabled, autoDisable);
		when(clientIdentity.isEnrolled()).thenReturn(enrolled);
		techconsole.activate(ctx);
	}

	private void post(final String state)
	{
		techconsole.handleEvent(new Event("com/ge/dspmicro/device/ClientIdentity/" + state, Collections.<String, Object>emptyMap()));
	}

	private void verifyScheduled(final int count)
	{
		// times(count) counts every call since the test began, so count is a running total:
		// priority any, one-shot type 0, 60000 ms, event 1.
		verify(timer, times(count)).addNotifyListener(eq(techconsole), anyInt(), eq(0), eq(60000L), eq(1));
	}

	private void verifyPersisted(final boolean enabled) throws IOException
	{
		// Without times, exactly one update whose dictionary holds this enabled value must have
		// happened.
		verify(configuration).update(argThat((Dictionary<String, ?> d) -> Boolean.valueOf(enabled).equals(d.get(TechconsoleImpl.KEY_CONSOLE_ENABLED))));
	}

	@Test
	public void activationWhileEnrolledSchedulesAutoDisableOnce()
	{
		activate(true, true, true);
		// The ENROLLED event after an enrolled activation must not add a second schedule; the
		// total stays 1.
		post("ENROLLED");

		verify(securityUtils).bindConfigurationToBundle(ITechconsole.SERVICE_PID, "file:techconsole.jar");
		verifyScheduled(1);
	}

	@Test
	public void enrolledEventSchedulesAutoDisable()
	{
		activate(true, true, false);
		verifyScheduled(0);

		post("ENROLLED");
		verifyScheduled(1);
	}

	@Test
	public void unenrolledModifiedAndDeactivateCancelAutoDisable()
	{
		activate(true, true, true);
		// Totals build up: UNENROLLED cancels once and ENROLLED schedules a second time. modified
		// then cancels and reschedules, giving 2 cancels and 3 schedules. deactivate brings the
		// cancels to 3.
		post("UNENROLLED");
		verify(timer).removeListener(techconsole, 1);
		post("ENROLLED");
		verifyScheduled(2);

		techconsole.modified(ctx);
		verify(timer, times(2)).removeListener(techconsole, 1);
		verifyScheduled(3);

		techconsole.deactivate(ctx);
		verify(timer, times(3)).removeListener(techconsole, 1);
	}

	@Test
	public void disabledConsoleOrAutoDisableOffSchedulesNothing()
	{
		activate(false, true, true);
		post("ENROLLED");
		// Enabling the console with auto-disable off and applying it through modified must still
		// schedule nothing.
		configure(true, false);
		techconsole.modified(ctx);
		post("ENROLLED");

		verify(timer, never()).addNotifyListener(any(), anyInt(), anyInt(), anyLong(), anyInt());
	}

	@Test
	public void enableConsolePersistsAndAsksForRestart() throws Exception
	{
		activate(false, true, false);
		techconsole.enableConsole(true);

		verifyPersisted(true);
		// Enabling a disabled console with the ini present persists true and sends one restart.
		verify(dispatcher).dispatchCommand(RESTART);
	}

	@Test
	public void enableConsoleWithoutIniOrWhenEnabledSendsNothing() throws Exception
	{
		WEBCONSOLE_INI.delete();
		activate(false, true, false);
		techconsole.enableConsole(true);
		verifyPersisted(true);

		// Re-activating the same instance with the console already on: enableConsole must not
		// write again, so the update total stays at 1 from the first half, and no restart is sent
		// in either half.
		activate(true, true, false);
		techconsole.enableConsole(true);
		verify(configuration, times(1)).update(any());
		verify(dispatcher, never()).dispatchCommand(any());
	}

	@Test
	public void disableConsoleStopsConsoleBundlesAndAsksForRestart() throws Exception
	{
		activate(true, false, false);
		techconsole.disableConsole(true);

		verifyPersisted(false);
		verify(webconsole).stop();
		verify(jsonrpc).stop();
		// Bundles are told apart by symbolic name; only the two console bundles are stopped.
		verify(other, never()).stop();
		verify(dispatcher).dispatchCommand(RESTART);
	}

	@Test(expected = IllegalArgumentException.class)
	public void restartWithoutDispatcherThrows()
	{
		// With the dispatcher unbound before activation, a disable that asks for a restart is
		// expected to throw IllegalArgumentException.
		techconsole.unsetCommandDispatcherService(dispatcher);
		activate(true, false, false);
		techconsole.disableConsole(true);
	}

	@Test
	public void configurationErrorEndsDisableBeforeRestart() throws Exception
	{
		// The failing update must not escape disableConsole, since the test expects no exception;
		// it must stop the disable before any bundle stop or restart.
		doThrow(new IOException("read-only")).when(configuration).update(any());
		activate(true, false, false);
		techconsole.disableConsole(true);

		verify(webconsole, never()).stop();
		verify(dispatcher, never()).dispatchCommand(any());
	}

	@Test
	public void timerNotificationDisablesConsoleWithRestart() throws Exception
	{
		activate(true, true, true);
		// Timer event 1 with the console enabled is expected to act as disableConsole with a
		// restart.
		techconsole.timer(1);

		verifyPersisted(false);
		verify(webconsole).stop();
		verify(dispatcher).dispatchCommand(RESTART);
	}

	@Test
	public void watchdogFollowsSystemProperty()
	{
		// Unset gives false, "stopped" gives false, and "watchdog started at boot" gives true.
		assertFalse(techconsole.isWatchdogActive());
		System.setProperty("predix.machine.watchdog", "stopped");
		assertFalse(techconsole.isWatchdogActive());
		System.setProperty("predix.machine.watchdog", "watchdog started at boot");
		assertTrue(techconsole.isWatchdogActive());
	}

	@Test
	public void disableOnEnrollmentFollowsConfiguration()
	{
		activate(true, true, false);
		// With the key absent the answer is false; after the key is set to true and modified runs,
		// it is true.
		assertFalse(techconsole.disableWebconsoleOnEnrollment());

		props.put(TechconsoleImpl.KEY_DISABLE_WEBCONSOLE_ON_ENROLLMENT, true);
		techconsole.modified(ctx);
		assertTrue(techconsole.disableWebconsoleOnEnrollment());
	}
}
