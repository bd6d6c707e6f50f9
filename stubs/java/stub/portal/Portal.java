/*
 * Stands in for Liferay Portal 7.2 as the host of the module: deploys it from its bnd-made component descriptors
 * (target/classes/OSGI-INF/*.xml: each component created by reflection and registered with its properties, each
 * portlet init()ed), starts the outside API stand-in, signs a user in and runs a portlet phase as the portal does
 * (render, serveResource, processAction), then reports what came back. main() is the command line of stubs/run:
 *   USER[:LOCALE] PORTLET render|resource|action [COMMAND] [name=value ...] [-- next call ...]
 * In a value, {body} stands for the body the previous call returned (e.g. the captcha text) and {name} for the
 * latest text request attribute of that name an earlier call set (e.g. {authToken}).
 */
package stub.portal;

import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.LiferayPortletConfig;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.registry.RegistryUtil;

import com.sun.net.httpserver.HttpServer;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.Manifest;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.Portlet;
import javax.portlet.PortletContext;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.portlet.ResourceServingPortlet;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stub.api.ApiServer;

public class Portal {

	/** The portal's users, user ids 1001, 1002...; "guest" is the default user, not signed in. */
	public static final List<String> USERS = Arrays.asList("budi", "siti", "tono");

	public static Portal start() throws Exception {
		return start(Paths.get("").toAbsolutePath());
	}

	/** root: the module's checkout, built (target/classes holds the classes and OSGI-INF). */
	public static Portal start(Path root) throws Exception {
		HttpServer api = ApiServer.start(0, root.resolve("stubs/data"));

		String base = "http://127.0.0.1:" + api.getAddress().getPort();
		Properties props = new Properties();

		props.setProperty("eip.api.url", base + "/eip");
		props.setProperty("salesforce.api.url", base + "/salesforce");
		props.setProperty("policy.summary.api.url", base + "/epolicy");

		Path sql = root.resolve("src/main/resources/sql");

		Host.setUp(
			props,
			Host.database(
				"portal" + _starts.incrementAndGet(), sql.resolve("schema.sql"), sql.resolve("data.sql"),
				root.resolve("stubs/sql/sample.sql")));

		return new Portal(root, api);
	}

