/*
 * Implements a coroutine context as a chain of nodes, each holding one element and the context to
 * its left, with the most recently added element at the head. Lookup and removal walk leftward
 * from the head. Adding a context folds it into this one through ContextFolds.PLUS, so an element
 * whose key is already present replaces the old one. Equality compares sizes first and then looks
 * up each element by key in the other chain.
 */
package app.coroutines

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

typealias Element = CoroutineContext.Element
typealias Key<E> = CoroutineContext.Key<E>

/**
 * The folds of plus and toString: plus drops an element of the same key before adding the new
 * one; toString joins the elements with commas.
 */
internal object ContextFolds {
    // For example, adding B to [A] where A has a different key gives CombinedContext(B, A). If A
    // has B's key, minusKey leaves the empty context and B alone is returned.
    val PLUS: (CoroutineContext, Element) -> CoroutineContext = { acc, element ->
        val removed = acc.minusKey(element.key)
        if (removed === EmptyCoroutineContext) element else CombinedContext(element, removed)
    }
    val STRING: (String, Element) -> String = { acc, element ->
        if (acc.isEmpty()) element.toString() else "$acc, $element"
    }
}

internal class CombinedContext(
    private val element: Element,
    private val left: CoroutineContext
) : CoroutineContext, Serializable {

    /**
     * Walks left in a loop rather than by recursion and returns the first match found from the
     * head. The innermost left is a single element or another context kind, and it answers the
     * lookup itself.
     */
    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returning this when no element was removed avoids rebuilding the chain.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun contains(element: Element): Boolean =
        get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The innermost left of a chain is cast to a single element and looked up by its
                // key.
                return contains(next as Element)
            }
        }
    }

    /**
     * Two chains are equal when they have the same size and each element of this one is found by
     * key in the other, whatever the order.
     */
    override fun equals(other: Any?): Boolean =
        this === other ||
                other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this else context.fold(this, ContextFolds.PLUS)

    /**
     * fold visits left before element, so elements print oldest first, for example [A, B].
     */
    private fun toString(initial: String): String =
        "[" + fold(initial, ContextFolds.STRING) + "]"

    override fun toString(): String = toString("")

    // left.size + 1
    private fun size(count: Int = 1): Int =
        if (left is CombinedContext) left.size(count + 1) else count + 1
}
