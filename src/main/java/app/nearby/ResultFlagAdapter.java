/*
 * Turns a Fuel response into a Boolean callback. Success becomes TRUE, Failure becomes FALSE, and
 * any other Result calls nothing.
 */
package app.nearby;

import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.result.Result;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResultFlagAdapter extends Lambda<Unit> implements Function1<Result<? extends byte[], ? extends FuelError>, Unit> {
    public final Function1 callback;

    @Override
    public Unit invoke(Result<? extends byte[], ? extends FuelError> result) {
        Intrinsics.checkNotNullParameter(result, "result");
        if (result instanceof Result.Failure) {
            callback.invoke(Boolean.FALSE);
        } else if (result instanceof Result.Success) {
            callback.invoke(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }

    /**
     * The callback is stored raw, so it must accept a Boolean argument.
     */
    public ResultFlagAdapter(Function1 callback) {
        super(1);
        this.callback = callback;
    }
}
