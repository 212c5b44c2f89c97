package app.admonitor;

/**
 * The receiver of an ad tracking (exposure / click monitor) request's outcome, handed through the
 * monitor unchanged.
 */
public interface MonitorListener {
}
