package report;

import com.zalbevan.shell.sdk.direct.entity.ShellAdChannelConfig;
import com.zalbevan.shell.sdk.direct.entity.ShellAdConfigEntity;

/**
 * Builds one TRRS event of the native-express shell loader: the same event as
 * {@link TrrsEventBuilder}, whose setters it is set through (setPlatform, setAction, setPrice and
 * setDuration: the event's adType, status, ecpmLevel and costTime).
 */
public class ReportEventBuilder extends TrrsEventBuilder {

    public ReportEventBuilder(ShellAdConfigEntity adConfig, ShellAdChannelConfig channelConfig) {
        super(adConfig, channelConfig);
    }
}
