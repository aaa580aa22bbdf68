package org.ow2.petals.databinding.jaxb.serialization;

import com.ebmwebsourcing.easycommons.xml.Transformers;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.UnmarshalException;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.ow2.petals.databinding.jaxb.DataBindingException;
import org.ow2.petals.databinding.jaxb.service.Message;
import org.ow2.petals.databinding.jaxb.service.Operation;
import org.ow2.petals.databinding.jaxb.tools.Util;
import org.w3c.dom.Document;

public class ServiceUnmarshaller {
	private ClassLoader serviceClassLoader;
	private ClassLoader jaxbClassLoader;

	public Object[] unmarshallMethodParam(final Operation serviceOperation, final Source source) throws DataBindingException {
		Object[] methodParams = null;

		try {
			// Get the JAXB unmarshaller from the service registry
			final Message inputMessage = serviceOperation.getInputMessage();
			final Unmarshaller unmarshaller = serviceOperation.getServiceOfOperation().getRegistry().getUnmarshaller(inputMessage
					.getMessageTypeName().getNamespaceURI());
			Object jaxbMessageObject = null;
			try {
				if (source instanceof StreamSource) {
					jaxbMessageObject = unmarshaller.unmarshal(((StreamSource) source).getInputStream());
				} else {
					jaxbMessageObject = unmarshaller.unmarshal(source);
				}
			} catch (final UnmarshalException e) {
				ByteArrayOutputStream outputStream = null;
				// Try to transform the source object into stream source object
				// if the source have a document object
				outputStream = new ByteArrayOutputStream();
				final Result result = new StreamResult(outputStream);
				final Transformer transformer = Transformers.takeTransformer();
				try {
					transformer.transform(source, result);
				} finally {
					Transformers.releaseTransformer(transformer);
				}

				jaxbMessageObject = unmarshaller.unmarshal(new ByteArrayInputStream(outputStream.toByteArray()));
			}

			// case of a root element which is not ObjectFactory
			if( jaxbMessageObject instanceof  JAXBElement<?> ){
				final JAXBElement<?> jaxbElement = (JAXBElement<?>) jaxbMessageObject;
				jaxbMessageObject = jaxbElement.getValue();
			}

			// if the bean is already the original bean, build the original bean directly from the jaxb object
			if (serviceOperation.getParameterTypes() != null && serviceOperation.getParameterTypes().length == 1
					&& serviceOperation.getParameterTypes()[0].getName().equalsIgnoreCase(inputMessage.getMessageJaxbClass().getName())) {
				return new Object[] { createOriginalBean(jaxbMessageObject, serviceOperation.getParameterTypes()[0]) };
			}

			// To unmarshall the method parameter, we need to find the get
			// methods and the corresponding jaxb fields
			final Map<String, Class<?>> messageParts = inputMessage.getMessageParts();
			methodParams = new Object[inputMessage.getMessageParts().size()];

			final Class<?> messageJaxbClass = jaxbMessageObject.getClass();
			final Class<?>[] methodParamTypes = serviceOperation.getParameterTypes();
			final Type[] genericParamTypes = serviceOperation.getGenericParameterTypes();
			int paramIndex = 0;
			for (final String messgePartName : messageParts.keySet()) {
				// Get the jaxb field form the declared method name
				final Field field = messageJaxbClass.getDeclaredField(messgePartName);
				// Create the get method name
				String getterMethodName = null;
				if (!field.getType().equals(Boolean.TYPE) && !field.getType().equals(Boolean.class)) {
					getterMethodName = "get" + Util.upperFirstCase(messgePartName);
				} else {
					getterMethodName = "is" + Util.upperFirstCase(messgePartName);
				}
				final Method getterMethod = messageJaxbClass.getDeclaredMethod(getterMethodName);

				// Invoke the get method from jaxb object
				if ((methodParamTypes[paramIndex].isPrimitive()) || Util.isSimpleType(methodParamTypes[paramIndex])) {
					final String getValueMethodName = "getValue";
					Method getValueMethod = null;
					// Case of the JAXBElement object
					if (field.getType().equals(JAXBElement.class)) {
						getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
						methodParams[paramIndex] = getValueMethod.invoke(getterMethod.invoke(jaxbMessageObject));
					} else {
						methodParams[paramIndex] = getterMethod.invoke(jaxbMessageObject);
					}
				} else if (methodParamTypes[paramIndex].getName().equals("java.util.Calendar")) {
					final String getValueMethodName = "getValue";
					Method getValueMethod = null;
					XMLGregorianCalendar jaxbDate = null;
					if (field.getType().equals(JAXBElement.class)) {
						getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
						jaxbDate = (XMLGregorianCalendar) getValueMethod.invoke(getterMethod.invoke(jaxbMessageObject));
					} else {
						jaxbDate = (XMLGregorianCalendar) getterMethod.invoke(jaxbMessageObject);
					}
					Calendar date = null;
					if (jaxbDate != null) {
						date = jaxbDate.toGregorianCalendar();
					}
					methodParams[paramIndex] = date;
				} else if (methodParamTypes[paramIndex].getName().equals("java.util.Date")) {
					final String getValueMethodName = "getValue";
					Method getValueMethod = null;
					XMLGregorianCalendar jaxbDate = null;
					if (field.getType().equals(JAXBElement.class)) {
						getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
						jaxbDate = (XMLGregorianCalendar) getValueMethod.invoke(getterMethod.invoke(jaxbMessageObject));
					} else {
						jaxbDate = (XMLGregorianCalendar) getterMethod.invoke(jaxbMessageObject);
					}
					Date date = null;
					if (jaxbDate != null) {
						date = jaxbDate.toGregorianCalendar().getTime();
					}
					methodParams[paramIndex] = date;
				} else if (Collection.class.isAssignableFrom(methodParamTypes[paramIndex]) || methodParamTypes[paramIndex].isArray()) {
					Object jaxbArrayObject = getterMethod.invoke(jaxbMessageObject);
					if (jaxbArrayObject.getClass().isArray()) {
						methodParams[paramIndex] = jaxbArrayObject;
					} else {
						Collection<?> jaxbList = null;
						if (!Collection.class.isAssignableFrom(jaxbArrayObject.getClass())) {
							// according to JAXB; only one method is possible
							final Method getListMethod = jaxbArrayObject.getClass().getDeclaredMethods()[0];
							jaxbList = (Collection<?>) getListMethod.invoke(jaxbArrayObject);
						} else {
							jaxbList = (Collection<?>) jaxbArrayObject;
						}
						if (!methodParamTypes[paramIndex].isArray()) {
							methodParams[paramIndex] = createOriginalList(jaxbList, genericParamTypes[paramIndex]);
						} else {
							final Collection<?> originalList = createOriginalList(jaxbList, genericParamTypes[paramIndex]);
							final Class<?> elementType = methodParamTypes[paramIndex].getComponentType();
							try {
								final Object[] tab = (Object[]) Array.newInstance(elementType, originalList.size());
								methodParams[paramIndex] = originalList.toArray(tab);
							} catch (final ClassCastException e) {
								methodParams[paramIndex] = Util.ListToprimitiveArray((List<?>) originalList, elementType);
							}
						}
					}
				} else {
					final String getValueMethodName = "getValue";
					Method getValueMethod = null;
					if (field.getType().equals(JAXBElement.class)) {
						getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
						methodParams[paramIndex] = createOriginalBean(getValueMethod.invoke(getterMethod.invoke(jaxbMessageObject)),
								methodParamTypes[paramIndex]);
					} else {
						methodParams[paramIndex] = createOriginalBean(getterMethod.invoke(jaxbMessageObject), methodParamTypes[paramIndex]);
					}
				}

				paramIndex++;
			}
		} catch (final Exception e) {
			throw new DataBindingException(e);
		}

		return methodParams;
	}

