package app.desktop;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import network.AppContext;

public final class SuspendResumeContinuation extends ContinuationImpl {
    public java.lang.String name;
    public java.lang.Object result;
    public final AppContext body;
    public int labelBits;

    public SuspendResumeContinuation(AppContext appContext, ContinuationImpl completion) {
        super(completion);
        this.body = appContext;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the call as a resumption.
        this.labelBits |= Integer.MIN_VALUE;
        // Re-enters execute with this object as the continuation, so the stored result and flagged
        // label reach it.
        return this.body.execute(null, this);
    }
}
