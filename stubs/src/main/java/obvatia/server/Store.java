// Stand-in for the ABSSolute application server's database: one in-memory store, seeded from standin-seed.txt.
package obvatia.server;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.util.SelectionCriteria;

/**
 * Objects by class and ID. Reads hand out copies (as the remote server would); saves merge the given object into the
 * stored one, so that later reads see the change and references stay shared.
 */
public final class Store {
    private static final String SEED = "standin-seed.txt";
    private static final String[] PACKAGES = {"obvatia.server", "obvatia.bl", "obvatia.bl.applicationaccess",
            "obvatia.bl.applicationaccess.webX", "obvatia.bl.billing", "obvatia.bl.customer", "obvatia.bl.garment",
            "obvatia.bl.plant", "obvatia.bl.contact", "obvatia.bl.delivery", "obvatia.dto", "obvatia.dto.billing",
            "obvatia.dto.delivery", "obvatia.dto.contract", "obvatia.dto.webx", "obvatia.dto.plant"};
    private static final Pattern TOKEN = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\[[^\\]]*\\]|\\S+)");

    private static Store instance;

    private final Map<Class<?>, Map<Long, PersistentObject>> data = new LinkedHashMap<>();
    private final Set<ABSModules> modules = EnumSet.noneOf(ABSModules.class);
    private long nextID = 100000;

    public static synchronized Store get() {
        if (instance == null) {
            instance = new Store();
            instance.load();
        }
        return instance;
    }

    /** Drops every change and loads the seed again (used by tests). */
    public static synchronized void reset() {
        instance = null;
    }

    /** Modules come from the server's licence, which holds none: only a test's own call may grant one. */
    public synchronized boolean hasModule(ABSModules module) {
        return modules.contains(module);
    }

    public synchronized void grantModuleForTest(ABSModules module) {
        modules.add(module);
    }

    public synchronized <T> List<T> all(Class<T> type) {
        List<T> result = new ArrayList<>();
        data.forEach((c, objects) -> {
            if (type.isAssignableFrom(c)) {
                objects.values().forEach(o -> result.add(type.cast(o)));
            }
        });
        return copy(result);
    }

    public synchronized <T> List<T> query(Class<T> type, SelectionCriteria criteria) {
        List<T> result = all(type);
        if (criteria != null) {
            result.removeIf(o -> !criteria.matches(o));
        }
        return result;
    }

    public synchronized <T> T find(Class<T> type, long id) {
        PersistentObject o = master(type, id);
        return o == null ? null : copy(type.cast(o));
    }

    public synchronized <T extends PersistentObject> T save(T object) {
        PersistentObject target = object.getID() > 0 ? master(object.getClass(), object.getID()) : null;
        if (target == null) {
            if (object.getID() <= 0) {
                object.setID(nextID++);
            }
            target = newInstance(object.getClass());
            target.setID(object.getID());
            data.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>()).put(object.getID(), target);
        }
        for (Field f : fields(object.getClass())) {
            Object value = read(f, object);
            if (value instanceof PersistentObject ref) {
                PersistentObject stored = master(ref.getClass(), ref.getID());
                value = stored != null ? stored : copy(ref);
            } else if (value != null && !(value instanceof String) && !(value instanceof Number)
                    && !(value instanceof Boolean) && !(value instanceof Enum)) {
                value = copy(value);
            }
            write(f, target, value);
        }
        return object;
    }

    public synchronized void delete(Class<?> type, long id) {
        data.forEach((c, objects) -> {
            if (type.isAssignableFrom(c)) {
                objects.remove(id);
            }
        });
    }

    /** The value of a system setting of the seed (Setting name=... value=...), or null. */
    public synchronized String setting(String name) {
        for (Setting s : all(Setting.class)) {
            if (s.getName().equals(name)) {
                return s.getValue();
            }
        }
        return null;
    }

    private PersistentObject master(Class<?> type, long id) {
        for (Map.Entry<Class<?>, Map<Long, PersistentObject>> e : data.entrySet()) {
            if (type.isAssignableFrom(e.getKey()) && e.getValue().containsKey(id)) {
                return e.getValue().get(id);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot copy " + object, e);
        }
    }

    private void load() {
        var in = Store.class.getClassLoader().getResourceAsStream(SEED);
        if (in == null) {
            throw new IllegalStateException(SEED + " not found");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            int number = 0;
            while ((line = reader.readLine()) != null) {
                number++;
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    loadLine(line);
                } catch (RuntimeException e) {
                    throw new IllegalStateException(SEED + " line " + number + ": " + e.getMessage(), e);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void loadLine(String line) {
        int space = line.indexOf(' ');
        Class<?> type = typeNamed(space < 0 ? line : line.substring(0, space));
        PersistentObject o = newInstance(type);
        Matcher m = TOKEN.matcher(space < 0 ? "" : line.substring(space));
        while (m.find()) {
            Field f = field(type, m.group(1));
            write(f, o, parse(f.getType(), m.group(2)));
        }
        if (o.getID() <= 0) {
            o.setID(nextID++);
        }
        data.computeIfAbsent(type, c -> new LinkedHashMap<>()).put(o.getID(), o);
    }

    private Object parse(Class<?> type, String text) {
        if (text.startsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        if (text.equals("null")) {
            return null;
        }
        if (text.startsWith("@")) {
            String[] ref = text.substring(1).split(":");
            PersistentObject target = master(typeNamed(ref[0]), Long.parseLong(ref[1]));
            if (target == null) {
                throw new IllegalArgumentException("unknown reference " + text);
            }
            return target;
        }
        if (List.class.isAssignableFrom(type)) {
            List<Object> list = new ArrayList<>();
            for (String element : text.substring(1, text.length() - 1).split(",")) {
                if (!element.isBlank()) {
                    list.add(parse(String.class, element.strip()));
                }
            }
            return list;
        }
        if (type == String.class) return text;
        if (type == int.class || type == Integer.class) return Integer.parseInt(text);
        if (type == long.class || type == Long.class) return Long.parseLong(text);
        if (type == double.class || type == Double.class) return Double.parseDouble(text);
        if (type == float.class || type == Float.class) return Float.parseFloat(text);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
        if (type == char.class || type == Character.class) return text.charAt(0);
        if (type == java.math.BigDecimal.class) return new java.math.BigDecimal(text);
        if (type == byte[].class) return java.util.Base64.getDecoder().decode(text);
        if (type.isEnum()) return enumValue(type, text);
        LocalDate date = date(text);
        if (type == LocalDate.class) return date;
        if (type == java.sql.Date.class) return java.sql.Date.valueOf(date);
        if (type == Timestamp.class || type == java.util.Date.class) return Timestamp.valueOf(date.atTime(8, 0));
        throw new IllegalArgumentException("cannot read " + type.getSimpleName() + " from " + text);
    }

    /** today, today+N, today-N or yyyy-MM-dd. */
    private static LocalDate date(String text) {
        if (text.startsWith("today")) {
            String rest = text.substring(5);
            return LocalDate.now().plusDays(rest.isEmpty() ? 0 : Long.parseLong(rest.replace("+", "")));
        }
        return LocalDate.parse(text);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String text) {
        return Enum.valueOf((Class) type, text);
    }

    private static final Map<String, Class<?>> TYPES = new HashMap<>();

    private static Class<?> typeNamed(String name) {
        return TYPES.computeIfAbsent(name, n -> {
            for (String p : PACKAGES) {
                try {
                    return Class.forName(p + "." + n);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            throw new IllegalArgumentException("unknown type " + n);
        });
    }

    private static PersistentObject newInstance(Class<?> type) {
        try {
            var constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (PersistentObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field field(Class<?> type, String name) {
        return fields(type).stream().filter(f -> f.getName().equalsIgnoreCase(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(type.getSimpleName() + " has no field " + name));
    }

    private static Object read(Field f, Object o) {
        try {
            f.setAccessible(true);
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field f, Object o, Object value) {
        try {
            f.setAccessible(true);
            if (value != null || !f.getType().isPrimitive()) {
                f.set(o, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
