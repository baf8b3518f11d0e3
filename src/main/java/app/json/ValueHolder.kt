package app.json

/**
 * Mutable holder for an optional value
 */
class ValueHolder<T>(var value: T? = null)
