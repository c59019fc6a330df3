/*
 * A no-argument callback that, when invoked, passes the captured address and Command to
 * DesktopFragment.sendCommands and returns Unit. DeviceConnectCoroutine hands it to
 * showPasswordDialog, so nothing is sent until that dialog invokes it.
 */
package app.desktop;

import com.zero.raltavo.view.desktop.DesktopFragment;

import kotlin.Unit;

import proto.Command;

import kotlin.jvm.functions.Function0;

public final class DeviceConnectAction implements Function0 {
    public final String $address;
    public final Command $callback;
    public final DesktopFragment fragment;

    public DeviceConnectAction(DesktopFragment desktopFragment, String address, Command callback) {
        this.fragment = desktopFragment;
        this.$address = address;
        this.$callback = callback;
    }

    @Override
    public final Object invoke() {
        DesktopFragment desktopFragment = this.fragment;
        String address = this.$address;
        Command callback = this.$callback;
        desktopFragment.sendCommands(address, callback);
        return Unit.INSTANCE;
    }
}
