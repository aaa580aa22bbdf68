/*
 * Holds the Registry of JAXB contexts that a service's operations share.
 */
package org.ow2.petals.databinding.jaxb.service;

public class Service {
	private final Registry registry;

	public Service(final Registry registry) {
		this.registry = registry;
	}

	public Registry getRegistry() {
		return registry;
	}
}
