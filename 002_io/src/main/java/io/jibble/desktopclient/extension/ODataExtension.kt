/*
 * Quotes a string as an OData literal, doubling each embedded single quote.
 */
package io.jibble.desktopclient.extension

fun String.toODataLiteral(): String = "'${replace("'", "''")}'"
