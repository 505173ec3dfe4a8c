package com.mivilia.ihome.server;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.DeserializationProblemHandler;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The JSON mappers. {@link #MAPPER} is set up like the app's ApiClient (unknown properties ignored),
 * so what the server writes is what the app reads.
 */
final class Json {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    /** For the seed file: unknown properties are logged, so a seed that drifted from the beans shows. */
    private static final ObjectMapper SEED = new ObjectMapper()
            .addHandler(new DeserializationProblemHandler() {
                @Override
                public boolean handleUnknownProperty(DeserializationContext ctxt, JsonParser p, JsonDeserializer<?> deserializer,
                                                     Object beanOrClass, String propertyName) throws IOException {
                    String type = beanOrClass instanceof Class ? ((Class<?>) beanOrClass).getSimpleName() : beanOrClass.getClass().getSimpleName();
                    StubServer.log("seed: " + type + " has no property '" + propertyName + "' (ignored)");
                    p.skipChildren();
                    return true;
                }
            });

    private Json() {
    }

    /**
     * A bean from a seed entry. serverKeys are fields the server reads from the entry itself; they go into the
     * bean too where it has such a property.
     */
    static <T> T seed(JsonNode node, Class<T> type, String... serverKeys) {
        if (serverKeys.length > 0 && node instanceof ObjectNode) {
            List<String> drop = new ArrayList<>();
            for (String key : serverKeys) {
                if (!hasProperty(type, key)) {
                    drop.add(key);
                }
            }
            node = ((ObjectNode) node).deepCopy().without(drop);
        }
        node = dates(node);
        try {
            return SEED.treeToValue(node, type);
        } catch (IOException e) {
            throw new IllegalStateException("seed: cannot read " + type.getSimpleName() + " from " + node, e);
        }
    }

    static boolean hasProperty(Class<?> type, String name) {
        BeanDescription d = MAPPER.getDeserializationConfig().introspect(MAPPER.constructType(type));
        for (BeanPropertyDefinition p : d.findProperties()) {
            if (p.getName().equals(name) && p.hasSetter()) {
                return true;
            }
        }
        return false;
    }

    private static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([dhm]))?(?:\\|(.+))?");

    /**
     * Seed dates may be relative to the start of the server: "now", "now-3d", "now+2h", "now+30m" become
     * epoch milliseconds (a Date on the bean); "now+3d|yyyy-MM-dd" becomes that date formatted.
     */
    static JsonNode dates(JsonNode node) {
        if (node.isTextual()) {
            Matcher m = RELATIVE.matcher(node.asText());
            if (!m.matches()) {
                return node;
            }
            long t = System.currentTimeMillis();
            if (m.group(1) != null) {
                long unit = "d".equals(m.group(2)) ? 86400000L : "h".equals(m.group(2)) ? 3600000L : 60000L;
                t += Long.parseLong(m.group(1)) * unit;
            }
            if (m.group(3) != null) {
                return new TextNode(new SimpleDateFormat(m.group(3)).format(new Date(t)));
            }
            return new LongNode(t);
        }
        if (node.isObject()) {
            ObjectNode copy = ((ObjectNode) node).deepCopy();
            java.util.Iterator<Map.Entry<String, JsonNode>> it = node.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                copy.set(e.getKey(), dates(e.getValue()));
            }
            return copy;
        }
        if (node.isArray()) {
            ArrayNode copy = ((ArrayNode) node).arrayNode();
            for (JsonNode item : node) {
                copy.add(dates(item));
            }
            return copy;
        }
        return node;
    }

    static <T> List<T> seedList(JsonNode array, Class<T> type, String... serverKeys) {
        List<T> list = new ArrayList<>();
        if (array != null) {
            for (JsonNode node : array) {
                list.add(seed(node, type, serverKeys));
            }
        }
        return list;
    }

    /** A deep copy of a bean, so a reply never shares objects with the stored state. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T bean) {
        if (bean == null) {
            return null;
        }
        return (T) MAPPER.convertValue(bean, bean.getClass());
    }
}
