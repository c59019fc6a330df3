/*
 * Gives app.source.KeyListSource a second name, KeysPresenter; both name the same type.
 */
package presenters

typealias KeysPresenter = app.source.KeyListSource
