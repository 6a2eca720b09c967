/*
 * A function object that ignores its argument and always returns null.
 */
package io.jibble.desktopclient.ui.kioskgrouppeople

private object PeopleListNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
