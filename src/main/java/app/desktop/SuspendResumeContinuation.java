package app.desktop;

import coroutines.ContinuationBase;
import service.AppContext;

public final class SuspendResumeContinuation extends ContinuationBase {
    public java.lang.String name;
    public java.lang.Object result;
    public final AppContext body;
    public int labelBits;

    public SuspendResumeContinuation(AppContext appContext, ContinuationBase completion) {
        this.body = appContext;
        super(completion);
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
