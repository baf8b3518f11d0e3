package app.json

/**
 * Mutable holder for an optional value
 */
internal class ValueHolder<T>(var value: T? = null)