	public Object unmarshallMethodResult(final Operation serviceOperation, final Source source) throws DataBindingException {
		Object[] methodResult = null;

		try {
			// Get the jaxb unmarshaller
			final Message outputMessage = serviceOperation.getOutputMessage();
			final Unmarshaller unmarshaller = serviceOperation.getServiceOfOperation().getRegistry().getUnmarshaller(outputMessage
					.getMessageName().getNamespaceURI());
			Object jaxbMessageObject = null;
			try {
				if (source instanceof StreamSource) {
					jaxbMessageObject = unmarshaller.unmarshal(((StreamSource) source).getInputStream());
				} else {
					jaxbMessageObject = unmarshaller.unmarshal(source);
				}
			} catch (final UnmarshalException e) {
				ByteArrayOutputStream outputStream = null;
				// Try to transform the source object into stream source
				// object
				// if the source have a document object
				outputStream = new ByteArrayOutputStream();
				final Result result = new StreamResult(outputStream);
				final Transformer transformer = Transformers.takeTransformer();
				try {
					transformer.transform(source, result);
				} finally {
					Transformers.releaseTransformer(transformer);
				}

				jaxbMessageObject = unmarshaller.unmarshal(new ByteArrayInputStream(outputStream.toByteArray()));
			}

			// case of a root element which is not ObjectFactory
			if( jaxbMessageObject instanceof  JAXBElement<?> ){
				final JAXBElement<?> jaxbElement = (JAXBElement<?>) jaxbMessageObject;
				jaxbMessageObject = jaxbElement.getValue();
			}

			// if the bean is already the original bean, build the original bean directly from the jaxb object
			if (serviceOperation.getReturnType() != null && serviceOperation.getReturnType().getName().equalsIgnoreCase(outputMessage.getMessageJaxbClass().getName())) {
				return createOriginalBean(jaxbMessageObject, serviceOperation.getReturnType());
			}

			// To unmarshall the method parameter, we need to find the get
			// methods and the corresponding jaxb fields
			final Map<String, Class<?>> messageParts = outputMessage.getMessageParts();
			methodResult = new Object[outputMessage.getMessageParts().size()];

			final Class<?> messageJaxbClass = jaxbMessageObject.getClass();
			final Class<?> methodReturnType = serviceOperation.getReturnType();
			final Type genericReturnType = serviceOperation.getGenericReturnType();
			int paramIndex = 0;

			for (final String messgePartName : messageParts.keySet()) {
				String jaxbFieldName = messgePartName;
                if (jaxbFieldName.equals("return")){
                    jaxbFieldName = "_return";
                }

				// Get the jaxb field form the declared method name
				final Field field = messageJaxbClass.getDeclaredField(jaxbFieldName);
				// Create the get method name
				String getterMethodName = null;
				if (!field.getType().equals(Boolean.TYPE) && !field.getType().equals(Boolean.class)) {
					getterMethodName = "get" + Util.upperFirstCase(messgePartName);
				} else {
					getterMethodName = "is" + Util.upperFirstCase(messgePartName);
				}
				final Method getterMethod = messageJaxbClass.getDeclaredMethod(getterMethodName);

				// Invoke the get method from jaxb object
				if ((methodReturnType.isPrimitive()) || Util.isSimpleType(methodReturnType)) {
					final String getValueMethodName = "getValue";
					Method getValueMethod = null;
					// Case of the JAXBElement object
					if (field.getType().equals(JAXBElement.class)) {
						getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
						methodResult[paramIndex] = getValueMethod.invoke(getterMethod.invoke(jaxbMessageObject));
					} else {
						methodResult[paramIndex] = getterMethod.invoke(jaxbMessageObject);
					}
				} else if (methodReturnType.getName().equals("java.util.Calendar")) {
					final String getValueMethodName = "getValue";
					Method getValueMethod = null;
					XMLGregorianCalendar jaxbDate = null;
					if (field.getType().equals(JAXBElement.class)) {
						getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
						jaxbDate = (XMLGregorianCalendar) getValueMethod.invoke(getterMethod.invoke(jaxbMessageObject));
					} else {
						jaxbDate = (XMLGregorianCalendar) getterMethod.invoke(jaxbMessageObject);
					}
					Calendar date = null;
					if (jaxbDate != null) {
						date = jaxbDate.toGregorianCalendar();
					}
					methodResult[paramIndex] = date;
				} else if (methodReturnType.getName().equals("java.util.Date")) {
					final String getValueMethodName = "getValue";
					Method getValueMethod = null;
					XMLGregorianCalendar jaxbDate = null;
					if (field.getType().equals(JAXBElement.class)) {
						getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
						jaxbDate = (XMLGregorianCalendar) getValueMethod.invoke(getterMethod.invoke(jaxbMessageObject));
					} else {
						jaxbDate = (XMLGregorianCalendar) getterMethod.invoke(jaxbMessageObject);
					}
					Date date = null;
					if (jaxbDate != null) {
						date = jaxbDate.toGregorianCalendar().getTime();
					}
					methodResult[paramIndex] = date;
				} else if (Collection.class.isAssignableFrom(methodReturnType) || methodReturnType.isArray()) {
					final Object jaxbArrayObject = getterMethod.invoke(jaxbMessageObject);
					if (jaxbArrayObject.getClass().isArray()) {
						methodResult[paramIndex] = jaxbArrayObject;
					} else {
						Collection<?> jaxbList = null;
						if (!Collection.class.isAssignableFrom(jaxbArrayObject.getClass())) {
							// to have a collection , according to jaxb the JaxbObject have one method which return the collection
							final Method getListMethod = jaxbArrayObject.getClass().getDeclaredMethods()[0];
							jaxbList = (Collection<?>) getListMethod.invoke(jaxbArrayObject);
						} else {
							jaxbList = (Collection<?>) jaxbArrayObject;
						}
						if (!methodReturnType.isArray()) {
							methodResult[paramIndex] = createOriginalList(jaxbList, genericReturnType);
						} else {
							final Collection<?> originalList = createOriginalList(jaxbList, genericReturnType);
							final Class<?> elementType = methodReturnType.getComponentType();
							try {
								final Object[] tab = (Object[]) Array.newInstance(elementType, originalList.size());
								methodResult[paramIndex] = originalList.toArray(tab);
							} catch (final ClassCastException e) {
								methodResult[paramIndex] = Util.ListToprimitiveArray((List<?>) originalList, elementType);
							}
						}
					}
				} else {
					final String getValueMethodName = "getValue";
					Method getValueMethod = null;
					if (field.getType().equals(JAXBElement.class)) {
						getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
						methodResult[paramIndex] = createOriginalBean(getValueMethod.invoke(getterMethod.invoke(jaxbMessageObject)),
								methodReturnType);
					} else {
						methodResult[paramIndex] = createOriginalBean(getterMethod.invoke(jaxbMessageObject), methodReturnType);
					}
				}

				paramIndex++;
			}
		} catch (final Exception e) {
			throw new DataBindingException(e);
		}

		return methodResult[0];
	}

