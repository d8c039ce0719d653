package app.filetransfer.ui.task;

public final class PrintErrorCallback implements e.g.b.c.a.g.b {
    /**
     * This callback is stateless, so one shared instance serves every caller.
     */
    public static final PrintErrorCallback INSTANCE;

    static {
        INSTANCE = new PrintErrorCallback();
    }

    @Override
    public final void b(Exception exception) {
        System.out.println(exception);
    }
}
