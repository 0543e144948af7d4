package app.util

import java.nio.ByteBuffer
import java.util.LinkedList

/** Removes and returns the first element, or null when the list is empty. */
fun <T> LinkedList<T>.popHead(): T? = pollFirst()

/** Wraps a copy of the bytes, so later changes to the array don't reach the buffer. */
fun ByteArray?.toByteBuffer(): ByteBuffer = ByteBuffer.wrap(this?.copyOf() ?: ByteArray(0))