	public Object unmarshallException(final Operation serviceOperation, final Source source) throws DataBindingException {
		try {
			// Get the operation faults
			final List<Message> operationFaults = serviceOperation.getOperationFaults();
			Message faultMessage = null;
			for (final Message fault : operationFaults) {
				// construct the fault message
				if (fault.getMessageName().getLocalPart().equalsIgnoreCase(
						Util.createDocument(source).getFirstChild().getLocalName())) {
					faultMessage = fault;
				}
			}

			// throw unmarshalling exption if the exception message is not
			// described
			if (faultMessage == null) {
				throw new DataBindingException(" The received message is not described in the WSDL ");
			}

			// Get the exception class from the operation method declaration
			Class<?> exceptionClass = null;
			for (final Class<?> clazz : serviceOperation.getExceptionType()) {
				if ((clazz.getSimpleName().equalsIgnoreCase(faultMessage.getMessageName().getLocalPart()))
						|| (clazz.getSimpleName().equalsIgnoreCase(faultMessage.getMessageTypeName().getLocalPart()))) {
					exceptionClass = clazz;
				}
			}

			// throw unmarshalling exception if can't find the exception
			if (exceptionClass == null) {
				throw new DataBindingException(" There is no exception in the JAVA interface matching : with this WSDL fault "
						+ faultMessage.getMessageName().toString());
			}

			// Get the JAXB Unmarshaller
			final Unmarshaller unmarshaller = serviceOperation.getServiceOfOperation().getRegistry().getUnmarshaller(faultMessage
					.getMessageName().getNamespaceURI());

			Object jaxbMessageObject = null;
			try {
				if (source instanceof StreamSource) {
					jaxbMessageObject = unmarshaller.unmarshal(((StreamSource) source).getInputStream());
				} else {
					jaxbMessageObject = unmarshaller.unmarshal(source);
				}
			} catch (final UnmarshalException e) {
				final Document messageDocument = Util.createDocument(source);
				// special case for empty exception
				if (messageDocument.getFirstChild().getFirstChild() == null) {
					return exceptionClass.newInstance();
				}

				// The jaxb object is inside the document : messageDocument.getFirstChild().getFirstChild()
				jaxbMessageObject = unmarshaller.unmarshal(messageDocument.getFirstChild().getFirstChild());
			}

			// case of a root element which is not ObjectFactory
			if( jaxbMessageObject instanceof  JAXBElement<?> ){
				final JAXBElement<?> jaxbElement = (JAXBElement<?>) jaxbMessageObject;
				jaxbMessageObject = jaxbElement.getValue();
			}

			// if the exception has only one field which equal to the jaxb object of the fault, an object of the constructed 
			// exception of the fault will be created and the returned value of this function will be a bean of the exception 
			// bean created above (not the constructed jaxb bean)
			if (exceptionClass.getSimpleName().equalsIgnoreCase(faultMessage.getMessageName().getLocalPart())
					&& (exceptionClass.getDeclaredFields() != null) && (exceptionClass.getDeclaredFields().length == 1)
					&& exceptionClass.getDeclaredFields()[0].getName().equalsIgnoreCase(
						faultMessage.getMessageTypeName().getLocalPart())) {
				final Object exception = createOriginalBean(jaxbMessageObject, exceptionClass.getDeclaredFields()[0].getType());
				final Object exceptionInstance = exceptionClass.newInstance();
				exceptionClass.getDeclaredMethod("set" + Util.upperFirstCase(exceptionClass.getDeclaredFields()[0].getName()),
						exceptionClass.getDeclaredFields()[0].getType()).invoke(exceptionInstance, exception);

				return exceptionInstance;
			} else {
				return createOriginalBean(jaxbMessageObject, exceptionClass);
			}
		} catch (final Exception e) {
			throw new DataBindingException(" Error occurs while unmarshalling the operation fault ", e);
		}
	}

