/*
 * Holds one message of an operation: its element name, its type name, its JAXB class, and its
 * parts as a map from part name to Java class. The parts map is kept as passed, not copied, so its
 * iteration order and any later change to it belong to the caller.
 */
package org.ow2.petals.databinding.jaxb.service;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A message of an operation: its parts are in the order of the method's parameters.
 */
public class Message {
	private final QName messageName;
	private final QName messageTypeName;
	private final Class<?> messageJaxbClass;
	private final Map<String, Class<?>> messageParts;

	public Message(final QName messageName, final QName messageTypeName, final Class<?> messageJaxbClass,
			final Map<String, Class<?>> messageParts) {
		this.messageName = messageName;
		this.messageTypeName = messageTypeName;
		this.messageJaxbClass = messageJaxbClass;
		this.messageParts = messageParts;
	}

	public QName getMessageName() {
		return messageName;
	}

	public QName getMessageTypeName() {
		return messageTypeName;
	}

	public Class<?> getMessageJaxbClass() {
		return messageJaxbClass;
	}

	public Map<String, Class<?>> getMessageParts() {
		return messageParts;
	}
}
