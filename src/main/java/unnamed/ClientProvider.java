/*
 * Supplies an object of type u to callers that need one.
 */
package unnamed;

public interface ClientProvider {
    u getClient();
}
