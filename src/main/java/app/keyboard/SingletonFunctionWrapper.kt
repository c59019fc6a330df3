/*
 * A FunctionAdapter whose delegate is always WrappedFunction. As a result, any two instances are
 * equal and share WrappedFunction's hash code.
 */
package app.keyboard

import kotlin.jvm.internal.FunctionAdapter

class SingletonFunctionWrapper : FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return WrappedFunction
    }

    override fun equals(obj: Any?): Boolean {
        if (obj is SingletonFunctionWrapper) {
            val functionInvocation1: Function<*> = (obj as FunctionAdapter).getFunctionDelegate()
            val functionInvocation2: Function<*> = WrappedFunction
            return functionInvocation2 == functionInvocation1
        }
        return false
    }

    override fun hashCode(): Int {
        return WrappedFunction.hashCode()
    }
}
