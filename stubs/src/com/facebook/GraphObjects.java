/*
 * Part of the Facebook SDK 3.x stand-in: backs a GraphObject interface with a map of Graph fields,
 * as the SDK does; getFirstName() reads "first_name", and cast() views the same fields through
 * another interface.
 */
package com.facebook;

import com.facebook.model.GraphObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

final class GraphObjects {
    private GraphObjects() {
    }

    static GraphObject create(Map<String, Object> fields) {
        return view(GraphObject.class, fields);
    }

    private static <T extends GraphObject> T view(final Class<T> type, final Map<String, Object> fields) {
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object self, Method method, Object[] args) {
                String name = method.getName();
                if (name.equals("cast")) {
                    return view((Class<? extends GraphObject>) args[0], fields);
                } else if (name.equals("equals")) {
                    return self == args[0];
                } else if (name.equals("hashCode")) {
                    return System.identityHashCode(self);
                } else if (name.equals("toString")) {
                    return "GraphObject" + fields;
                } else if (name.startsWith("get") && (args == null || args.length == 0)) {
                    String key = name.substring(3).replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
                    return fields.get(key);
                }
                throw new UnsupportedOperationException(name);
            }
        });
        return type.cast(proxy);
    }
}