	private Object createOriginalBean(final Object jaxbBeanInstance, final Class<?> originalBeanClazz) throws DataBindingException {
		if (jaxbBeanInstance == null) {
			return null;
		}

		Object originalBeanInstance = null;

		try {
			Class<?> originalBeanClass = null;

			// Try first to load the class from jaxbBeanInstance class name
			// because when receive an bean with an xsi:nil atribut true the originalBeanClazz for the bean will be null
			try{
				originalBeanClass = serviceClassLoader.loadClass(jaxbBeanInstance.getClass().getName());
			}catch(final Exception e){
				// if the class of the original bean is not found thorugh the servcie class loader, the
				// the bean will be created from the service class loader based on class name deduced from bean class metadata
				// if cannot be loaded, exeption is generated
				if (originalBeanClazz == null) {
					throw new DataBindingException(e);
				}
				originalBeanClass = serviceClassLoader.loadClass(originalBeanClazz.getName());
			}
			// if jaxbBeanInstance is not null, the class should exist
			originalBeanInstance = originalBeanClass.newInstance();

			// Get original bean fields
			final Field[] originalBeanFields = Util.getFieldFormBeanClassAndSuperClass(originalBeanClass);

			// Fill the bean attribue with value from the jaxb object
			for (final Field originalBeanField : originalBeanFields) {
				final String fieldName = originalBeanField.getName();
				if (!fieldName.equals("serialVersionUID")) {
					// Get the corresponding field form the jaxb object
					final Field[] jaxbBeanFields = Util.getFieldFormBeanClassAndSuperClass(jaxbBeanInstance.getClass());
                    final Field jaxbField = Util.getJaxbField(fieldName, jaxbBeanFields);
                    if(jaxbField != null){
    					// the field may be renamed so use the name attribut of ann XMLElement Annotation to build the get method name
    					String getterMethodName = null;
    					Method getterMethod = null;
    					final XmlElement xmlElement = jaxbField.getAnnotation(XmlElement.class);
    					if ((xmlElement != null) && !xmlElement.name().equals("##default")) {
    						getterMethodName = "get" + Util.upperFirstCase(xmlElement.name());
    					} else {
    						getterMethodName = "get" + Util.upperFirstCase(jaxbField.getName());
    					}							
    					try {
    						getterMethod = jaxbBeanInstance.getClass().getMethod(getterMethodName);							
    					} catch (final NoSuchMethodException e) {
    						getterMethodName = "is" + Util.upperFirstCase(jaxbField.getName());
    						getterMethod = jaxbBeanInstance.getClass().getMethod(getterMethodName);
    					}

    					// Find the set method for setting the value into the
    					// original object
    					final String setterMethodName = "set" + Util.upperFirstCase(fieldName);
    					final Method setterMethod = Util.getMethodFomBeanClassOrSuperClass(setterMethodName, originalBeanClass,
    							originalBeanField.getType());

    					// Get the object from the jaxb bean object
    					final String getValueMethodName = "getValue";
    					Object jaxbElement = getterMethod.invoke(jaxbBeanInstance);
    					if( jaxbElement != null ){
    						Method getValueMethod = null;
    						if( jaxbElement  instanceof JAXBElement<?>){
    							getValueMethod = jaxbElement.getClass().getDeclaredMethod(getValueMethodName);
    						}

    						if (originalBeanField.getType().isPrimitive() || Util.isSimpleType(originalBeanField.getType())) {
    							if( getValueMethod != null ){
    								setterMethod.invoke(originalBeanInstance, getValueMethod.invoke(jaxbElement));
    							}else{
    								setterMethod.invoke(originalBeanInstance, jaxbElement);
    							}
    						} else if (originalBeanField.getType().getName().equals("java.util.Calendar")) {
    							final XMLGregorianCalendar jaxbDate = (XMLGregorianCalendar) (getValueMethod != null
    									? getValueMethod.invoke(jaxbElement) : jaxbElement);
    							final Calendar date = jaxbDate != null ? jaxbDate.toGregorianCalendar() : null;
    							setterMethod.invoke(originalBeanInstance, date);
    						} else if (originalBeanField.getType().getName().equals("java.util.Date")) {
    							final XMLGregorianCalendar jaxbDate = (XMLGregorianCalendar) (getValueMethod != null
    									? getValueMethod.invoke(jaxbElement) : jaxbElement);
    							final Date date = jaxbDate != null ? jaxbDate.toGregorianCalendar().getTime() : null;
    							setterMethod.invoke(originalBeanInstance, date);
    						} else if (Collection.class.isAssignableFrom(originalBeanField.getType()) || originalBeanField.getType().isArray()) {
    							Object jaxbArrayObject;
    							if(getValueMethod != null){
    								jaxbArrayObject = getValueMethod.invoke(jaxbElement);
    								if( jaxbArrayObject == null){
    									continue;
    								}
    							}else{
    								jaxbArrayObject = jaxbElement;
    							}
    							if( jaxbArrayObject.getClass().isArray() ){
    								setterMethod.invoke(originalBeanInstance, jaxbArrayObject);
    							}else{
    								Collection<?> jaxbList = null;
    								if( !Collection.class.isAssignableFrom(jaxbArrayObject.getClass()) ){
    									// according to jaxb : only one method is possible
    									final Method getListMethod = jaxbArrayObject.getClass().getDeclaredMethods()[0];
    									jaxbList = (Collection<?>) getListMethod.invoke(jaxbArrayObject);
    								}else{
    									jaxbList = (Collection<?>) jaxbArrayObject; 
    								}
    								if (!originalBeanField.getType().isArray()) {
    									if (setterMethod != null) {
    										setterMethod.invoke(originalBeanInstance, createOriginalList(jaxbList, originalBeanField.getGenericType()));
    									} else {
    										// no setter: fill the list returned by the original getter
    										final String originalGetterMethodName = "get" + Util.upperFirstCase(fieldName);
    										final Method originalGetterMethod = Util.getMethodFomBeanClassOrSuperClass(originalGetterMethodName,
    												originalBeanClass);
    										final List originalList = (List) createOriginalList(jaxbList, originalBeanField.getGenericType());
    										((List) originalGetterMethod.invoke(originalBeanInstance)).addAll(originalList);
    									}
    								} else {
    									final Collection<?> originalList = createOriginalList(jaxbList, originalBeanField.getGenericType());
    									final Class<?> elementType = originalBeanField.getType().getComponentType();
    									try {
    										final Object[] tab = (Object[]) Array.newInstance(elementType, originalList.size());
    										setterMethod.invoke(originalBeanInstance, new Object[] { originalList.toArray(tab) });
    									} catch (final ClassCastException e) {
    										setterMethod.invoke(originalBeanInstance, Util.ListToprimitiveArray((List<?>) originalList, elementType));
    									}
    								}
    							}
    						} else if(originalBeanField.getType().isEnum()) {							
    							if( getValueMethod != null ){
    								setterMethod.invoke(originalBeanInstance, createEnumObject(getValueMethod.invoke(jaxbElement), originalBeanField.getType()));
    							}else{
    								setterMethod.invoke(originalBeanInstance, createEnumObject(jaxbElement, originalBeanField.getType()));
    							} 
    						} else {
    							if( getValueMethod != null ){
    								setterMethod.invoke(originalBeanInstance, createOriginalBean(getValueMethod.invoke(jaxbElement),
    										originalBeanField.getType()));
    							}else{
    								setterMethod.invoke(originalBeanInstance, createOriginalBean(jaxbElement,
    										originalBeanField.getType()));
    							}
    						}
    					}
                    }
				}
			}

			return originalBeanInstance;
		} catch (final Exception e) {
			throw new DataBindingException(e);
		}
	}
	
