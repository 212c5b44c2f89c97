package com.lib.video.event

/**
 * RxBus event telling the favourites list to reload, with the reason.
 */
data class FavorTypeHolder(val type: FavorType)
