package app.events

/**
 * Posted on the EventBus after the stored keys changed; Keys lists reload on it.
 */
class KeysChangedEvent
