/*
 * Handler bound to the creating thread's Looper; handleMessage ignores every message.
 */
package com.jalrirel.starin.ui.activity

import android.os.Handler
import android.os.Message

class VipActivityHandler internal constructor() : Handler() {
    override fun handleMessage(msg: Message) {
    }
}
