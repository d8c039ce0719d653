package app.nearby;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.result.Result;

/**
 * Result handler shared by every sendMessage request. It prints the error for a Failure result or
 * the data for a Success result. Other results are ignored.
 */
public final class SendMessageCallback extends Lambda<Unit>
        implements Function1<Result<? extends byte[], ? extends FuelError>, Unit> {
    public static final SendMessageCallback INSTANCE = new SendMessageCallback();

    public SendMessageCallback() {
        super(1);
    }

    @Override
    public Unit invoke(Result<? extends byte[], ? extends FuelError> result) {
        if (result instanceof Result.Failure) {
            FuelError error = (FuelError) ((Result.Failure) result).getError();
            System.out.println(error);
        } else if (result instanceof Result.Success) {
            byte[] data = (byte[]) result.get();
            System.out.println(new String(data));
        }

        return Unit.INSTANCE;
    }
}
