// Stands in for the root a descriptor chain was captured for.
package ancestors

interface Ancestor
