// Stand-in for the ABSSolute platform's query conditions (maker's library not available).
package obvatia.util;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import obvatia.bl.PersistentObject;

/** Conditions on named fields; operator 1 = equals, 2 = not equal. */
public class SelectionCriteria implements Serializable {
    private static final long serialVersionUID = 1L;

    public record Condition(String field, int operator, Object value, int type) implements Serializable {
    }

    private final List<Condition> conditions = new ArrayList<>();

    public void addCondition(String field, int operator, Object value, int type) {
        conditions.add(new Condition(field, operator, value, type));
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    /** The value of the first condition on that field (case and underscores ignored), or null. */
    public Object getValue(String field) {
        return conditions.stream().filter(c -> norm(c.field()).equals(norm(field))).map(Condition::value).findFirst().orElse(null);
    }

    public boolean has(String field) {
        return conditions.stream().anyMatch(c -> norm(c.field()).equals(norm(field)));
    }

    /** True when every condition whose field the object holds is met; references compare by ID. */
    public boolean matches(Object o) {
        for (Condition c : conditions) {
            Field f = findField(o.getClass(), c.field());
            if (f == null) {
                continue;
            }
            boolean equal = same(read(f, o), c.value());
            if (equal != (c.operator() != 2)) {
                return false;
            }
        }
        return true;
    }

    static boolean same(Object stored, Object wanted) {
        if (stored instanceof PersistentObject p) {
            stored = p.getID();
        }
        if (wanted instanceof PersistentObject p) {
            wanted = p.getID();
        }
        if (stored instanceof Number a && wanted instanceof Number b) {
            return a.doubleValue() == b.doubleValue();
        }
        if (stored instanceof Boolean b && wanted instanceof String s) {
            return b == ("Y".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s));
        }
        if (stored instanceof java.util.Date a && wanted instanceof java.util.Date b) {
            return a.toString().equals(b.toString());
        }
        return Objects.equals(stored == null ? null : stored.toString(), wanted == null ? null : wanted.toString());
    }

    private static Object read(Field f, Object o) {
        try {
            f.setAccessible(true);
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (norm(f.getName()).equals(norm(name))) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String norm(String s) {
        return s.replace("_", "").toLowerCase();
    }
}
