/*
 * Single-method interface that maps a ServiceRequest to a ProvidedService.
 */
package unnamed;

public interface ServiceProvider {
    ProvidedService provide(ServiceRequest request);

}
