package app.desktop;

import com.zero.raltavo.view.desktop.DesktopFragment;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;

import proto.Command;

import kotlin.jvm.functions.Function2;

/**
 * sendCommands is not called here. It runs through a DeviceConnectAction that is handed to the
 * password dialog.
 */
public final class DeviceConnectCoroutine extends SuspendLambda implements Function2 {
    public final String $address;
    public final Command $callback;
    public final DesktopFragment fragment;

    public DeviceConnectCoroutine(DesktopFragment desktopFragment, String address, Command callback, Continuation completion) {
        // Arity 2, matching invoke's scope and continuation arguments.
        super(2, completion);
        this.fragment = desktopFragment;
        this.$address = address;
        this.$callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // A fresh instance per start gives each run its own continuation. The value argument is
        // not used.
        return new DeviceConnectCoroutine(this.fragment, this.$address, this.$callback, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DeviceConnectCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if resumed with a failure, before any UI work.
        ResultKt.throwOnFailure(result);
        DesktopFragment desktopFragment = this.fragment;
        String address = this.$address;
        Command callback = this.$callback;
        desktopFragment.showPasswordDialog(new DeviceConnectAction(desktopFragment, address, callback));
        return Unit.INSTANCE;
    }
}
