// Stands in for a library callback's parameter type.
package core

interface AppContext
