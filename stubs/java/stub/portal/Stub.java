/*
 * Stands in for Liferay Portal 7.2 (its object implementations): the java.lang.reflect.Proxy maker the stand-in
 * builds the portal's models, services, portlet and servlet objects with. Each answers only the methods given;
 * any other method answers null, zero, false or an empty list, set or map.
 */
package stub.portal;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Stub implements InvocationHandler {

	public interface Fn {
		Object call(Object[] a) throws Exception;
	}

	/** An answer that returns the proxy itself (for chained calls). */
	public static final Object SELF = new Object();

	private final Map<String, Fn> _answers = new HashMap<>();
	private final String _label;

	public Stub(String label) {
		_label = label;
	}

	/** name, or name/argument-count for one overload; answer is an Fn or a constant. */
	public Stub on(String name, Object answer) {
		_answers.put(name, answer instanceof Fn ? (Fn)answer : a -> answer);

		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T as(Class<T> type, Class<?>... more) {
		Class<?>[] types = new Class<?>[more.length + 1];

		types[0] = type;
		System.arraycopy(more, 0, types, 1, more.length);

		return (T)Proxy.newProxyInstance(Stub.class.getClassLoader(), types, this);
	}

	public static <T> T of(Class<T> type, Object... nameAnswer) {
		Stub stub = new Stub(type.getSimpleName());

		for (int i = 0; i < nameAnswer.length; i += 2) {
			stub.on((String)nameAnswer[i], nameAnswer[i + 1]);
		}

		return stub.as(type);
	}

	/** The handler behind a proxy made here, or null. */
	@SuppressWarnings("unchecked")
	public static <H> H handler(Object proxy, Class<H> type) {
		if ((proxy == null) || !Proxy.isProxyClass(proxy.getClass())) {
			return null;
		}

		InvocationHandler h = Proxy.getInvocationHandler(proxy);

		return type.isInstance(h) ? (H)h : null;
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
		if (a == null) {
			a = new Object[0];
		}

		Fn fn = _answers.get(m.getName() + "/" + a.length);

		if (fn == null) {
			fn = _answers.get(m.getName());
		}

		if (fn != null) {
			Object result = fn.call(a);

			return (result == SELF) ? proxy : result;
		}

		switch (m.getName()) {
			case "equals":
				return proxy == a[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return _label;
		}

		return zero(m.getReturnType());
	}

	public static Object zero(Class<?> type) {
		if (type == List.class) {
			return Collections.emptyList();
		}
		else if (type == Set.class) {
			return Collections.emptySet();
		}
		else if (type == Map.class) {
			return Collections.emptyMap();
		}
		else if (!type.isPrimitive() || (type == void.class)) {
			return null;
		}

		return Array.get(Array.newInstance(type, 1), 0);
	}

}
