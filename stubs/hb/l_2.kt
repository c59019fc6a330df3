// Stands in for kotlinx-coroutines' failed channel result.
package hb

class l_2(val cause: Throwable?)
