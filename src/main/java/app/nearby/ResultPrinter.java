/*
 * Fuel response handler that prints a failure's FuelError, or the byte array from a success, to
 * standard output. AppConfig.event uses its shared instance.
 */
package app.nearby;

import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.result.Result;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResultPrinter extends Lambda<Unit> implements Function1<Result<? extends byte[], ? extends FuelError>, Unit> {
    public static final ResultPrinter instance = new ResultPrinter();

    @Override
    public Unit invoke(Result<? extends byte[], ? extends FuelError> result) {
        Intrinsics.checkNotNullParameter(result, "result");
        if (result instanceof Result.Failure) {
            FuelError value;
            value = (FuelError) ((Result.Failure) result).getError();
            System.out.println(value);
        } else if (result instanceof Result.Success) {
            byte[] bytes;
            bytes = (byte[]) result.get();
            System.out.println(bytes);
        }
        return Unit.INSTANCE;
    }

    public ResultPrinter() {
        // An arity of 1 means the Kotlin runtime sees this as a one-argument function.
        super(1);
    }
}
