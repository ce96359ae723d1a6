package location.service;

/**
 * Adds nothing to BinderBase and only gives the service a distinct abstract type.
 */
public abstract class LocationServiceStub extends BinderBase {
}
