/*
 * Stand-in for the platform's metadata: reads operations.properties, which binds each form's
 * operations to their plug-in classes ("form.opkey=class,class") and names the entity that keeps a
 * form's records when it is another one ("form=entity").
 */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public final class FormMetadata {

    private static final Properties BINDINGS = new Properties();

    static {
        try (InputStream in = FormMetadata.class.getResourceAsStream("/operations.properties")) {
            if (in != null) {
                BINDINGS.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private FormMetadata() {
    }

    public static String tableOf(String entity) {
        return BINDINGS.getProperty(entity, entity);
    }

    public static List<String> plugInClasses(String form, String opKey) {
        String classes = BINDINGS.getProperty(form + "." + opKey);
        return classes == null ? Collections.emptyList() : Arrays.asList(classes.trim().split("\\s*,\\s*"));
    }
}
