// Stands in for the config of a pool that the default-value factory makes.
package pool

class PoolConfig
