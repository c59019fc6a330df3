// Stands in for Firebase App Check's interop token provider (none is registered here).
package appcheck

interface TokenProvider
