/*
 * Stand-in for the Voldemort client API, which no reachable registry serves: only what this
 * project calls. See voldemort.client.InMemoryStoreClientFactory and the README.
 */
package voldemort.versioning;

public class ObsoleteVersionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ObsoleteVersionException(String message) {
		super(message);
	}

}
