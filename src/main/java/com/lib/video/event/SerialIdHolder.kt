package com.lib.video.event

/**
 * RxBus event telling the watch history to reload: serialId names the serial just watched, or the
 * source of a bulk change (e.g. "reportAllData").
 */
data class SerialIdHolder(val serialId: String)
