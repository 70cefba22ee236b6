package entity

/**
 * Common base of the server's response beans.
 */
open class BaseEntity
