package com.allatro.gapp.ui.key

import android.bluetooth.BluetoothDevice
import com.allatro.gapp.repo.key.model.keystore.KiltKey

/** What the status bar of a KILT key screen says. */
enum class Message {
    DOOR_OPENED, TAP_TO_OPEN_LOCK, HOLD_DEVICE_TO_LOCK, DOOR_OPENING, DOOR_OPENING_FAILED, DOOR_OPENING_DEADBOLT,
    LOCK_NOT_FOUND, SEARCHING_LOCK, GET_KEY_FAILED, BLUETOOTH_NOT_SUPPORTED, LOCK_IS_OUT_OF_RANGE, NONE
}

/** Which scene a KILT key screen shows: one key button, or the list of locks. */
enum class UnlockType { BLUETOOTH, MULTIPLE_BLUETOOTH }

enum class LockState { IN_RANGE, NOT_IN_RANGE, NOT_ACTIVATED }

/** One of several KILT locks: its key and, when it was found nearby, its device. */
data class LockModel(val name: String, val state: LockState, val key: KiltKey? = null, val device: BluetoothDevice? = null)

/** What a KILT key screen draws; [message] is the status bar's text. */
sealed class KeyFragmentViewModel(val message: Message)

class SceneModel(message: Message, val unlockType: UnlockType) : KeyFragmentViewModel(message)
class OpeningModel(message: Message, val lock: LockModel? = null) : KeyFragmentViewModel(message)
class LockFailedModel(message: Message, val lock: LockModel? = null) : KeyFragmentViewModel(message)
class DoorUnlockedModel(message: Message, val lock: LockModel? = null) : KeyFragmentViewModel(message)
class KeyReadyModel(message: Message) : KeyFragmentViewModel(message)
class ToastMessageModel(val toastMessage: Message, message: Message = Message.NONE) : KeyFragmentViewModel(message)
class KeyNotActivatedModel(message: Message = Message.NONE) : KeyFragmentViewModel(message)
class LoadingModel(message: Message = Message.SEARCHING_LOCK) : KeyFragmentViewModel(message)
class LocksFoundModel(val locks: List<LockModel>, message: Message = Message.TAP_TO_OPEN_LOCK) : KeyFragmentViewModel(message)
class TimeoutModel(message: Message = Message.LOCK_NOT_FOUND) : KeyFragmentViewModel(message)

typealias DoorOpenedModel = DoorUnlockedModel
