package app.nearby;

public final class ResultFlagAdapter extends t.q.c.i implements t.q.b.l_2<e.f.b.b.a<? extends byte[], ? extends e.f.b.a.b.s_2>, t.l_2> {
    public final t.q.b.l_2 callback;

    @Override
    public Object invoke(Object o) {
        e.f.b.b.a result = (e.f.b.b.a) o;
        t.q.c.h.e(result, "result");
        if (result instanceof e.f.b.b.a.a_2) {
            callback.invoke(Boolean.FALSE);
        } else if (result instanceof e.f.b.b.a.b) {
            callback.invoke(Boolean.TRUE);
        }
        return t.l_2.a;
    }

    public ResultFlagAdapter(t.q.b.l_2 callback) {
        super(1);
        this.callback = callback;
    }
}
