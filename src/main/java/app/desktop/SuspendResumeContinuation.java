/*
 * Continuation state for DesktopEventService.execute: it stores the value it was resumed with and
 * passes itself back into execute.
 */
package app.desktop;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import network.DesktopEventService;

public final class SuspendResumeContinuation extends ContinuationImpl {
    public java.lang.String name;
    public java.lang.Object result;
    public final DesktopEventService body;
    public int labelBits;

    public SuspendResumeContinuation(DesktopEventService eventService, ContinuationImpl completion) {
        super(completion);
        this.body = eventService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the call as a resumption.
        this.labelBits |= Integer.MIN_VALUE;
        // Calls execute with a null first argument and this continuation. Whatever execute
        // returns, whether a value or a suspension marker, goes back to the caller unchanged.
        return this.body.execute(null, this);
    }
}
