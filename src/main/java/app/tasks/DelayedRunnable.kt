package app.tasks

import app.keyboard.KeyboardLayout

/**
 * Restores the key area's background after the long-press flash.
 */
class DelayedRunnable(val kind: Int, val keyboard: KeyboardLayout) : Runnable {
    override fun run() {
        keyboard.applyLightBackground(keyboard.frameLayout)
    }
}
