/*
 * Extends SugarRecord with cascading save, delete and eager load, all driven by reflection. A
 * field typed List<X>, where X directly extends DatabaseRecord, is stored as child rows. Each
 * child is tagged with the parent's class name, id and field name in foreignTable, foreignKey and
 * foreignField. Fields holding a SugarRecord are saved before the parent and deleted with it.
 * eaggerListAll and eaggerSelect refill the list fields by querying on those three tags.
 */
package br.com.pritelin.toolbox;

import android.support.v4.util.Pair;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseRecord<T> extends SugarRecord<T> implements Serializable {
	/**
	 * This field hides SugarRecord's own id, which is why save copies the value to and from
	 * super.id.
	 */
	protected Long id;
	/**
	 * foreignKey, foreignTable and foreignField are written by the parent's persistLists and
	 * matched by the child-row queries.
	 */
	private Long foreignKey;
	private String foreignTable;
	private String foreignField;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getForeignKey() {
		return foreignKey;
	}

	public void setForeignKey(Long foreignKey) {
		this.foreignKey = foreignKey;
	}

	public String getForeignTable() {
		return foreignTable;
	}

	public void setForeignTable(String foreignTable) {
		this.foreignTable = foreignTable;
	}

	public String getForeignField() {
		return foreignField;
	}

	public void setForeignField(String foreignField) {
		this.foreignField = foreignField;
	}

	@Override
	public synchronized void save() {
		persistObjects();
		// Sugar's save reads and writes its own id field, so the value is copied in before and
		// back after. Without this, a newly inserted row's id would not reach this.id, and the
		// children saved next would get a null foreign key.
		super.id = this.id;
		super.save();
		this.id = super.id;
		// The lists go last because their tag queries and the children's foreignKey need this
		// row's id.
		persistLists();
	}

	@Override
	public synchronized void delete() {
		// Child lists and object fields are removed before the parent row, while this.id is still
		// available for the tag query.
		clearLists();
		deleteObjects();
		super.delete();
	}

	public static synchronized <T extends SugarRecord<?>> void deleteAll(Class<T> type) {
		// Loading eagerly fills the list fields. delete only clears lists that are non-null, so
		// this lets each delete cascade to its children.
		List<T> lista = eaggerListAll(type);

		if (lista != null) {
			for (T item : lista) {
				item.delete();
			}
		}
	}

	public static synchronized <T extends SugarRecord<?>> void deleteAll(Class<T> type, String whereClause, String... whereArgs) {
		List<T> lista = eaggerSelect(type, whereClause, whereArgs);

		if (lista != null) {
			for (T item : lista) {
				item.delete();
			}
		}
	}

	public static <T extends SugarRecord<?>> List<T> eaggerListAll(Class<T> type) {
		List<T> lista = SugarRecord.listAll(type);

		return eaggerLoad(lista, type);
	}

	public static <T extends SugarRecord<?>> List<T> eaggerSelect(Class<T> type, String whereClause) {
		List<T> lista = SugarRecord.find(type, whereClause);

		return eaggerLoad(lista, type);
	}

	public static <T extends SugarRecord<?>> List<T> eaggerSelect(Class<T> typ, String whereClause, String... whereArgs) {
		List<T> lista = SugarRecord.find(typ, whereClause, whereArgs);

		return eaggerLoad(lista, typ);
	}

	/**
	 * Example: obterRelacionados(Child.class, "items", 5L, Parent.class) selects Child rows tagged
	 * "5", Parent's full class name and "items".
	 */
	public static <T extends SugarRecord<?>> List<T> obterRelacionados(Class<T> typ, String field, Long id, Class foreignClass) {
		return eaggerSelect(typ, "FOREIGN_KEY = ? and FOREIGN_TABLE = ? and FOREIGN_FIELD = ?", String.valueOf(id), foreignClass.getName(), field);
	}

	private void clearLists() {
		for (Pair<String, List<DatabaseRecord>> lista : getAllLists()) {
			clearList(lista.first, lista.second);
		}
	}

	private void persistLists() {
		for (Pair<String, List<DatabaseRecord>> listaNormal : getAllLists()) {
			// Old child rows are deleted first, and setId(null) below forces each element to be
			// inserted as a new row. The stored list then matches the in-memory list exactly,
			// order of insertion included.
			clearList(listaNormal.first, listaNormal.second);

			for (DatabaseRecord itemLista : listaNormal.second) {
				// Null elements in the list are skipped, not stored.
				if (itemLista != null) {
					itemLista.setForeignTable(this.getClass().getName());
					itemLista.setForeignKey(this.id);
					itemLista.setForeignField(listaNormal.first);
					itemLista.setId(null);
					itemLista.save();
				}
			}
		}
	}

	/**
	 * Runs before the parent's own save, so each referenced record gets its new id first.
	 */
	private void persistObjects() {
		for (SugarRecord object : getAllSugarRecords(this.getClass())) {
			// the stored copy is removed and inserted again, like the list children (a parent
			// re-saved through a list had them deleted)
			if (object.getId() != null) {
				object.delete();
			}
			object.setId(null);
			object.save();
		}
	}

	private void deleteObjects() {
		for (SugarRecord object : getAllSugarRecords(this.getClass())) {
			object.delete();
		}
	}

	private void clearList(String field, List<DatabaseRecord> lista) {
		// The child type comes from the declared element class of the list field, so an empty
		// list also clears old rows.
		for (Field f : getAllListFields(this.getClass())) {
			if (f.getName().equals(field)) {
				// this.id is turned into a string for the FOREIGN_KEY match, so it must already be
				// assigned.
				deleteAll(getClassOfField(f), "FOREIGN_KEY = ? and FOREIGN_TABLE = ? and FOREIGN_FIELD = ?", String.valueOf(this.id), this.getClass().getName(), field);
			}
		}
	}

	/**
	 * Issues one query per item and per list field, and each query loads its own children in turn.
	 * For example, 10 parents with 2 list fields cost 20 child queries before any grandchildren.
	 */
	private static <T extends SugarRecord> List<T> eaggerLoad(List<T> lista, Class<T> classe) {
		List<Field> toLoadFields = getAllListFields(classe);

		for (T item : lista) {
			for (Field field : toLoadFields) {
				try {
					// The setAccessible call in getAllListFields is what lets this set private
					// fields.
					field.set(item, eaggerSelect(getClassOfField(field), "FOREIGN_KEY = ? and FOREIGN_TABLE = ? and FOREIGN_FIELD = ?", String.valueOf(item.getId()), classe.getName(), field.getName()));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}

		return lista;
	}

	private static Class getClassOfField(Field field) {
		// The field must be declared with a concrete type argument, such as List<Child>; the first
		// argument is taken as the row class.
		return ((Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]);
	}

	private List<Pair<String, List<DatabaseRecord>>> getAllLists() {
		List<Pair<String, List<DatabaseRecord>>> list = new ArrayList<Pair<String, List<DatabaseRecord>>>();
		List<Field> fields = getAllListFields(this.getClass());

		for (Field f : fields) {
			try {
				f.setAccessible(true);

				if (f.get(this) != null) {
					list.add(new Pair(f.getName(), (List) f.get(this)));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Matches only fields whose declared type is exactly List, not ArrayList, and whose element
	 * class has DatabaseRecord as its direct superclass. A class two levels below DatabaseRecord
	 * is not matched.
	 */
	private static List<Field> getAllListFields(Class type) {
		List<Field> myObject = new ArrayList<Field>();
		List<Field> objectFields = getAllFields(type);

		for (Field f : objectFields) {
			if (f.getType() == List.class) {
				if (((Class) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0]).getSuperclass() == DatabaseRecord.class) {
					f.setAccessible(true);
					myObject.add(f);
				}
			}
		}

		return myObject;
	}

	/**
	 * Collects the current non-null values of every field, inherited ones included, whose type is
	 * SugarRecord or a subclass.
	 */
	private List<SugarRecord> getAllSugarRecords(Class type) {
		List<SugarRecord> myObject = new ArrayList<SugarRecord>();
		List<Field> objectFields = getAllFields(type);

		for (Field f : objectFields) {
			if (SugarRecord.class.isAssignableFrom(f.getType())) {
				f.setAccessible(true);

				try {
					if (f.get(this) != null) {
						myObject.add((SugarRecord) f.get(this));
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}

		return myObject;
	}

	private static List<Field> getAllFields(Class<?> klass) {
		return getAllFields(new ArrayList<Field>(), klass);
	}

	/**
	 * Walks up to Object and appends each class's declared fields. Subclass fields come first,
	 * followed by those of DatabaseRecord and SugarRecord.
	 */
	private static List<Field> getAllFields(List<Field> fields, Class<?> type) {
		fields.addAll(Arrays.asList(type.getDeclaredFields()));

		if (type.getSuperclass() != null) {
			fields = getAllFields(fields, type.getSuperclass());
		}

		return fields;
	}
}
