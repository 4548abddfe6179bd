/*
 * Builds Spring bean definitions for CRUD proxies, one per domain class, from a stereotype that
 * holds a bean-name suffix, interface and implementation class names, and an optional associate
 * stereotype. getBeanDefinition produces a lazy definition of CrudBeanProxyFactoryBean. It narrows
 * the configured interface to a subinterface bound to the domain class when one exists. It wires
 * and depends on the associate's bean for the same domain class, or on "entityManager" when there
 * is none.
 */
package br.ufrn.arq.data.crud;

import java.util.Set;
import java.util.stream.Collectors;

import org.reflections.ReflectionUtils;
import org.reflections.Reflections;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.core.GenericTypeResolver;
import org.springframework.util.StringUtils;

/**
 * Representação em memória do modelo de proxy para geração de
 * beans crud.
 * 
 */

public class CrudBeanStereotype {
	
	private String suffix;
	
	private String interfaceClass;
	
	private String implementationClass;
	
	private CrudBeanStereotype associate;

	/**
	 * Returns null for a null domain class; otherwise the definition carries the domain class, the
	 * resolved interface and the implementation class name as properties.
	 */
	public AbstractBeanDefinition getBeanDefinition(Class<?> domainClass) {
		
		if(domainClass == null)
			return null;
		
		BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(CrudBeanProxyFactoryBean.class)
			.setLazyInit(true)
			.setAbstract(false)
			.addPropertyValue("domainClass", domainClass)
			.addPropertyValue("interfaceClass", getInterfaceClass(domainClass, interfaceClass))
			.addPropertyValue("implementationClass", implementationClass);
		
		if (associate != null) {
			// The associate's bean name is built from this domain class's prefix plus the
			// associate's suffix, so that bean must exist for the same domain class.
			String associateBeanName = getBeanPrefix(domainClass)+associate.suffix;
			beanDefinitionBuilder.addPropertyReference("associate", associateBeanName);
		} else
			beanDefinitionBuilder.addPropertyReference("associate", "entityManager");
		
		AbstractBeanDefinition beanFactoryDefinition = beanDefinitionBuilder.getBeanDefinition();
		
		beanFactoryDefinition.setAutowireCandidate(true);
		beanFactoryDefinition.setSynthetic(true);
		
		// Declaring the same bean in depends-on makes it initialize before this factory bean.
		if (associate != null) {
			String associateBeanName = getBeanPrefix(domainClass)+associate.suffix;
			beanFactoryDefinition.setDependsOn(new String[]{associateBeanName});
		} else
			beanFactoryDefinition.setDependsOn(new String[]{"entityManager"});
		
		return beanFactoryDefinition;
		
	}
	
	/**
	 * With entity Aluno and suffix "Dao" the name is "alunoDao".
	 */
	public String getBeanName(Class<?> entity) {
		if(entity == null)
			return null;
		return getBeanPrefix(entity)+suffix;
	}
	
	/**
	 * @param suffix the suffix to set
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * @param interfaceClass the interfaceClass to set
	 */
	public void setInterfaceClass(String interfaceClass) {
		this.interfaceClass = interfaceClass;
	}

	/**
	 * @param implementationClass the implementationClass to set
	 */
	public void setImplementationClass(String implementationClass) {
		this.implementationClass = implementationClass;
	}

	/**
	 * @param associate the associate to set
	 */
	public void setAssociate(CrudBeanStereotype associate) {
		this.associate = associate;
	}

	private Object getInterfaceClass(Class<?> domainClass, String interfaceClassName) {
		
		// If this resolution yields null, the search is skipped and that null is returned as the
		// interface.
		Class<?> interfaceClass = ReflectionUtils.forName(interfaceClassName);
		
		/**
		 * Já que existem beans personalizados para classes de domínios específicas, procuramos
		 * se a classe atual possui extensões específicas.
		 */
		if(interfaceClass != null) {
			// Only interfaces among the scanned subtypes are kept; the scan covers the br.ufrn
			// package prefix and is repeated on every call.
			Set<Class<?>> interfaces = getCustomInterfaces(interfaceClass).stream()
				.filter(ic -> ic.isInterface()).collect(Collectors.toSet());
			
			for(Class<?> ic: interfaces) {
				// A subinterface matches when the first type argument it binds on the configured
				// interface is the domain class. The set's iteration order is not defined, so with
				// several matches any one may be returned.
				Class<?>[] arguments = GenericTypeResolver.resolveTypeArguments(ic, interfaceClass);
				if(arguments != null && arguments[0].equals(domainClass)) {
					return ic;
				}
			}
		}
		return interfaceClass;
	}

	private <T> Set<Class<? extends T>> getCustomInterfaces(Class<T> interfaceClass) {
		return new Reflections("br.ufrn").getSubTypesOf(interfaceClass);
	}

	private String getBeanPrefix(Class<?> entity) {
		return StringUtils.uncapitalize(entity.getSimpleName());
	}
	
	public boolean createProxy() {
		// True only when both class names are set.
		return this.implementationClass != null && this.interfaceClass != null;
	}
}
