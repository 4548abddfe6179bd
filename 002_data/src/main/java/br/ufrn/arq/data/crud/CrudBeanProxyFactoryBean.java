/*
 * Builds a singleton JDK proxy for one CRUD interface. Each call goes through a
 * PassThroughInvocationHandler to one of two targets: a default instance of implementationClass,
 * built from domainClass and associate, or an optional class annotated with CustomCrudBean for the
 * same interface. Fields of the custom instance marked with Autowired or Resource are filled from
 * the bean factory. A transaction manager is passed along only when implementationClass carries a
 * Transactional annotation. All four setters must be called before createInstance runs.
 */
package br.ufrn.arq.data.crud;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;

import javax.annotation.Resource;

import org.reflections.ReflectionUtils;
import org.reflections.Reflections;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AbstractFactoryBean;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.transaction.PlatformTransactionManager;

/** 
 * @see org.springframework.beans.factory.FactoryBean
 */
public class CrudBeanProxyFactoryBean extends AbstractFactoryBean<Object> {

	/**
	 * Shared by every factory instance, so the package scan runs once per class loader rather than
	 * once per bean.
	 */
	private static Set<Class<?>> customCrudBeans;

	// Configuration attributes
	private Class domainClass;
	private Class interfaceClass;
	private Class implementationClass;
	private Object associate;

	@Override
	protected final Object createInstance() throws Exception {
		// The proxy implements only interfaceClass, so it is the only type callers can cast it to.
		return Proxy.newProxyInstance(interfaceClass.getClassLoader(),
				new Class[] { interfaceClass }, new PassThroughInvocationHandler(
						this.getDefaultImplementationInstance(),
						this.getCustomImplementationInstance(),
						this.getTransactionManager()));
	}

	private PlatformTransactionManager getTransactionManager() {
		PlatformTransactionManager txManager = null;
		// Both the javax and Spring Transactional annotations count; with neither, the handler
		// gets null and runs calls without a transaction.
		if(AnnotationUtils.getAnnotation(implementationClass, javax.transaction.Transactional.class) != null ||
			AnnotationUtils.getAnnotation(implementationClass, org.springframework.transaction.annotation.Transactional.class) != null) {
			txManager = getBeanFactory().getBean("transactionManager", PlatformTransactionManager.class);
		}
		return txManager;
	}

	private Object getDefaultImplementationInstance() throws Exception {
		// Picks constructors whose first parameter is a Class; the chosen one must also accept
		// associate as its second argument.
		Set<Constructor> constructors = ReflectionUtils.getConstructors(implementationClass, 
			(c) -> c.getParameters()[0].getType().equals(Class.class));
		Constructor<?> constructor = constructors.iterator().next();
		return constructor.newInstance(domainClass, associate);
	}

	private Object getCustomImplementationInstance() throws Exception {
		Set<Class<?>> customImplementations = getCustomCrudBeans();
		// When several custom classes name the same interface, the set's iteration order decides
		// which one wins.
		Class<?> customImplementation = customImplementations.stream().filter(c -> 
			c.getDeclaredAnnotation(CustomCrudBean.class).value().equals(interfaceClass))
			.findFirst().orElse(null);
		if(customImplementation != null) {
			// Needs an accessible no-argument constructor on the custom class.
			Object customInstance = customImplementation.newInstance();
			processInjectionMetadata(customInstance);
			return customInstance;
		}
		return null;
	}

	private Set<Class<?>> getCustomCrudBeans() {
		if(customCrudBeans == null) {
			customCrudBeans = Collections.unmodifiableSet(new Reflections("br.ufrn").getTypesAnnotatedWith(CustomCrudBean.class));
		}
		return customCrudBeans;
	}

	private void processInjectionMetadata(final Object customInstance) {
		Set<Field> injectionFields = ReflectionUtils.getFields(customInstance.getClass(), 
			field -> field.isAnnotationPresent(Autowired.class) || field.isAnnotationPresent(Resource.class));
		injectionFields.forEach(f -> {
			Object dependency = null;
			if(f.isAnnotationPresent(Autowired.class)) {
				dependency = getBeanFactory().getBean(f.getType());
			} else {
				Resource resource = f.getAnnotation(Resource.class);
				// An empty Resource name falls back to the field name, so a field userDao resolves
				// the bean "userDao".
				dependency = getBeanFactory().getBean(resource.name().isEmpty() ? f.getName() : resource.name());
			}
			// Opens private fields for writing, then closes them again after the value is set.
			f.setAccessible(true);
			org.springframework.util.ReflectionUtils.setField(f, customInstance, dependency);
			f.setAccessible(false);
		});
	}
	
	@Override
	public Class<?> getObjectType() {
		return interfaceClass;
	}

	@Override
	public boolean isSingleton() {
		// Because this returns true, AbstractFactoryBean calls createInstance once and reuses that
		// proxy.
		return true;
	}

	public void setDomainClass(Class<?> domainClass) {
		this.domainClass = domainClass;
	}

	public void setInterfaceClass(Class<?> interfaceClass) {
		this.interfaceClass = interfaceClass;
	}

	public void setImplementationClass(Class<?> implClass) {
		this.implementationClass = implClass;
	}

	public void setAssociate(Object associate) {
		this.associate = associate;
	}

}
