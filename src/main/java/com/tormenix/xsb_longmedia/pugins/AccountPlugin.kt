package com.tormenix.xsb_longmedia.pugins

import com.jxtv.heracles.hybrid.HeraclesHybridManager

/** The mini-program plugin for the user's login. */
class AccountPlugin : HeraclesHybridManager.HybridPlugin
