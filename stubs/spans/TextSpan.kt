// Stands in for a library callback's parameter type.
package spans

interface TextSpan
