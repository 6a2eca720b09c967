/*
 * Empty namespace root that resource accessor extension properties attach to.
 */
package io.jibble.desktopclient.generated.resources

public object Res {
  public object drawable
}
