package app.filetransfer.ui.task;

/**
 * Prints task result.
 *
 */
public final class PrintResultCallback<ResultT> implements e.g.b.c.a.g.a<Void> {
    /**
     * This callback is stateless, so one shared instance serves every caller.
     */
    public static final PrintResultCallback INSTANCE;

    static {
        INSTANCE = new PrintResultCallback<Object>();
    }

    @Override
    public final void a(e.g.b.c.a.g.r_2<Void> t) {
        System.out.print(t);
    }
}
