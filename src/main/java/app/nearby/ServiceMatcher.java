package app.nearby;

public interface ServiceMatcher {
public boolean matches(FileServer srv, q.a.a.a.m session);
public q.a.a.a.o_2 resolve(FileServer srv, q.a.a.a.m session);
}
