package com.tormenix.xsb_longmedia.pugins

import com.jxtv.heracles.hybrid.HeraclesHybridManager

/** The mini-program plugin for sharing. */
class SharePlugin : HeraclesHybridManager.HybridPlugin
