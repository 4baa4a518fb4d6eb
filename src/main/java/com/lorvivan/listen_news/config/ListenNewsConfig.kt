/*
 * Holds constants shared by the listen-news timer code.
 */
package com.lorvivan.listen_news.config

object ListenNewsConfig {
    /** The timer option of a time that the listener set. */
    const val TINING_SETTING_SELF = -2
}
