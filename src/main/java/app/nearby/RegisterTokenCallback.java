package app.nearby;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/**
 * Result handler shared by every registerToken request. It prints the error for an a_2 result or
 * the data for a b result. Other results are ignored.
 */
public final class RegisterTokenCallback extends Lambda
        implements Function1<e.f.b.b.a<? extends byte[], ? extends e.f.b.a.b.s_2>, Unit> {
    public static final RegisterTokenCallback INSTANCE = new RegisterTokenCallback();

    public RegisterTokenCallback() {
        super(1);
    }

    @Override
    public Unit invoke(e.f.b.b.a<? extends byte[], ? extends e.f.b.a.b.s_2> result) {
        if (result instanceof e.f.b.b.a.a_2) {
            e.f.b.a.b.s_2 error = (e.f.b.a.b.s_2) ((e.f.b.b.a.a_2) result).a_4;
            System.out.println(error);
        } else if (result instanceof e.f.b.b.a.b) {
            byte[] data = (byte[]) result.a();
            System.out.println(data);
        }

        return Unit.INSTANCE;
    }
}
