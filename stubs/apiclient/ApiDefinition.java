package apiclient;

// Stand-in for the Play services API definition: names an API and its options.
public final class ApiDefinition {
    public final String name;

    public ApiDefinition(String name) {
        this.name = name;
    }

    public interface Options {
        NoOptions NONE = new NoOptions();

        final class NoOptions implements Options {
        }
    }
}
