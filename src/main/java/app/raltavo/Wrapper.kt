/*
 * Lets code name WrapperHolder as Wrapper; both names are the same type.
 */
package app.raltavo

typealias Wrapper = WrapperHolder
