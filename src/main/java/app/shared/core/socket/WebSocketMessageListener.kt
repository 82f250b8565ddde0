package app.shared.core.socket

/**
 * Told the code of each socket message ("0x01": a new message arrived).
 */
interface WebSocketMessageListener {
    fun onMessage(code: String?)
}
