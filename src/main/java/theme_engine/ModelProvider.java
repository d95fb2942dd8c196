/*
 * Supplies the model tag names, the entity class-name prefix and the file suffix the parser uses.
 */
package theme_engine;

import java.util.Set;

public interface ModelProvider {
    Set<String> getModelKeySet();

    String getEntityFullClassnamePrefix();

    String getPathSuffix();
}
