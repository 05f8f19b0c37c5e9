package com.ge.dspmicro.device.api.techconsole;

/**
 * Technician Console Service interface.
 *
 */
public interface ITechconsole
{
    /** Techconsole Service PID. */
    public static final String SERVICE_PID = "com.ge.dspmicro.device.techconsole";

    /**
     * Gets whether the techconsole is enabled.
     *
     * @return true if remote console is enabled; otherwise false
     */
    public boolean isConsoleEnabled();

    /**
     * Enables the Felix webconsole.
     *
     * @param bRestart if true, will schedule mbsa restart; otherwise no restart is scheduled.
     */
    public void enableConsole(boolean bRestart);

    /**
     * Disables the Felix webconsole.
     *
     * @param bRestart if true, will schedule mbsa restart; otherwise no restart is scheduled.
     */
    public void disableConsole(boolean bRestart);

    /**
     * Gets whether the watchdog is active or not.
     *
     * @return true if the watchdog is active; otherwise false
     */
    public boolean isWatchdogActive();

    /**
     * Gets whether the techconsole will be disabled when the device is enrolled.
     *
     * @return true if the console is disabled when enrolled; otherwise console is enabled
     */
    public boolean disableWebconsoleOnEnrollment();

    /**
     * @deprecated Use isWatchdogActive() method instead.
     * Gets whether the MBSA is active or not.
     *
     * @return true if the MBSA is active; otherwise false
     */
    @Deprecated
    public boolean isMbsaActive();

}
