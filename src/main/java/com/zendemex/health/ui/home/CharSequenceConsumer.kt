/*
 * Wraps a text-taking lambda as a function class; invoking it passes the text straight to the
 * block.
 */
package com.zendemex.health.ui.home

class CharSequenceConsumer(private val block:(text:CharSequence) -> Unit):(CharSequence) -> Unit{
    /**
     * 执行方法
     * @param text CharSequence
     */
    private fun onText(text:CharSequence){
        block(text)
    }

    override fun invoke(text: CharSequence) {
        onText(text)
    }
}
