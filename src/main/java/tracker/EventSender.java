package tracker;

/**
 * The monitor config's holder of the host's event sender (the Tanx exposer's sender type).
 */
public class EventSender {
    private final com.tanx.exposer.framework.tanxc_for.tanxc_do sender;

    public EventSender(com.tanx.exposer.framework.tanxc_for.tanxc_do sender) {
        this.sender = sender;
    }

    public com.tanx.exposer.framework.tanxc_for.tanxc_do getSender() {
        return sender;
    }
}
