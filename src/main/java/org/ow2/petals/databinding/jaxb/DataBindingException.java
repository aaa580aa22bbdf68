/*
 * Checked exception for data-binding failures, carrying a message, a cause, or both; Registry
 * wraps JAXBException failures in it.
 */
package org.ow2.petals.databinding.jaxb;

public class DataBindingException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataBindingException(final String message) {
		super(message);
	}

	public DataBindingException(final Throwable cause) {
		super(cause);
	}

	public DataBindingException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
