package app.nearby;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/**
 * Result handler shared by every sendMessage request. It prints the error for an a_2 result or the
 * data for a b result. Other results are ignored.
 */
public final class SendMessageCallback extends Lambda
        implements Function1<e.f.b.b.a<? extends byte[], ? extends e.f.b.a.b.s_2>, Unit> {
    public static final SendMessageCallback INSTANCE = new SendMessageCallback();

    public SendMessageCallback() {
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
