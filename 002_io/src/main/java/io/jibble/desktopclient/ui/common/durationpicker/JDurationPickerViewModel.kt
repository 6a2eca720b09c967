/*
 * Connects a duration picker UI to its interactor in both directions. UI events such as loading,
 * expanding, selecting, dismissing, saving and closing go straight to the interactor. The
 * interactor reports results back through the contract's show callbacks, which write into Compose
 * states. Every public property has a private setter, so only those callbacks change what the
 * screen shows. The values on screen therefore come only from the interactor, never from the UI
 * writing them directly.
 */
package io.jibble.desktopclient.ui.common.durationpicker

import androidx.compose.runtime.mutableStateOf
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.durationpicker.JDurationPickerContract
import io.jibble.desktopclient.logic.durationpicker.JDurationPickerInteractor

// Each property is backed by a Compose state so the UI recomposes on change
class JDurationPickerViewModel(
    private val interactor: JDurationPickerInteractor
) : BaseViewModel(), JDurationPickerContract {

    /**
     * Starts empty, so the picker shows no hour until the interactor first calls
     * showSelectedHours.
     */
    private val selectedHoursState = mutableStateOf("")
    var selectedHours: String
        get() {
            return this.selectedHoursState.value
        }
        /**
         * Private so that UI code cannot set the selection directly and skip the interactor.
         */
        private set(value) {
            this.selectedHoursState.value = value
        }

    private val selectedMinutesState = mutableStateOf("")
    var selectedMinutes: String
        get() {
            return this.selectedMinutesState.value
        }
        private set(value) {
            this.selectedMinutesState.value = value
        }

    /**
     * Whether the hours dropdown is open; it changes only through showHoursExpanded, not when
     * expandHours is called.
     */
    private val hoursExpandedState = mutableStateOf(false)
    var hoursExpanded: Boolean
        get() {
            return this.hoursExpandedState.value
        }
        private set(value) {
            this.hoursExpandedState.value = value
        }

    private val minutesExpandedState = mutableStateOf(false)
    var minutesExpanded: Boolean
        get() {
            return this.minutesExpandedState.value
        }
        private set(value) {
            this.minutesExpandedState.value = value
        }


    /**
     * Option lists start empty and stay empty until showHoursList or showMinutesList supplies
     * entries.
     */
    private val hoursState = mutableStateOf(listOf<String>())
    var hours: List<String>
        get() {
            return this.hoursState.value
        }
        private set(value) {
            this.hoursState.value = value
        }

    private val minutesState = mutableStateOf(listOf<String>())
    var minutes: List<String>
        get() {
            return this.minutesState.value
        }
        private set(value) {
            this.minutesState.value = value
        }

    /**
     * Action methods like this one change no state here; any visible change arrives later through
     * a show callback.
     */
    fun loadData() {
        interactor.loadData()
    }

    fun close() {
        interactor.close()
    }

    fun save() {
        interactor.save()
    }

    fun expandHours() {
        interactor.expandHours()
    }

    fun expandMinutes() {
        interactor.expandMinutes()
    }

    fun selectHours(hours: String) {
        interactor.selectHours(hours)
    }

    fun selectMinutes(minutes: String) {
        interactor.selectMinutes(minutes)
    }

    fun dismissHours() {
        interactor.dismissHours()
    }

    fun dismissMinutes() {
        interactor.dismissMinutes()
    }

    /**
     * Callbacks from the interactor; these are the only writers of the backing states.
     */
    override fun showSelectedHours(hours: String) {
        selectedHours = hours
    }

    override fun showSelectedMinutes(minutes: String) {
        selectedMinutes = minutes
    }

    /**
     * The parameter shadows the property, so "this." is needed to assign the property instead of
     * the read-only parameter.
     */
    override fun showHoursList(hours: List<String>) {
        this.hours = hours
    }

    override fun showMinutesList(minutes: List<String>) {
        this.minutes = minutes
    }

    override fun showHoursExpanded(expanded: Boolean) {
        hoursExpanded = expanded
    }

    override fun showMinutesExpanded(expanded: Boolean) {
        minutesExpanded = expanded
    }
}
