/*
 * Stands in for Liferay Portal 7.2's portlet container: the portlet request and response of one call (with the
 * servlet request and response under them), the portal session and portlet session, render/action parameters,
 * portlet URLs, the LiferayPortletConfig and the PortletContext that serves src/main/resources/META-INF/resources
 * (a dispatcher to a JSP that does not exist fails).
 */
package stub.portal;

import com.liferay.portal.kernel.portlet.LiferayPortletConfig;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletURL;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.ActionURL;
import javax.portlet.MutableActionParameters;
import javax.portlet.MutableRenderParameters;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.RenderURL;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.portlet.WindowState;
import javax.portlet.filter.PortletRequestWrapper;
import javax.portlet.filter.PortletResponseWrapper;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Web implements InvocationHandler {

	public static final String PORTAL_URL = "http://localhost:8080";

	public final Map<String, Object> attributes = new ConcurrentHashMap<>();
	public String contentType;
	public final Map<String, String> headers = new LinkedHashMap<>();
	public String jsp;
	public final Map<String, String[]> parameters;
	public String redirect;
	public final Map<String, String[]> renderParameters = new LinkedHashMap<>();

	/** A URL the portlet made (a command, a resource, an action): the page URL holds only namespaced names. */
	public boolean portletURL;

	public final Object request;
	public final Object response;
	public final HttpServletRequest httpRequest;
	public final HttpServletResponse httpResponse;

	/** phase: RENDER_PHASE, RESOURCE_PHASE or ACTION_PHASE (PortletRequest's names). */
	public Web(
		String portletId, String phase, String resourceId, Map<String, String[]> parameters, String page, long plid,
		Map<String, Object> session) {

		_portletId = portletId;
		_resourceId = resourceId;
		this.parameters = parameters;
		_page = page;
		_plid = plid;
		_portletSession = portletSession(session, portletId);
		_httpSession = Stub.of(
			HttpSession.class, "getAttribute", (Stub.Fn)a -> session.get(a[0]), "setAttribute",
			(Stub.Fn)a -> _put(session, (String)a[0], a[1]));

		boolean action = phase.equals(ActionRequest.ACTION_PHASE);
		boolean resource = phase.equals(ActionRequest.RESOURCE_PHASE);

		request = _proxy(
			action ? ActionRequest.class : resource ? ResourceRequest.class : RenderRequest.class,
			LiferayPortletRequest.class);
		response = _proxy(action ? ActionResponse.class : resource ? ResourceResponse.class : RenderResponse.class);
		httpRequest = (HttpServletRequest)_proxy(HttpServletRequest.class);
		httpResponse = (HttpServletResponse)_proxy(HttpServletResponse.class);
	}

	/** What the portlet wrote. */
	public byte[] body() {
		_writer.flush();

		return _body.toByteArray();
	}

	/** The query of the page URL: the parameters as the browser sent them. */
	public String query() {
		return parameters.entrySet().stream().flatMap(
			e -> Arrays.stream(e.getValue()).map(v -> e.getKey() + "=" + _encode(v))
		).collect(
			Collectors.joining("&")
		);
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
		switch (m.getName()) {
			case "getAttribute":
				return attributes.get(a[0]);
			case "setAttribute":
				return _put(attributes, (String)a[0], a[1]);
			case "getParameter":
				if (portletURL && (proxy == httpRequest)) {
					return null;
				}

				String[] values = parameters.get(a[0]);

				return ((values == null) || (values.length == 0)) ? null : values[0];
			case "getParameterValues":
				return parameters.get(a[0]);
			case "getParameterMap":
				return Collections.unmodifiableMap(parameters);
			case "getRenderParameters":
				return params(MutableRenderParameters.class, renderParameters);
			case "getResourceID":
				return _resourceId;
			case "getPortletSession":
				return _portletSession;
			case "getSession":
				return _httpSession;
			// Window state and portlet mode are always NORMAL and VIEW, whatever the request asks
			// for, unlike the portal, where they follow the URL.
			case "getWindowState":
				return WindowState.NORMAL;
			case "getPortletMode":
				return PortletMode.VIEW;
			case "getPortletName":
				return _portletId;
			case "getPlid":
				return _plid;
			case "getNamespace":
				return "_" + _portletId + "_";
			case "getRemoteAddr":
			case "getRemoteHost":
				return "127.0.0.1";
			case "setContentType":
				contentType = (String)a[0];

				return null;
			// The writer and the output stream share one buffer, and a portlet may take both in
			// one call, whereas the portlet API throws IllegalStateException once the other one
			// was already taken.
			case "getWriter":
				return _writer;
			case "getPortletOutputStream":
				return _body;
			case "setProperty":
				headers.put((String)a[0], (String)a[1]);

				return null;
			case "sendRedirect":
				redirect = (String)a[0];

				return null;
			case "createRenderURL":
				return url(_portletId, _page, ActionRequest.RENDER_PHASE);
			case "equals":
				return proxy == a[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return m.getDeclaringClass().getSimpleName() + " of " + _portletId;
		}

		return Stub.zero(m.getReturnType());
	}

	/** The call a portlet request or response (or a wrapper of one) belongs to. */
	public static Web of(Object o) {
		while (o instanceof PortletRequestWrapper || o instanceof PortletResponseWrapper) {
			o = (o instanceof PortletRequestWrapper) ? ((PortletRequestWrapper)o).getRequest() :
				((PortletResponseWrapper)o).getResponse();
		}

		return Stub.handler(o, Web.class);
	}

	/** Mutable render or action parameters over a map. */
	public static <T> T params(Class<T> type, Map<String, String[]> map) {
		// Only setValue(String, String) is answered. getValue gives null and getNames an empty
		// set, so a value set here cannot be read back through the same object, unlike the portlet
		// API.
		return Stub.of(type, "setValue/2", (Stub.Fn)a -> _first(map.put((String)a[0], new String[] {(String)a[1]})));
	}

	/** A portlet URL on a page of the site, written as the portal writes one. */
	public static LiferayPortletURL url(String portletId, String page, String lifecycle) {
		Map<String, String[]> action = new LinkedHashMap<>();
		Map<String, String[]> render = new LinkedHashMap<>();
		String ns = "&_" + portletId + "_";

		return new Stub(
			"PortletURL"
		).on(
			"getActionParameters", (Stub.Fn)a -> params(MutableActionParameters.class, action)
		).on(
			"getRenderParameters", (Stub.Fn)a -> params(MutableRenderParameters.class, render)
		).on(
			"toString",
			(Stub.Fn)a -> {
				StringBuilder sb = new StringBuilder(PORTAL_URL + "/group/customer" + page + "?p_p_id=" + portletId);

				sb.append("&p_p_lifecycle=");
				// Only an action URL gets lifecycle 1 and every other gets 0, whereas the portal
				// writes 2 for a resource URL.
				sb.append(lifecycle.equals(ActionRequest.ACTION_PHASE) ? 1 : 0);
				sb.append("&p_p_state=normal&p_p_mode=view");

				for (Map<String, String[]> map : Arrays.asList(action, render)) {
					map.forEach((k, v) -> sb.append(ns + k + "=" + _encode(_first(v))));
				}

				return sb.toString();
			}
		).as(
			LiferayPortletURL.class, ActionURL.class, RenderURL.class
		);
	}

	/** The portlet config the portal gives a deployed portlet: its component properties and resource bundle. */
	public static LiferayPortletConfig config(
		Map<String, Object> props, PortletContext context, Function<Locale, ResourceBundle> bundles) {

		String name = (String)props.get("javax.portlet.name");

		return Stub.of(
			LiferayPortletConfig.class, "getPortletName", name, "getPortletId", name, "getPortletContext", context,
			"getInitParameter", (Stub.Fn)a -> (String)props.get("javax.portlet.init-param." + a[0]),
			"getResourceBundle", (Stub.Fn)a -> bundles.apply((Locale)a[0]));
	}

	/** The module's web context: META-INF/resources of the sources, so a view that is missing fails. */
	public static PortletContext context(Path resources, String name) {
		Function<String, Path> file = path -> resources.resolve(path.substring(1));

		return Stub.of(
			PortletContext.class, "getPortletContextName", name, "getResourcePaths",
			(Stub.Fn)a -> {
				String dir = ((String)a[0]).endsWith("/") ? (String)a[0] : a[0] + "/";

				if (!Files.isDirectory(file.apply(dir))) {
					return null;
				}

				try (Stream<Path> children = Files.list(file.apply(dir))) {
					return children.map(
						p -> dir + p.getFileName() + (Files.isDirectory(p) ? "/" : "")
					).collect(
						Collectors.toSet()
					);
				}
			},
			"getRequestDispatcher",
			(Stub.Fn)a -> {
				String path = ((String)a[0]).split("\\?")[0];

				return path.startsWith("/") ? _dispatcher(file.apply(path), path) : null;
			});
	}

	// Includes (or forwards to) a view: records it in the call, or fails when the file is not there.
	private static PortletRequestDispatcher _dispatcher(Path view, String path) {
		// The view is never run: include and forward only check that the file exists and record
		// its path, whereas the portal's dispatcher executes the JSP and writes its output into
		// the response.
		Stub.Fn include = a -> {
			if (!Files.isRegularFile(view)) {
				throw new PortletException("No such view: " + view);
			}

			of(a[0]).jsp = path;

			return null;
		};

		return Stub.of(PortletRequestDispatcher.class, "include", include, "forward", include);
	}

	private static String _encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String _first(String[] values) {
		return ((values == null) || (values.length == 0)) ? null : values[0];
	}

	private static Object _put(Map<String, Object> map, String key, Object value) {
		if (value == null) {
			map.remove(key);
		}
		else {
			map.put(key, value);
		}

		return null;
	}

	private Object _proxy(Class<?>... types) {
		return Proxy.newProxyInstance(Web.class.getClassLoader(), types, this);
	}

	private static PortletSession portletSession(Map<String, Object> session, String portletId) {
		// PORTLET_SCOPE attributes live in the portal session under the portlet's prefix, as in the portal.
		BiFunction<Object, Object, String> key = (name, scope) ->
			Integer.valueOf(PortletSession.APPLICATION_SCOPE).equals(scope) ? (String)name :
				"javax.portlet.p." + portletId + "?" + name;

		return Stub.of(
			PortletSession.class, "getAttribute",
			(Stub.Fn)a -> session.get(key.apply(a[0], (a.length > 1) ? a[1] : null)), "setAttribute",
			(Stub.Fn)a -> _put(session, key.apply(a[0], (a.length > 2) ? a[2] : null), a[1]), "removeAttribute",
			(Stub.Fn)a -> session.remove(key.apply(a[0], (a.length > 1) ? a[1] : null)));
	}

	private final ByteArrayOutputStream _body = new ByteArrayOutputStream();
	private final Object _httpSession;
	private final String _page;
	private final long _plid;
	private final String _portletId;
	private final PortletSession _portletSession;
	private final String _resourceId;
	private final PrintWriter _writer = new PrintWriter(new OutputStreamWriter(_body, StandardCharsets.UTF_8), true);

}
