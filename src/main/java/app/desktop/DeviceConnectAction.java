package app.desktop;

import com.zero.raltavo.view.desktop.DesktopFragment;

import lang.Unit;

import remote.CommandCallback;

import kotlin.jvm.functions.Function0;

/**
 * Deferred step: when invoked, sends commands to the captured address with the captured callback.
 * DeviceConnectCoroutine passes it to the password dialog.
 */
public final class DeviceConnectAction implements Function0 {
    public final String $address;
    public final CommandCallback $callback;
    public final DesktopFragment fragment;

    public DeviceConnectAction(DesktopFragment desktopFragment, String address, CommandCallback callback) {
        this.fragment = desktopFragment;
        this.$address = address;
        this.$callback = callback;
    }

    @Override
    public final Object invoke() {
        DesktopFragment desktopFragment = this.fragment;
        String address = this.$address;
        CommandCallback callback = this.$callback;
        desktopFragment.sendCommands(address, callback);
        return Unit.INSTANCE;
    }
}
