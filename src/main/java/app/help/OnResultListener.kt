/*
 * Callback contract handing one boolean outcome to whoever implements it.
 */
package app.help

interface OnResultListener {
     fun onResult(result: Boolean)
}
