/*
 * Declares the listen-time endpoints; CreateTaskFactory.createService turns the interface into
 * tasks, as ListenNewsServiceManager does for the report.
 */
package com.pribevan.mvp

import com.core.network.BaseTask
import com.pribevan.xsb_core_net.annotation.GET
import com.pribevan.xsb_core_net.annotation.POST
import com.pribevan.xsb_core_net.basebean.RT

interface Api {
    /** The minutes counted for the listener. */
    @GET("api/listen/time")
    fun getListenNewsTime(): BaseTask<RT<String>>

    /** Reports one minute of listening; the reply holds the new count. */
    @POST("api/listen/report")
    fun reportListenNewsTime(): BaseTask<RT<String>>
}
