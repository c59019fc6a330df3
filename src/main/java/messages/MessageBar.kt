/*
 * Lets code in this package use snackbar.MessageBar under the same short name.
 */
package messages

typealias MessageBar = snackbar.MessageBar
