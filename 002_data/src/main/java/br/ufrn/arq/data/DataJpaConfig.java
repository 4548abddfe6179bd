/*
 * Spring beans for data access that the container chains by parameter type: jdbc.* properties from
 * the Environment build the DataSource, which feeds the entity manager factory, and the
 * EntityManagerFactory it produces feeds both the shared EntityManager and the transaction
 * manager. The stereotype set stands apart from that chain and pairs a repository kind with a
 * service kind that points back to it.
 */
package br.ufrn.arq.data;

import br.ufrn.arq.MainConfig;
import br.ufrn.arq.data.crud.CrudBeanStereotype;
import br.ufrn.arq.data.service.CrudService;
import br.ufrn.arq.data.service.jpa.CrudBeanJpaService;

import com.google.common.collect.Sets;

import java.util.Properties;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.SharedEntityManagerCreator;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Configuração de acesso a dados: os estereótipos dos beans CRUD gerados para cada entidade
 * (ver {@link br.ufrn.arq.data.crud.CrudBeansRegistrationPostProcessor}) e a infraestrutura JPA
 * que eles usam, com as propriedades jdbc.* e hibernate.hbm2ddl.auto carregadas pelo {@link MainConfig}.
 */
@Configuration
@EnableTransactionManagement
public class DataJpaConfig {

	/** Estático: é lido pelo CrudBeansRegistrationPostProcessor, antes de esta configuração ser instanciada. */
	@Bean
	public static Set<CrudBeanStereotype> stereotypes() {
		// Built first because the service stereotype below refers to it; it places Spring Data's
		// SimpleJpaRepository behind the JpaRepository interface.
		CrudBeanStereotype repository = new CrudBeanStereotype();
		repository.setSuffix("Repository");
		repository.setInterfaceClass(JpaRepository.class.getName());
		repository.setImplementationClass(SimpleJpaRepository.class.getName());

		CrudBeanStereotype service = new CrudBeanStereotype();
		service.setSuffix("Service");
		service.setInterfaceClass(CrudService.class.getName());
		service.setImplementationClass(CrudBeanJpaService.class.getName());
		// Links the service stereotype to the repository stereotype as its associate; the set
		// returned below holds both in no particular order.
		service.setAssociate(repository);

		return Sets.newHashSet(repository, service);
	}

	@Bean
	public DataSource dataSource(Environment environment) {
		// Values pass through as read, so a missing property arrives as null;
		// DriverManagerDataSource opens a new JDBC connection on each request and does no pooling.
		DriverManagerDataSource dataSource = new DriverManagerDataSource(environment.getProperty("jdbc.url"),
				environment.getProperty("jdbc.username"), environment.getProperty("jdbc.password"));
		dataSource.setDriverClassName(environment.getProperty("jdbc.driverClassName"));
		return dataSource;
	}

	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource, Environment environment) {
		LocalContainerEntityManagerFactoryBean entityManagerFactory = new LocalContainerEntityManagerFactoryBean();
		entityManagerFactory.setDataSource(dataSource);
		entityManagerFactory.setPackagesToScan(MainConfig.BASE_PACKAGE);
		entityManagerFactory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
		Properties jpaProperties = new Properties();
		// Properties.setProperty throws NullPointerException for a null value, so startup fails if
		// hibernate.hbm2ddl.auto is not defined.
		jpaProperties.setProperty("hibernate.hbm2ddl.auto", environment.getProperty("hibernate.hbm2ddl.auto"));
		entityManagerFactory.setJpaProperties(jpaProperties);
		return entityManagerFactory;
	}

	@Bean
	public EntityManager entityManager(EntityManagerFactory entityManagerFactory) {
		// A shared proxy that hands each call to the EntityManager of the current transaction,
		// which lets one singleton bean be injected everywhere.
		return SharedEntityManagerCreator.createSharedEntityManager(entityManagerFactory);
	}

	@Bean
	public JpaTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
		// Serves the @Transactional demarcation enabled on this class, and it shares the shared
		// EntityManager's factory so its transactions cover that proxy's work.
		return new JpaTransactionManager(entityManagerFactory);
	}

}
