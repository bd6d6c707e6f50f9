/*
 * Stands in for Liferay Portal 7.2's services behind portal-kernel's static utilities: the OSGi service registry and
 * its tracker maps, the portal properties, the bean locator (group, layout and portlet services of the one site),
 * PortalUtil, LanguageUtil, JSONFactoryUtil, HtmlUtil, FileUtil, PortletURLFactoryUtil, what ServiceContextFactory
 * reaches (resource actions, custom fields: none), the ThemeDisplay of a request and the portal DataSource (an
 * in-memory HSQLDB database).
 */
package stub.portal;

import com.liferay.expando.kernel.model.ExpandoBridge;
import com.liferay.expando.kernel.util.ExpandoBridgeFactory;
import com.liferay.expando.kernel.util.ExpandoBridgeFactoryUtil;
import com.liferay.portal.kernel.bean.BeanLocator;
import com.liferay.portal.kernel.bean.PortalBeanLocatorUtil;
import com.liferay.portal.kernel.exception.NoSuchLayoutException;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.language.Language;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.model.Company;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.PortletApp;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.PortletURLFactory;
import com.liferay.portal.kernel.portlet.PortletURLFactoryUtil;
import com.liferay.portal.kernel.security.permission.ResourceActions;
import com.liferay.portal.kernel.security.permission.ResourceActionsUtil;
import com.liferay.portal.kernel.service.GroupLocalService;
import com.liferay.portal.kernel.service.LayoutLocalService;
import com.liferay.portal.kernel.service.PortletLocalService;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.Html;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.InfrastructureUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Props;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.registry.BasicRegistryImpl;
import com.liferay.registry.Registry;
import com.liferay.registry.RegistryUtil;
import com.liferay.registry.ServiceReference;
import com.liferay.registry.collections.ServiceReferenceMapper;
import com.liferay.registry.collections.ServiceTrackerMapFactory;
import com.liferay.registry.collections.ServiceTrackerMapFactoryUtil;
import com.liferay.registry.collections.ServiceTrackerMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.function.Function;

import javax.sql.DataSource;

import org.hsqldb.jdbc.JDBCDataSource;

import web.amfscp.myaccoutpolicy.constants.AmfscpMyaccountpolicyWebPortletKeys;

public class Host {

	public static final long COMPANY_ID = 20116;

	public static final long SITE_GROUP_ID = 20121;

	/** The site's private pages: friendly URL to the portlet placed in column-1 (plid 101, 102...). */
	public static final Map<String, String> PAGES = new LinkedHashMap<>();

	static {
		PAGES.put("/my-policy", AmfscpMyaccountpolicyWebPortletKeys.AMFSCPMYACCOUNTPOLICYWEB);
		PAGES.put("/policy-detail", AmfscpMyaccountpolicyWebPortletKeys.AMFSCPMYPOLICYDETAILWEB);
		PAGES.put("/product-info", AmfscpMyaccountpolicyWebPortletKeys.AMFSCPRODUCTINFOWEB);
		PAGES.put("/request-remove-policy-no", AmfscpMyaccountpolicyWebPortletKeys.AMFSCPREQANDREMPOLICYWEB);
	}

	/** An in-memory database loaded with the SQL files, statements ending with ";" at line end. */
	public static DataSource database(String name, Path... files) throws Exception {
		JDBCDataSource dataSource = new JDBCDataSource();

		dataSource.setUrl("jdbc:hsqldb:mem:" + name);
		dataSource.setUser("SA");
		dataSource.setPassword("");

		try (Connection connection = dataSource.getConnection();
			Statement statement = connection.createStatement()) {

			for (Path file : files) {
				String sql = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);

				for (String s : sql.replaceAll("(?m)^\\s*--.*$", "").split("(?m);[ \\t\\r]*$")) {
					if (!s.trim().isEmpty()) {
						try {
							statement.execute(s);
						}
						catch (Exception e) {
							throw new IllegalStateException(file + ": " + e.getMessage() + " in:" + s, e);
						}
					}
				}
			}
		}

