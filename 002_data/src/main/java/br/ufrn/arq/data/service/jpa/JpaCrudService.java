/*
 * Provides the CrudService operations as a base class whose repository and specification executor
 * are injected by Spring, so a concrete subclass only has to fix the entity and key types. Each
 * method forwards to the injected repository inside the class-level transaction. The no-argument
 * findAll works out the entity class from the subclass's generic declaration, and when one of that
 * class's fields carries DefaultSorting it returns the results in that order.
 */
package br.ufrn.arq.data.service.jpa;

import br.ufrn.arq.data.dominio.DefaultSorting;
import br.ufrn.arq.data.service.CrudService;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Persistable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class JpaCrudService<T extends Persistable<PK>, PK extends Serializable> implements CrudService<T, PK>{
	
	@Autowired
	protected JpaRepository<T, PK> repository;
	
	@Autowired
	protected JpaSpecificationExecutor<T> specificationExecutor;
	
	@Override
	public T findOne(PK id) {
		return this.repository.findOne(id);
	}

	
	@Override
	public T getOne(PK id) {
		return this.repository.getOne(id);
	}
	
	
	@Override
	public boolean exists(PK id) {
		return this.repository.exists(id);
	}
	
	@Override
	public long count() {
		return this.repository.count();
	}
	
	
	@Override
	public Iterable<T> findAll() {
		// Resolves the type arguments this runtime class binds for CrudService and takes the first
		// one, T; for a subclass declared as FooService extends JpaCrudService<Foo, Long>, this
		// yields Foo. If the subclass leaves T unbound, the resolver returns null and the indexing
		// fails, so this needs a concrete subclass.
		Class<?> persistableClass = GenericTypeResolver.resolveTypeArguments(this.getClass(), CrudService.class)[0]; 
		// Inherited fields are not scanned, and when several fields are annotated, the first one
		// in the JDK's unspecified reflection order decides the sort.
		Optional<Field> sortFieldOptional = Lists.newArrayList(persistableClass.getDeclaredFields())
				.stream().filter(it -> it.isAnnotationPresent(DefaultSorting.class)).findFirst();
		
		if(sortFieldOptional.isPresent()) {
			Field sortField = sortFieldOptional.get();
			DefaultSorting sortDefault = sortField.getAnnotation(DefaultSorting.class);
			Sort sort = new Sort(sortDefault.value(), sortField.getName());
			return this.repository.findAll(sort);
		}
		
		return this.repository.findAll();
	}
	

	@Override
	public List<T> findAll(Iterable<PK> ids) {
		return this.repository.findAll(ids);
	}
	

	@Override
	public Page<T> findAll(Pageable pageable) {
		return this.repository.findAll(pageable);
	}


	@Override
	public List<T> findAll(Sort sort) {
		return this.repository.findAll(sort);
	}
	
	
	@Override
	public T save(T t) {
		return this.repository.save(t);
	}

	
	@Override
	public Iterable<T> save(Iterable<T> t) {
		return this.repository.save(t);
	}


	@Override
	public void delete(PK id) {
		this.repository.delete(id);
	}

	@Override
	public void delete(T t) {
		this.repository.delete(t);
	}

	@Override
	public void delete(Iterable<T> t) {
		this.repository.delete(t);
	}


	@Override
	public void deleteAll() {
		this.repository.deleteAll();
	}
	
}
