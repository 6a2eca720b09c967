/*
 * Declares an empty class with no members or behaviour.
 */
package io.jibble.desktopclient.service.local

class GenericFormatterService
