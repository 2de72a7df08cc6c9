/*
 * Handler bound to the Looper of the thread that creates it; it ignores every message.
 */
package com.jalrirel.starin.ui.activity.home

import android.os.Handler
import android.os.Message

class Home3FragmentHandler : Handler() {
    override fun handleMessage(msg: Message) {

    }
}
