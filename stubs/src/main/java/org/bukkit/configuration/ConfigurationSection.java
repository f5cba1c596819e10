// Stand-in for a section of settings: values by key, nested sections, arrays stored as lists.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Keys are flat in this stub, so a dotted path is one key rather than nested sections as in
     * Bukkit, and null is stored instead of removing the entry.
     */
    public void set(String path, Object value) {
        values.put(path, value instanceof Object[] array ? new ArrayList<>(Arrays.asList(array)) : value);
    }

    public boolean isBoolean(String path) {
        return values.get(path) instanceof Boolean;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.get(path));
    }

    public boolean isInt(String path) {
        return values.get(path) instanceof Integer;
    }

    public int getInt(String path) {
        return values.get(path) instanceof Number n ? n.intValue() : 0;
    }

    public boolean isList(String path) {
        return values.get(path) instanceof List;
    }

    private List<?> getList(String path) {
        return isList(path) ? (List<?>) values.get(path) : List.of();
    }

    /**
     * Only Number elements are kept here, whereas Bukkit also parses numeric strings and
     * characters.
     */
    public List<Integer> getIntegerList(String path) {
        List<Integer> list = new ArrayList<>();
        for (Object o : getList(path)) {
            if (o instanceof Number n) {
                list.add(n.intValue());
            }
        }
        return list;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        for (Object o : getList(path)) {
            list.add(String.valueOf(o));
        }
        return list;
    }

    public boolean isConfigurationSection(String path) {
        return values.get(path) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return isConfigurationSection(path) ? (ConfigurationSection) values.get(path) : null;
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        values.put(path, section);
        return section;
    }

    // from and to YAML's maps: a nested map is a section
    protected void read(Map<?, ?> map) {
        map.forEach((k, v) -> {
            if (v instanceof Map<?, ?> m) {
                createSection(String.valueOf(k)).read(m);
            } else {
                values.put(String.valueOf(k), v);
            }
        });
    }

    protected Map<String, Object> write() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((k, v) -> map.put(k, v instanceof ConfigurationSection s ? s.write() : v));
        return map;
    }
}