		return dataSource;
	}

	public static Layout layout(String page) {
		List<String> pages = new ArrayList<>(PAGES.keySet());

		return Stub.of(
			Layout.class, "getPlid", 101L + pages.indexOf(page), "getFriendlyURL", page, "getTypeSettingsProperty",
			(Stub.Fn)a -> "column-1".equals(a[0]) ? PAGES.get(page) : null);
	}

	/** Sets what portal-kernel reaches outside the portal. */
	public static void setUp(Properties props, DataSource dataSource) throws Exception {
		RegistryUtil.setRegistry(new BasicRegistryImpl());
		ServiceTrackerMapFactoryUtil.setServiceTrackerMapFactory(
			Stub.of(ServiceTrackerMapFactory.class, "openSingleValueMap/3", (Stub.Fn)Host::_trackerMap));
		PropsUtil.setProps(Stub.of(Props.class, "get", (Stub.Fn)a -> props.getProperty((String)a[0])));

		Map<String, Object> beans = new HashMap<>();

		beans.put(
			GroupLocalService.class.getName(),
			Stub.of(GroupLocalService.class, "getGroup/1", Stub.of(Group.class, "getFriendlyURL", "/customer")));
		beans.put(
			LayoutLocalService.class.getName(),
			Stub.of(
				LayoutLocalService.class, "getFriendlyURLLayout",
				(Stub.Fn)a -> {
					if (!a[0].equals(SITE_GROUP_ID) || !a[1].equals(true) || !PAGES.containsKey(a[2])) {
						throw new NoSuchLayoutException("No page " + a[2]);
					}

					return layout((String)a[2]);
				}));
		// Every call gets the same app, reported as a WAR file, where Liferay returns the app
		// registered under the given servlet context name.
		beans.put(
			PortletLocalService.class.getName(),
			Stub.of(
				PortletLocalService.class, "getPortletApp",
				Stub.of(PortletApp.class, "isWARFile", true)));

		PortalBeanLocatorUtil.setBeanLocator(
			Stub.of(
				BeanLocator.class, "locate/1", (Stub.Fn)a -> beans.get(a[0]), "getClassLoader",
				Host.class.getClassLoader()));

		new PortalUtil().setPortal(_portal());
		new LanguageUtil().setLanguage(_language());
		new JSONFactoryUtil().setJSONFactory(Json.factory());
		new HtmlUtil().setHtml(Stub.of(Html.class, "escape/1", (Stub.Fn)a -> _escape((String)a[0])));
		new FileUtil().setFile(
			Stub.of(
				com.liferay.portal.kernel.util.File.class, "getBytes/1",
				(Stub.Fn)a -> Files.readAllBytes(((File)a[0]).toPath())));
		new PortletURLFactoryUtil().setPortletURLFactory(
			Stub.of(
				PortletURLFactory.class, "create",
				(Stub.Fn)a -> Web.url((String)a[1], ((Layout)a[2]).getFriendlyURL(), (String)a[3])));
		new InfrastructureUtil().setDataSource(dataSource);
		new ResourceActionsUtil().setResourceActions(Stub.of(ResourceActions.class));
		new ExpandoBridgeFactoryUtil().setExpandoBridgeFactory(
			Stub.of(ExpandoBridgeFactory.class, "getExpandoBridge", Stub.of(ExpandoBridge.class)));
	}

	public static ThemeDisplay themeDisplay(User user, boolean signedIn, Locale locale, String page, String url)
		throws Exception {

		ThemeDisplay themeDisplay = new ThemeDisplay();

		themeDisplay.setCompany(Stub.of(Company.class, "getCompanyId", COMPANY_ID));
		themeDisplay.setUser(user);
		themeDisplay.setSignedIn(signedIn);
		themeDisplay.setLocale(locale);
		themeDisplay.setLanguageId(locale.toString());
		// Always UTC here; in Liferay the ThemeDisplay carries the signed-in user's time zone.
		themeDisplay.setTimeZone(TimeZone.getTimeZone("UTC"));
		themeDisplay.setSiteGroupId(SITE_GROUP_ID);
		themeDisplay.setScopeGroupId(SITE_GROUP_ID);

		Layout layout = layout(page);

		themeDisplay.setLayout(layout);
		themeDisplay.setPlid(layout.getPlid());
		themeDisplay.setPathFriendlyURLPublic("/web");
		themeDisplay.setPathFriendlyURLPrivateGroup("/group");
		themeDisplay.setURLCurrent(url);

		return themeDisplay;
	}

	private static String _escape(String text) {
		if (text == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();

		for (char c : text.toCharArray()) {
			int i = "&<>\"'/`".indexOf(c);

			sb.append((i < 0) ? String.valueOf(c) : new String[] {"&amp;", "&lt;", "&gt;", "&#34;", "&#39;", "&#47;", "&#96;"}[i]);
		}

		return sb.toString();
	}

	// get and format over a ResourceBundle: the text of a key (or the key), with {0}, {1}... filled in.
	private static Language _language() {
		Function<Object[], String> get = a -> {
			ResourceBundle bundle = (ResourceBundle)a[0];
			String key = (String)a[1];

			return bundle.containsKey(key) ? bundle.getString(key) : key;
		};

		return Stub.of(
			Language.class, "get", (Stub.Fn)a -> get.apply(a), "format",
			(Stub.Fn)a -> {
				String value = get.apply(a);
				Object[] arguments = (a[2] == null) ? new Object[0] :
					(a[2] instanceof Object[]) ? (Object[])a[2] : new Object[] {a[2]};

				for (int i = 0; i < arguments.length; i++) {
					value = value.replace(
						"{" + i + "}", get.apply(new Object[] {a[0], String.valueOf(arguments[i])}));
				}

				return value;
			});
	}

	private static com.liferay.portal.kernel.util.Portal _portal() {
		Function<Object, Web> web = Web::of;
		Function<Object, ThemeDisplay> themeDisplay = o -> (ThemeDisplay)web.apply(o).attributes.get(WebKeys.THEME_DISPLAY);

		// getPortalURL is a fixed value and getExpandoBridgeAttributes an empty map, where Liferay
		// builds the portal URL from the request's scheme, host and port and reads custom field
		// values from the request's parameters.
		return Stub.of(
			com.liferay.portal.kernel.util.Portal.class,
			"getHttpServletRequest", (Stub.Fn)a -> web.apply(a[0]).httpRequest,
			"getHttpServletResponse", (Stub.Fn)a -> web.apply(a[0]).httpResponse,
			"getOriginalServletRequest", (Stub.Fn)a -> a[0],
			"getLiferayPortletRequest", (Stub.Fn)a -> web.apply(a[0]).request,
			"getPortletId", (Stub.Fn)a -> web.apply(a[0]).attributes.get(WebKeys.PORTLET_ID),
			"getCurrentURL", (Stub.Fn)a -> themeDisplay.apply(a[0]).getURLCurrent(),
			"getPathFriendlyURLPublic", "/web",
			"getPathFriendlyURLPrivateGroup", "/group",
			"getPathFriendlyURLPrivateUser", "/user",
			"getPathMain", "/c",
			"getPortalURL", Web.PORTAL_URL,
			"getExpandoBridgeAttributes", (Stub.Fn)a -> new HashMap<>());
	}

	// A tracker map over the registry (type, filter, mapper): a service by the key the mapper emits for it.
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static ServiceTrackerMap<Object, Object> _trackerMap(Object[] a) {
		ServiceReferenceMapper mapper = (ServiceReferenceMapper)a[2];

		return Stub.of(
			ServiceTrackerMap.class, "getService",
			(Stub.Fn)b -> {
				Registry registry = RegistryUtil.getRegistry();

				for (ServiceReference<?> reference : registry.getServiceReferences((Class<?>)a[0], (String)a[1])) {
					List<Object> keys = new ArrayList<>();

					mapper.map(reference, keys::add);

					if (keys.contains(b[0])) {
						return registry.getService(reference);
					}
				}

				return null;
			});
	}

}
