package exposure;

/**
 * The monitor config's holder of the host's exposure callback; it is itself an exposure callback
 * of the Tanx exposer's type, so the config hands it out in the callback's place.
 */
public class ExposureHolder implements com.tanx.exposer.framework.tanxc_if.tanxc_do {
    private final com.tanx.exposer.framework.tanxc_if.tanxc_do callback;

    public ExposureHolder(com.tanx.exposer.framework.tanxc_if.tanxc_do callback) {
        this.callback = callback;
    }

    public com.tanx.exposer.framework.tanxc_if.tanxc_do getCallback() {
        return callback;
    }
}
