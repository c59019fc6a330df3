// Stands in for Navigation's built navigation options.
package navigation

class NavOptions
