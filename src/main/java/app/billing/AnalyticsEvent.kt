/*
 * A plain enum with no properties or methods, so an event's logged name is exactly its constant's
 * spelling; renaming a constant changes what gets recorded for it.
 */
package app.billing

/**
 * The analytics events the app logs; each is sent under its [name].
 */
enum class AnalyticsEvent {
    Backup, BackupSuccess, ClickAddFolder, ClickAddKey, ClickUpgradePro, ClickUpgradeProCancel,
    ClickUpgradeProPositive, CopyText, CreateKeyboard, DesktopFreeTrial, DesktopFreeTrialUnavailable,
    DidClickFolder, DidClickKey, DidLongClickKey, DidLongTestKey, DidTestFolder, DynamicVariablesHelper,
    Export, FixInput, FixInputSettings, Import, ImportError, ImportKeepBoth, ImportReplaced, ImportSuccess,
    ImportTooMany, JSONFormat, LongClick, Restore, RestoreSuccess, SaveNewFolder, SaveNewKey,
    SendDesktopCommands, SetProToTrue, ShowProAlert, ShowRating
}
