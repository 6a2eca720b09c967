/*
 * Window UI state: a visibility flag and optional Koin parameters, hidden and null by default.
 */
package io.jibble.desktopclient.logic.generic

import org.koin.core.parameter.ParametersHolder

class WindowViewModel(
	val visible: Boolean = false,
	val parametersHolder: ParametersHolder? = null
)
