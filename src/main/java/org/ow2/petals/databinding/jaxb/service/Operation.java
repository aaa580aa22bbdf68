/*
 * Ties a service to one Java method and to the input, output and fault messages that describe it.
 * Its type getters read the stored Method on each call rather than keeping their own fields. The
 * output message may be null, as the schedule test passes it.
 */
package org.ow2.petals.databinding.jaxb.service;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

/**
 * An operation of a service: its messages, and the Java method that it calls.
 */
public class Operation {
	private final Service serviceOfOperation;
	private final Method method;
	private final Message inputMessage;
	private final Message outputMessage;
	private final List<Message> operationFaults;

	public Operation(final Service serviceOfOperation, final Method method, final Message inputMessage,
			final Message outputMessage, final List<Message> operationFaults) {
		this.serviceOfOperation = serviceOfOperation;
		this.method = method;
		this.inputMessage = inputMessage;
		this.outputMessage = outputMessage;
		this.operationFaults = operationFaults;
	}

	public Service getServiceOfOperation() {
		return serviceOfOperation;
	}

	public Message getInputMessage() {
		return inputMessage;
	}

	public Message getOutputMessage() {
		return outputMessage;
	}

	public List<Message> getOperationFaults() {
		return operationFaults;
	}

	public Class<?>[] getParameterTypes() {
		return method.getParameterTypes();
	}

	/**
	 * Generic types keep their type arguments, so the items parameter of OrderService.order reads
	 * as List<Item> rather than plain List.
	 */
	public Type[] getGenericParameterTypes() {
		return method.getGenericParameterTypes();
	}

	public Class<?> getReturnType() {
		return method.getReturnType();
	}

	public Type getGenericReturnType() {
		return method.getGenericReturnType();
	}

	/**
	 * These are the method's declared throws types, such as OrderFault for OrderService.order, and
	 * not the fault messages.
	 */
	public Class<?>[] getExceptionType() {
		return method.getExceptionTypes();
	}
}
