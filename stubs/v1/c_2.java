package v1;

// Stand-in for the Play services task-completion listener interface.
public interface c_2 {
    void a(Object result);
}
