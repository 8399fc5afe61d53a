/*
 * Wraps one value in a one-element array, used for hover event text.
 */
package com.lanvara.staffchat

internal inline fun <reified T : Any> T.toSingleArray(): Array<T>
{
    // The reified type lets arrayOf build an Array of the exact element type.
    return arrayOf(this)
}