	// WSDL Enumeration : To create an Enumeration you have to ensure that the value argument is a string value.
	// when a jaxbEnumInstance has an value of an int, float the value method will return the value like 1.XX or 2.XX or aaa.XX
	// so first it is convenient to call the value method of the  jaxbEnumInstance to get the original value then call the fromValue function of the
	// original Enumeration to get the correct instance of the original Enum.
	private Object createEnumObject(final Object jaxbEnumInstance, final Class<?> originalEnumClazz) throws Exception {
		Class<?> originalEnumClass = null;
		// Try first to load the class from jaxbEnumInstance class name
		// because when receive an bean with an xsi:nil atribut true the originalEnumClazz for the bean will be null
		try{
			originalEnumClass = serviceClassLoader.loadClass(jaxbEnumInstance.getClass().getName());
		}catch(final Exception e){
			if (originalEnumClazz == null) {
				throw new DataBindingException(e);
			}
			originalEnumClass = serviceClassLoader.loadClass(originalEnumClazz.getName());
		}

		final Method valueMethod = jaxbEnumInstance.getClass().getDeclaredMethod("value");
		final Method fromValueMethod = originalEnumClass.getDeclaredMethod("fromValue", valueMethod.invoke(jaxbEnumInstance).getClass());
		return fromValueMethod.invoke(originalEnumClass, valueMethod.invoke(jaxbEnumInstance));
	}

