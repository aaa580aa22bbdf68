/*
 * Maps namespace URIs to JAXB contexts. register builds a context from the given classes, and
 * getUnmarshaller later creates a new unmarshaller from that context, so register must be called
 * first.
 */
package org.ow2.petals.databinding.jaxb.service;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.util.HashMap;
import java.util.Map;

import org.ow2.petals.databinding.jaxb.DataBindingException;

/**
 * The JAXB contexts of a service, one per namespace URI.
 */
public class Registry {
	private final Map<String, JAXBContext> jaxbContexts = new HashMap<String, JAXBContext>();

	public void register(final String namespaceURI, final Class<?>... jaxbClasses) throws DataBindingException {
		try {
			// put replaces any context already held for the same namespace, so classes from
			// separate calls are not merged.
			jaxbContexts.put(namespaceURI, JAXBContext.newInstance(jaxbClasses));
		} catch (final JAXBException e) {
			throw new DataBindingException(" Cannot create the JAXB context of the namespace " + namespaceURI, e);
		}
	}

	public Unmarshaller getUnmarshaller(final String namespaceURI) throws DataBindingException {
		final JAXBContext jaxbContext = jaxbContexts.get(namespaceURI);
		// A namespace that was never registered fails here, and the message names it, which one
		// test checks.
		if (jaxbContext == null) {
			throw new DataBindingException(" No JAXB context is registered for the namespace " + namespaceURI);
		}
		try {
			return jaxbContext.createUnmarshaller();
		} catch (final JAXBException e) {
			throw new DataBindingException(e);
		}
	}
}
