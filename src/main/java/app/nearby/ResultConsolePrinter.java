package app.nearby;

public final class ResultConsolePrinter extends t.q.c.i implements t.q.b.l_2<e.f.b.b.a<? extends byte[], ? extends e.f.b.a.b.s_2>, t.l_2> {
    public static final ResultConsolePrinter instance = new ResultConsolePrinter();

    @Override
    public Object invoke(Object o) {
        e.f.b.b.a result = (e.f.b.b.a) o;
        t.q.c.h.e(result, "result");
        if (result instanceof e.f.b.b.a.a_2) {
            e.f.b.a.b.s_2 value;
            value = (e.f.b.a.b.s_2) ((e.f.b.b.a.a_2) result).a_4;
            System.out.println(value);
        } else if (result instanceof e.f.b.b.a.b) {
            byte[] bytes;
            bytes = (byte[]) result.a();
            System.out.println(bytes);
        }
        return t.l_2.a;
    }

    public ResultConsolePrinter() {
        super(1);
    }
}
