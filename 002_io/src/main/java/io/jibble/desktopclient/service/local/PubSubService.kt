/*
 * Delivers each published notification and its optional attachment to subscribers held through
 * weak references, so subscribing never keeps a subscriber alive. Subscribe creates a
 * notification's listener list on first use. Publish only reads the map and returns at once for a
 * notification nobody subscribed to.
 */
package io.jibble.desktopclient.service.local

import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import java.lang.ref.WeakReference

class PubSubService : PubSubServiceContract {

    private var delegateListMap: MutableMap<PubSubNotification, MutableList<WeakReference<PubSubDelegate>>> =
        mutableMapOf()

    override fun publish(notification: PubSubNotification, attachment: Any?) {
        if (!delegateListMap.containsKey(notification)) {
            return
        }
        val listenerList: MutableList<WeakReference<PubSubDelegate>> =
            delegateListMap[notification] ?: return
        for (listener in listenerList) {
            // A subscriber collected after subscribing is skipped here. Its empty reference stays
            // in the list until the next subscribe for this notification prunes it.
            listener.get()?.notificationPublished(notification, attachment)
        }
    }

    override fun subscribe(notification: PubSubNotification, delegate: PubSubDelegate) {
        var listenerList: MutableList<WeakReference<PubSubDelegate>>? =
            delegateListMap[notification]
        if (listenerList == null) {
            listenerList = mutableListOf()
            delegateListMap[notification] = listenerList
        }
        // Drop collected references and any earlier subscriber of the same class
        listenerList.removeAll {
            if (it.get() == null) {
                return@removeAll true
            }
            // Compares exact runtime classes, so a subclass instance does not evict a subscriber
            // of its parent class.
            it.get()?.javaClass == delegate.javaClass
        }
        listenerList.add(WeakReference(delegate))
    }
}
