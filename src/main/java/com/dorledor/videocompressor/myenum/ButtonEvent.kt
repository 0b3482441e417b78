package com.dorledor.videocompressor.myenum

/** The batch screens' buttons: start, clear or cancel the queue, confirm the selected files. */
enum class ButtonEvent {
    ON_START_BTN_CLICKED, ON_CLEAR_BTN_CLICKED, ON_CANCEL_BTN_CLICKED, ON_CONFIRM_BTN_CLICKED
}
