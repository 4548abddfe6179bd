/*
 * Exposes the CrudService operations for one entity type by forwarding each call to a
 * JpaRepository supplied at construction, so one class can serve any entity without subclassing.
 * The class-level @Transactional marks every public method transactional. The domain class passed
 * in with the repository is used only by the no-argument findAll, which reads it to apply a
 * default ordering declared on the entity's fields.
 */
package br.ufrn.arq.data.service.jpa;

import br.ufrn.arq.data.dominio.DefaultSorting;
import br.ufrn.arq.data.service.CrudService;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Persistable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public final class CrudBeanJpaService<T extends Persistable<PK>, PK extends Serializable> implements CrudService<T, PK> {
	
	private Class<T> domainClass;
	private JpaRepository<T, PK> repository;
	
	/**
	 * Both references are stored as given; domainClass should be the repository's entity type,
	 * because findAll reads its fields to order the repository's results.
	 */
	public CrudBeanJpaService(Class<T> domainClass, JpaRepository<T, PK> repository) {
		this.domainClass = domainClass;
		this.repository = repository;
	}
	
	@Override
	public T findOne(PK id) {
		return repository.findOne(id);
	}
	
	/**
	 * Unlike findOne, which returns null for an absent id, getOne returns a lazy reference, and a
	 * missing row only shows up when that reference is first accessed.
	 */
	@Override
	public T getOne(PK id) {
		return repository.getOne(id);
	}
	
	@Override
	public boolean exists(PK id) {
		return repository.exists(id);
	}
	
	@Override
	public Iterable<T> findAll() {
		// Only fields declared directly on domainClass are scanned, not inherited ones; if several
		// carry DefaultSorting, the first in reflection order wins, and the JDK does not specify
		// that order.
		Optional<Field> sortFieldOptional = Lists.newArrayList(domainClass.getDeclaredFields())
				.stream().filter(it -> it.isAnnotationPresent(DefaultSorting.class)).findFirst();
		
		if(sortFieldOptional.isPresent()) {
			Field sortField = sortFieldOptional.get();
			DefaultSorting sortDefault = sortField.getAnnotation(DefaultSorting.class);
			// The annotation's value is the sort direction and the field's name is the sorted
			// property, so a field named nome yields a Sort on nome.
			Sort sort = new Sort(sortDefault.value(), sortField.getName());
			return repository.findAll(sort);
		}
		
		return repository.findAll();
	}
	
	@Override
	public List<T> findAll(Iterable<PK> ids) {
		return repository.findAll(ids);
	}
	
	@Override
	public Page<T> findAll(Pageable pageable) {
		return repository.findAll(pageable);
	}
	
	@Override
	public List<T> findAll(Sort sort) {
		return repository.findAll(sort);
	}
	
	@Override
	public T save(T t) {
		return repository.save(t);
	}
	
	@Override
	public Iterable<T> save(Iterable<T> t) {
		return repository.save(t);
	}

	@Override
	public long count() {
		return repository.count();
	}

	@Override
	public void delete(PK id) {
		repository.delete(id);
	}

	@Override
	public void delete(T t) {
		repository.delete(t);
	}

	@Override
	public void delete(Iterable<T> t) {
		repository.delete(t);
	}
	
	@Override
	public void deleteAll() {
		repository.deleteAll();
	}
	
	public Class<T> getDomainClass() {
		return domainClass;
	}
	
}
