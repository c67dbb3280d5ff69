/*
 * Stand-in for the Voldemort client API, which no reachable registry serves: only what this
 * project calls. See voldemort.client.InMemoryStoreClientFactory and the README.
 */
package voldemort.versioning;

public class Versioned<T> {

	/**
	 * Holds only the value, while the real class also carries a version.
	 */
	private final T value;

	public Versioned(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

}
