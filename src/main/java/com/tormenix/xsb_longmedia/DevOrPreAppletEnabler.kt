/*
 * Always answers true, so nothing at run time can switch this off.
 */
package com.tormenix.xsb_longmedia

import com.jxtv.heracles.hybrid.InitializeParamsBuilder

/** Lets outside links open DEV and PRE mini-programs. */
object DevOrPreAppletEnabler : InitializeParamsBuilder.DevOrPreAppletEnabler {
    override fun isEnable() = true
}
