/*
 * Implements the spike monitoring contract with monitoring disabled: evaluate ignores its tag and
 * rate and prints the same fixed notice to standard output on every call.
 */
package io.jibble.desktopclient.service.local

import io.jibble.desktopclient.service.system.SystemService

class SpikeMonitoringService(
    private val systemTimeService: SystemTimeService,
    private val systemService: SystemService,
    private val pubSubService: PubSubServiceContract
) : SpikeMonitoringServiceContract {

    private var logMap: HashMap<String, MutableList<Long>> = HashMap()

    // Spike protection is switched off; only a notice is printed
    override fun evaluate(tag: String, oneRequestInSeconds: Int) {
        println("=> Spike protections is disabled on prod")
    }
}