	private Collection<?> createOriginalList(final Collection<?> jaxbList, final Type collectionClass) throws DataBindingException {
		if (jaxbList == null) {
			return null;
		}

		Collection<Object> originalList = null;
		try {
			Class<?> genericTypeClass = null;
			Type genericType = null;
			if (collectionClass instanceof Class) {
				if (((Class<?>) collectionClass).isArray()) {
					originalList = (Collection<Object>) ArrayList.class.newInstance();
					genericTypeClass = ((Class<?>) collectionClass).getComponentType();
				} else if (!((Class<?>) collectionClass).isInterface()) {
					originalList = (Collection<Object>) ((Class<?>) collectionClass).newInstance();
				} else {
					originalList = (Collection<Object>) ArrayList.class.newInstance();
				}
			} else if (collectionClass instanceof ParameterizedType) {
				final ParameterizedType pt = (ParameterizedType) collectionClass;
				final Class<?> originalListClass = (Class<?>) pt.getRawType();
				if (!originalListClass.isInterface()) {
					originalList = (Collection<Object>) originalListClass.newInstance();
				} else {
					originalList = (Collection<Object>) ArrayList.class.newInstance();
				}
				genericType = pt.getActualTypeArguments()[0];
				if (genericType instanceof Class) {
					genericTypeClass = (Class<?>) genericType;
				} else if (genericType instanceof ParameterizedType) {
					genericTypeClass = (Class<?>) ((ParameterizedType) genericType).getRawType();
				} else {
					throw new DataBindingException(" Unknown type :  " + genericType.getClass().getName());
				}
			} else {
				throw new DataBindingException(" Unknown type :  " + collectionClass.getClass().getName());
			}

			for (final Object listContent : jaxbList) {
				if( listContent == null ){
					//for attribute with nillable = true, if the jaxb object has received containing an item with xsi : nill = true, it has a null value
					continue;
				}

				if (listContent.getClass().isPrimitive() || Util.isSimpleType(listContent.getClass())) {
					originalList.addAll(jaxbList);
					break;
				} else if (listContent instanceof XMLGregorianCalendar && !XMLGregorianCalendar.class.equals(genericTypeClass)) {
					final XMLGregorianCalendar jaxbDate = (XMLGregorianCalendar) listContent;
					Calendar date = null;
					if (jaxbDate != null) {
						date = jaxbDate.toGregorianCalendar();
					}
					if (genericTypeClass != null && genericTypeClass.getName().equals("java.util.Date")) {
						originalList.add(date.getTime());
					} else {
						originalList.add(date);
					}
				} else if ((genericTypeClass != null) && Collection.class.isAssignableFrom(genericTypeClass)) {
					originalList.add(createOriginalList((Collection<?>) listContent, genericType));
				} else {
					originalList.add(createOriginalBean(listContent, genericTypeClass));
				}
			}
		} catch (final Exception e) {
			throw new DataBindingException(e);
		}

		return originalList;
	}

	public ClassLoader getServiceClassLoader() {
		return serviceClassLoader;
	}

	public void setServiceClassLoader(final ClassLoader serviceClassLoader) {
		this.serviceClassLoader = serviceClassLoader;
	}

	public ClassLoader getJaxbClassLoader() {
		return jaxbClassLoader;
	}

	public void setJaxbClassLoader(final ClassLoader jaxbClassLoader) {
		this.jaxbClassLoader = jaxbClassLoader;
	}
}
