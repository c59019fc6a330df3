// Points at the Blockstore client, proxy and callback stand-ins (the same trio under other names).
package q3

typealias a_2 = app.blockstore.a_2
typealias d_2 = app.blockstore.d_2
typealias e_2 = app.blockstore.e_2
typealias g_2 = app.blockstore.g_2
