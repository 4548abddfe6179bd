package br.ufrn.arq.data.crud;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.reflections.ReflectionUtils;
import org.springframework.core.ResolvableType;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.util.ClassUtils;
import org.springframework.util.CollectionUtils;

/** 
 * Encaminha as chamadas para a implementação personalizada, quando esta possui
 * um método com o mesmo nome do método chamado e que aceita os seus parâmetros,
 * ou para a implementação base.
 */
class PassThroughInvocationHandler implements InvocationHandler {

	private final Object defaultImplementation;
	private final Object customImplementation;
	private final PlatformTransactionManager txManager;
	private Map<Method, Method> customMethodsCache = new HashMap<Method, Method>();

	/**
	 * Recebe os objetos destinatários das chamadas.
	 */
	public PassThroughInvocationHandler(Object defaultImplementation, Object customImplementation, PlatformTransactionManager txManager) {
		this.defaultImplementation = defaultImplementation;
		this.customImplementation = customImplementation;
		this.txManager = txManager;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// The custom method is resolved before the transaction starts, so a lookup failure never
		// opens one.
		Method customMethod = getCustomMethod(method, proxy.getClass());
		TransactionStatus status = null;
		try {
			if(txManager != null) {
				status = txManager.getTransaction(new DefaultTransactionDefinition());
			}
			Object result = invokeMethod(method, customMethod, args);
			if(txManager != null) {
				// Commit happens only after a normal return.
				txManager.commit(status);
			}
			return result;
		} catch (Exception ex) {
			// Rolls back only if a transaction was obtained and has not already finished.
			if(txManager != null && status != null && !status.isCompleted()) {
				txManager.rollback(status);
			}
			// Unwraps reflective failures so callers see the implementation's own exception.
			throw ex instanceof InvocationTargetException ? ex.getCause() : ex;
		}
	}




	private Object invokeMethod(Method method, Method customMethod, Object[] args) throws IllegalAccessException, InvocationTargetException {
		Object result = null;
		if (customMethod != null) {
			// Executa o método na implementação personalizada.
			result = customMethod.invoke(customImplementation, args);
		} else {
			// Executa o método na implementação base.
			result = method.invoke(defaultImplementation, args);
		}
		return result;
	}

	private Method getCustomMethod(Method method, Class<?> proxyClass) {
		// Only hits are cached. A method with no custom match is searched again on every call.
		if( this.customImplementation != null && !customMethodsCache.containsKey(method) ) {
			Set<Method> methods = ReflectionUtils.getMethods(this.customImplementation.getClass(),	(c) -> c.getName().equals(method.getName())
					&& acceptsParameters(c, method, proxyClass));
			if(!CollectionUtils.isEmpty(methods)){
				// If several custom methods match, the first from the set is used.
				customMethodsCache.put(method, methods.iterator().next());
			}
		}
		return customMethodsCache.get(method);
	}

	/**
	 * Indica se o método personalizado aceita os parâmetros do método chamado, com os tipos
	 * genéricos resolvidos pela interface do proxy (por exemplo, T como a entidade).
	 */
	private boolean acceptsParameters(Method customMethod, Method method, Class<?> proxyClass) {
		Class<?>[] customTypes = customMethod.getParameterTypes();
		if (customTypes.length != method.getParameterCount()) {
			return false;
		}
		for (int i = 0; i < customTypes.length; i++) {
			// Generic parameters are resolved against the proxy class. For example, T in save(T)
			// becomes the entity class, so a custom save(Entity) matches. Without that resolution,
			// the raw declared type is used.
			Class<?> type = ResolvableType.forMethodParameter(method, i, proxyClass).resolve(method.getParameterTypes()[i]);
			// The custom parameter may be a supertype of the resolved type.
			if (!ClassUtils.isAssignable(customTypes[i], type)) {
				return false;
			}
		}
		return true;
	}

}
