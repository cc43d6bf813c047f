/*
 * Dynamic-proxy handler that passes each call made on the proxy to every registered AppExtension,
 * in the set's insertion order, and discards what they return.
 */
package app.dispatch;

import com.symerex.client.connect.core.extensions.AppExtension;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashSet;

import kotlin.Unit;

public final class ExtensionInvoker implements InvocationHandler {
    @Override
    public final Object invoke(Object proxy, final Method method, final Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Forwards the call to every registered extension
        for (AppExtension extension : (LinkedHashSet<AppExtension>) (LinkedHashSet<?>) AppExtensionHolder.INSTANCE.getRegisteredExtensions()) {
            // Each extension gets a fresh copy of the argument array, so changes one makes to the
            // array do not reach the next. An exception thrown by an extension comes back as
            // InvocationTargetException and stops the loop, so the remaining extensions are
            // skipped.
            if(args != null)
                method.invoke(extension, Arrays.copyOf(args, args.length));
            else
                method.invoke(extension);
        }

        // Returned for every call, whatever the proxied method's return type.
        return Unit.INSTANCE;
    }
}
