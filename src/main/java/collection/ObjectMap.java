/*
 * A HashMap from Object to Object under its own final name, adding no members.
 */
package collection;

import java.util.HashMap;

public final class ObjectMap extends HashMap<Object, Object> {
}