	public static void main(String[] args) throws Exception {
		List<List<String>> calls = new ArrayList<>();

		calls.add(new ArrayList<>());

		for (String arg : args) {
			if (arg.equals("--")) {
				calls.add(new ArrayList<>());
			}
			else {
				calls.get(calls.size() - 1).add(arg);
			}
		}

		for (List<String> call : calls) {
			if (call.size() < 3) {
				System.err.println(
					"usage: stubs/run USER[:LOCALE] PORTLET render|resource|action [COMMAND] [name=value ...] [-- ...]");
				System.exit(2);
			}
		}

		int status = 2;

		try {
			status = start()._run(calls);
		}
		catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			System.exit(status);
		}
	}

	private int _run(List<List<String>> calls) throws Exception {
		int failures = 0;
		Map<String, String> earlier = new LinkedHashMap<>();

		for (List<String> call : calls) {
			String command = ((call.size() > 3) && !call.get(3).contains("=")) ? call.get(3) : null;
			List<String> nameValues = new ArrayList<>();

			for (String nameValue : call.subList((command == null) ? 3 : 4, call.size())) {
				for (Map.Entry<String, String> entry : earlier.entrySet()) {
					nameValue = nameValue.replace("{" + entry.getKey() + "}", entry.getValue());
				}

				nameValues.add(nameValue);
			}

			Result result = call(
				call.get(0), call.get(1), call.get(2), command, nameValues.toArray(new String[0]));

			System.out.println(result);

			result.attributes.forEach(
				(k, v) -> {
					if (v instanceof String) {
						earlier.put(k, (String)v);
					}
				});
			earlier.put("body", result.body().trim());

			if (result.failure != null) {
				result.failure.printStackTrace();
				failures = 1;
			}
		}

		return failures;
	}

	/**
	 * One portlet phase as the portal runs it. user: a screen name, "guest", optionally ":en_US" or ":in_ID";
	 * portlet: its javax.portlet.name or the short form (policydetail...); phase: render, resource or action;
	 * command: the MVC command name (mvcRenderCommandName, the resource ID, javax.portlet.action), or null;
	 * nameValue: request parameters "name=value", given to the portlet and, when the call is a page view (a render
	 * without a command), as the page URL's plain query too: a URL the portlet made namespaces them.
	 */
	public Result call(String user, String portlet, String phase, String command, String... nameValue)
		throws Exception {

		Web web = _web(user, portlet, phase, command, nameValue);
		Deployed deployed = _portlets.get(_portletName(portlet));

		Set<String> hostAttributes = new HashSet<>(web.attributes.keySet());
		Result result = new Result();

		result.call = String.join(" ", user, portlet, phase) + ((command == null) ? "" : " " + command) + " " +
			String.join(" ", nameValue);

		try {
			if (phase.equals("render")) {
				// Each call runs this one phase and stops: an action is not followed by a render,
				// whereas the portal renders the page after processAction unless the action sent a
				// redirect.
				deployed.portlet.render((RenderRequest)web.request, (RenderResponse)web.response);
			}
			else if (phase.equals("resource")) {
				((ResourceServingPortlet)deployed.portlet).serveResource(
					(ResourceRequest)web.request, (ResourceResponse)web.response);
			}
			else {
				deployed.portlet.processAction((ActionRequest)web.request, (ActionResponse)web.response);
			}
		}
		catch (Throwable t) {
			result.failure = t;
		}

		web.attributes.forEach(
			(k, v) -> {
				if (!hostAttributes.contains(k)) {
					result.attributes.put(k, v);
				}
			});

		result.jsp = web.jsp;
		result.redirect = web.redirect;
		result.renderParameters = web.renderParameters;
		result.headers = web.headers;
		result.contentType = web.contentType;
		result.body = web.body();

		javax.portlet.PortletRequest request = (javax.portlet.PortletRequest)web.request;

		for (String key : SessionErrors.keySet(request)) {
			result.errors.add(_entry(key, SessionErrors.get(request, key)));
		}

		for (String key : SessionMessages.keySet(request)) {
			result.messages.add(_entry(key, SessionMessages.get(request, key)));
		}

		// The page shows them once.
		SessionErrors.clear(request);
		SessionMessages.clear(request);

		return result;
	}

	/**
	 * The portlet request of such a call, for code that a portlet class would call with it (PolicyValidationUtil).
	 */
	public javax.portlet.PortletRequest request(String user, String portlet, String phase, String... nameValue)
		throws Exception {

		return (javax.portlet.PortletRequest)_web(user, portlet, phase, null, nameValue).request;
	}

	public void stop() {
		// Only the outside API server is stopped: no deployed portlet gets destroy(), which the
		// portal calls on each portlet it takes out of service.
		_api.stop(0);
	}

	/** What one call returned. */
	public static class Result {

		public Map<String, Object> attributes = new TreeMap<>();
		public byte[] body;
		public String call;
		public String contentType;
		public List<String> errors = new ArrayList<>();
		public Throwable failure;
		public Map<String, String> headers;
		public String jsp;
		public List<String> messages = new ArrayList<>();
		public String redirect;
		public Map<String, String[]> renderParameters;

		public String body() {
			return new String(body, StandardCharsets.UTF_8);
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder("== " + call.trim() + "\n");

			_line(sb, "view", jsp);

			attributes.forEach((k, v) -> _line(sb, "attribute " + k, _show(v)));

			_line(sb, "redirect", redirect);

			renderParameters.forEach((k, v) -> _line(sb, "render parameter " + k, String.join(", ", v)));
			headers.forEach((k, v) -> _line(sb, "header " + k, v));

			if (body.length > 0) {
				boolean text = (contentType == null) || contentType.startsWith("text") || contentType.contains("json");

				_line(
					sb, (contentType == null) ? "body" : "body (" + contentType + ")",
					text ? _json(body().trim()) : body.length + " bytes");
			}

			errors.forEach(e -> _line(sb, "session error", e));
			messages.forEach(m -> _line(sb, "session message", m));

			if (failure != null) {
				_line(sb, "failure", failure.toString());
			}

			return sb.toString();
		}

	}

	private Portal(Path root, HttpServer api) throws Exception {
		_api = api;

		Manifest manifest;

		try (InputStream in = new FileInputStream(root.resolve("target/classes/META-INF/MANIFEST.MF").toFile())) {
			manifest = new Manifest(in);
		}

		PortletContext context = Web.context(
			root.resolve("src/main/resources/META-INF/resources"),
			manifest.getMainAttributes().getValue("Web-ContextPath").substring(1));

		File[] descriptors = root.resolve("target/classes/OSGI-INF").toFile().listFiles((d, n) -> n.endsWith(".xml"));

		Arrays.sort(descriptors);

		for (File descriptor : descriptors) {
			_deploy(descriptor);
		}

		for (Deployed deployed : _portlets.values()) {
			deployed.config = Web.config(deployed.props, context, Portal::_language);
			deployed.portlet.init(deployed.config);
		}
	}

	private Web _web(String user, String portlet, String phase, String command, String... nameValue)
		throws Exception {

		Deployed deployed = _portlets.get(_portletName(portlet));
		String[] userLocale = user.split(":");
		String[] languageId = ((userLocale.length > 1) ? userLocale[1] : "en_US").split("_");
		Locale locale = new Locale(languageId[0], (languageId.length > 1) ? languageId[1] : "");
		String screenName = userLocale[0];
		boolean guest = screenName.equals("guest");

		if (!guest && !USERS.contains(screenName)) {
			throw new IllegalArgumentException("No portal user " + screenName);
		}

		// The ids are fixed here (guest 20103, then budi 1001, siti 1002, tono 1003), whereas the
		// portal takes a user's id from its stored users.
		long userId = guest ? 20103 : 1001 + USERS.indexOf(screenName);

		Map<String, String[]> parameters = new LinkedHashMap<>();

		for (String nv : nameValue) {
			int i = nv.indexOf('=');
			String name = nv.substring(0, i);

			String[] values = parameters.getOrDefault(name, new String[0]);

			values = Arrays.copyOf(values, values.length + 1);
			values[values.length - 1] = nv.substring(i + 1);
			parameters.put(name, values);
		}

		String phaseName = phase.toUpperCase(Locale.ROOT) + "_PHASE";

		if ((command != null) && phase.equals("render")) {
			parameters.put("mvcRenderCommandName", new String[] {command});
		}
		else if ((command != null) && phase.equals("action")) {
			parameters.put(ActionRequest.ACTION_NAME, new String[] {command});
		}
		else if (!phase.equals("resource") && !phase.equals("render")) {
			throw new IllegalArgumentException("No phase " + phase);
		}

		String page = null;

		for (Map.Entry<String, String> entry : Host.PAGES.entrySet()) {
			if (entry.getValue().equals(deployed.name)) {
				page = entry.getKey();
			}
		}

		Web web = new Web(
			deployed.name, phaseName, phase.equals("resource") ? command : null, parameters, page,
			Host.layout(page).getPlid(), _sessions.computeIfAbsent(screenName, k -> new ConcurrentHashMap<>()));

		web.portletURL = (command != null) || !phase.equals("render");

		web.attributes.put(
			WebKeys.THEME_DISPLAY,
			Host.themeDisplay(
				Stub.of(User.class, "getScreenName", screenName, "getUserId", userId), !guest, locale, page,
				"/group/customer" + page + (parameters.isEmpty() ? "" : "?" + web.query())));
		web.attributes.put(WebKeys.PORTLET_ID, deployed.name);
		web.attributes.put(JavaConstants.JAVAX_PORTLET_CONFIG, deployed.config);
		web.attributes.put(JavaConstants.JAVAX_PORTLET_REQUEST, web.request);
		web.attributes.put(JavaConstants.JAVAX_PORTLET_RESPONSE, web.response);

		return web;
	}

	private static String _entry(String key, Object value) {
		return ((value == null) || key.equals(value) || "".equals(value)) ? key : key + ": " + value;
	}

	private static ResourceBundle _language(Locale locale) {
		return ResourceBundle.getBundle(
			"content.Language", locale, Portal.class.getClassLoader(),
			ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	// A JSON object body one key a line, its lists (or lists given as JSON text) one row a line.
	private static String _json(String text) {
		if (!text.startsWith("{")) {
			return text;
		}

		StringBuilder sb = new StringBuilder();
		JSONObject json = new JSONObject(text);

		for (String key : new TreeMap<>(json.toMap()).keySet()) {
			Object value = json.get(key);

			if ((value instanceof String) && ((String)value).startsWith("[")) {
				value = new JSONArray((String)value);
			}

			sb.append("\n  " + key + ": ");

			if (value instanceof JSONArray) {
				sb.append("(" + ((JSONArray)value).length() + ")");

				((JSONArray)value).forEach(row -> sb.append("\n    " + row));
			}
			else {
				sb.append(value);
			}
		}

		return sb.toString();
	}

	private static void _line(StringBuilder sb, String label, String value) {
		if (value != null) {
			sb.append(label + ": " + value + "\n");
		}
	}

	// A value for reading: a list or map one row a line, an object by its toString or else its bean getters.
	private static String _show(Object value) {
		if (value instanceof Collection) {
			StringBuilder sb = new StringBuilder("(" + ((Collection<?>)value).size() + ")");

			for (Object row : (Collection<?>)value) {
				sb.append("\n  " + _show(row));
			}

			return sb.toString();
		}

		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder();

			((Map<?, ?>)value).forEach((k, v) -> sb.append("\n  " + k + " = " + _show(v)));

			return sb.toString();
		}

		if (value instanceof Object[]) {
			return Arrays.deepToString((Object[])value);
		}

		try {
			if ((value == null) || (value.getClass().getMethod("toString").getDeclaringClass() != Object.class)) {
				return String.valueOf(value);
			}

			StringBuilder sb = new StringBuilder(value.getClass().getSimpleName());

			for (PropertyDescriptor pd : Introspector.getBeanInfo(value.getClass(), Object.class).getPropertyDescriptors()) {
				if (pd.getReadMethod() != null) {
					sb.append(" " + pd.getName() + "=" + pd.getReadMethod().invoke(value));
				}
			}

			return sb.toString();
		}
		catch (Exception e) {
			return String.valueOf(value);
		}
	}

	private void _deploy(File descriptor) throws Exception {
		Element component = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(descriptor).getDocumentElement();
		Map<String, Object> props = new LinkedHashMap<>();
		NodeList properties = component.getElementsByTagName("property");

		for (int i = 0; i < properties.getLength(); i++) {
			Element property = (Element)properties.item(i);

			List<String> values = new ArrayList<>();

			if (property.hasAttribute("value")) {
				values.add(property.getAttribute("value"));
			}
			else {
				for (String line : property.getTextContent().split("\n")) {
					if (!line.trim().isEmpty()) {
						values.add(line.trim());
					}
				}
			}

			// Every value stays a String or a String[] because the property's type attribute is
			// not read, whereas OSGi Declarative Services converts values such as Integer or
			// Boolean to that type.
			props.put(property.getAttribute("name"), (values.size() == 1) ? values.get(0) : values.toArray(new String[0]));
		}

		props.put("component.name", component.getAttribute("name"));

		NodeList provides = component.getElementsByTagName("provide");
		String[] services = new String[provides.getLength()];

		for (int i = 0; i < services.length; i++) {
			services[i] = ((Element)provides.item(i)).getAttribute("interface");
		}

		String className = ((Element)component.getElementsByTagName("implementation").item(0)).getAttribute("class");

		// The component is only built through its no-argument constructor: its reference elements
		// are not bound and no activate method is called, both of which Declarative Services does
		// before the component is used.
		Object instance = Class.forName(className).getDeclaredConstructor().newInstance();

		if (services.length > 0) {
			RegistryUtil.getRegistry().registerService(services, instance, props);
		}

		if (instance instanceof Portlet) {
			Deployed deployed = new Deployed();

			deployed.name = (String)props.get("javax.portlet.name");
			deployed.portlet = (Portlet)instance;
			deployed.props = props;
			_portlets.put(deployed.name, deployed);
		}
	}

	private String _portletName(String portlet) {
		for (String name : _portlets.keySet()) {
			if (name.equals(portlet) || name.split("_")[2].equals(portlet)) {
				return name;
			}
		}

		throw new IllegalArgumentException("No portlet " + portlet + " among " + _portlets.keySet());
	}

	private static final AtomicInteger _starts = new AtomicInteger();

	private final HttpServer _api;
	private final Map<String, Deployed> _portlets = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> _sessions = new ConcurrentHashMap<>();

	private static class Deployed {

		LiferayPortletConfig config;
		String name;
		Portlet portlet;
		Map<String, Object> props;

	}

}
