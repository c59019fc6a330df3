package app.desktop;

import com.zero.raltavo.view.desktop.DesktopFragment;

import continuation.Continuation;

import coroutines.SuspendLambdaBase;

import scope.CoroutineScopeHolder;

import lang.Results;
import lang.Unit;

import remote.CommandCallback;

import functions.CoroutineTask;

/**
 * sendCommands is not called here. It runs through a DeviceConnectAction that is handed to the
 * password dialog.
 */
public final class DeviceConnectCoroutine extends SuspendLambdaBase implements CoroutineTask {
    public final String $address;
    public final CommandCallback $callback;
    public final DesktopFragment fragment;

    public DeviceConnectCoroutine(DesktopFragment desktopFragment, String address, CommandCallback callback, Continuation completion) {
        this.fragment = desktopFragment;
        this.$address = address;
        this.$callback = callback;
        // Arity 2, matching invoke's scope and continuation arguments.
        super(2, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // A fresh instance per start gives each run its own continuation. The value argument is
        // not used.
        return new DeviceConnectCoroutine(this.fragment, this.$address, this.$callback, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DeviceConnectCoroutine) create((CoroutineScopeHolder) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if resumed with a failure, before any UI work.
        Results.throwOnFailure(result);
        DesktopFragment desktopFragment = this.fragment;
        String address = this.$address;
        CommandCallback callback = this.$callback;
        desktopFragment.showPasswordDialog(new DeviceConnectAction(desktopFragment, address, callback));
        return Unit.INSTANCE;
    }
}
