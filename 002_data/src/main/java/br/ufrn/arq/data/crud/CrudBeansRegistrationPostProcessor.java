/*
 * Runs before any beans are created and adds CRUD bean definitions on the fly. It scans the
 * br.ufrn package for JPA Entity classes and skips those marked NoCrudEntity. For each remaining
 * entity it asks every stereotype in the "stereotypes" bean for a bean name and a definition, then
 * registers that definition.
 */
package br.ufrn.arq.data.crud;

import java.util.Collections;
import java.util.Set;

import javax.persistence.Entity;

import org.reflections.Reflections;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * Registra dinamicamente os beans para acesso a banco de dados.
 * 
 */
@Component
public class CrudBeansRegistrationPostProcessor implements
		BeanFactoryPostProcessor {

	/** Caminho a ser escaneado para as entidades. */
	private String scanningPackage = "br.ufrn";

	/**
	 * Filled lazily by getEntities and kept for the life of this post-processor.
	 */
	private Set<Class<?>> entities;

	/**
	 * @see BeanFactoryPostProcessor#postProcessBeanFactory(ConfigurableListableBeanFactory)
	 */
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

		// Requires a bean named "stereotypes" of type Set, and creates it early, during
		// post-processing.
		@SuppressWarnings("unchecked")
		Set<CrudBeanStereotype> stereotypes = (Set<CrudBeanStereotype>) beanFactory
				.getBean("stereotypes", Set.class);

		for (Class<?> entity : getEntities()) {
			if (AnnotationUtils.getAnnotation(entity, NoCrudEntity.class) == null) {
				registerCrudBeans(beanFactory, stereotypes, entity);
			}
		}

	}

	private void registerCrudBeans(ConfigurableListableBeanFactory beanFactory, Set<CrudBeanStereotype> stereotypes, Class<?> entity) {
		// Assumes the factory also implements BeanDefinitionRegistry; this cast fails otherwise.
		BeanDefinitionRegistry registry = (BeanDefinitionRegistry) beanFactory;

		for (CrudBeanStereotype stereotype : stereotypes) {
			
			// The name is checked before the definition is built, so a bean the user defined under
			// this name is never replaced.
			String beanName = stereotype.getBeanName(entity);

			/** Não faz nada se já existir um bean com esse nome */
			if (stereotype.createProxy() && !beanFactory.containsBean(beanName)) {
				/** Gera a definição do bean (incluindo a propriedade específica) */
				AbstractBeanDefinition beanDefinition = stereotype.getBeanDefinition(entity);

				// A stereotype may return null to skip one entity.
				if (beanDefinition != null) {
					/** Registra dinamicamente o novo bean */
					registry.registerBeanDefinition(beanName, beanDefinition);
				}
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls do not scan the classpath twice.
	 */
	private synchronized Set<Class<?>> getEntities() {
		if (entities == null) {
			entities = Collections.unmodifiableSet(new Reflections(this.scanningPackage).getTypesAnnotatedWith(Entity.class));
		}
		return entities;
	}
}
