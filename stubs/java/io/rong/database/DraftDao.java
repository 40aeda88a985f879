package io.rong.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the RongCloud IM SDK's draft table (io.rong.database.DraftDao), kept in memory.
 * Its query part answers to the short names its caller uses: {@code Property.a(value)} is an
 * equality condition, {@code QueryBuilder.a(conditions...)} adds conditions, {@code QueryBuilder.b()}
 * builds the delete and {@code DeleteQuery.b()} deletes the drafts that meet every condition.
 */
public class DraftDao {

	private final List<Draft> drafts = new ArrayList<Draft>();

	public synchronized void insertOrReplace(Draft draft) {
		Draft old = load(draft.getType(), draft.getId());
		if (old != null) {
			drafts.remove(old);
		}
		drafts.add(draft);
	}

	public synchronized Draft load(Integer type, String id) {
		for (Draft draft : drafts) {
			if (Properties.Type.a(type).matches(draft) && Properties.Id.a(id).matches(draft)) {
				return draft;
			}
		}
		return null;
	}

	public QueryBuilder queryBuilder() {
		return new QueryBuilder();
	}

	private synchronized void delete(List<Condition> conditions) {
		List<Draft> matched = new ArrayList<Draft>();
		for (Draft draft : drafts) {
			boolean all = true;
			for (Condition condition : conditions) {
				all &= condition.matches(draft);
			}
			if (all) {
				matched.add(draft);
			}
		}
		drafts.removeAll(matched);
	}

	public static class Properties {
		public static final Property Id = new Property(false);
		public static final Property Type = new Property(true);
	}

	public static class Property {
		private final boolean type;

		Property(boolean type) {
			this.type = type;
		}

		/** Equals {@code value}. */
		public Condition a(Object value) {
			return new Condition(this, value);
		}
	}

	public static class Condition {
		private final Property property;
		private final Object value;

		Condition(Property property, Object value) {
			this.property = property;
			this.value = value;
		}

		boolean matches(Draft draft) {
			Object field = property.type ? draft.getType() : draft.getId();
			return value == null ? field == null : value.equals(field);
		}
	}

	public class QueryBuilder {
		private final List<Condition> conditions = new ArrayList<Condition>();

		/** Adds conditions that must all hold. */
		public QueryBuilder a(Condition condition, Condition... more) {
			conditions.add(condition);
			conditions.addAll(Arrays.asList(more));
			return this;
		}

		/** Builds the delete of the drafts meeting the conditions. */
		public DeleteQuery b() {
			return new DeleteQuery(new ArrayList<Condition>(conditions));
		}
	}

	public class DeleteQuery {
		private final List<Condition> conditions;

		DeleteQuery(List<Condition> conditions) {
			this.conditions = conditions;
		}

		/** Deletes the drafts meeting the conditions. */
		public void b() {
			delete(conditions);
		}
	}
}
