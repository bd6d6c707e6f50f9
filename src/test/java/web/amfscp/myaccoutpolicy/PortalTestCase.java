package web.amfscp.myaccoutpolicy;

import java.util.List;

import org.junit.BeforeClass;

import stub.portal.Portal;
import stub.portal.Portal.Result;

/**
 * Runs the built module in the Liferay stand-in (with the API stand-in and the sample data), started once for
 * all the tests of a run.
 */
public abstract class PortalTestCase {

	protected static Portal portal;

	@BeforeClass
	public static void startPortal() throws Exception {
		if (portal == null) {
			portal = Portal.start();
		}
	}

	protected static Result call(String user, String portlet, String phase, String command, String... nameValue)
		throws Exception {

		Result result = portal.call(user, portlet, phase, command, nameValue);

		if (result.failure != null) {
			throw new AssertionError(result.call, result.failure);
		}

		return result;
	}

	// The session's CSRF token, as the policy detail portlet gives it to its view.
	protected static String authToken(String user) throws Exception {
		return (String)call(user, "policydetail", "render", null).attributes.get("authToken");
	}

	@SuppressWarnings("unchecked")
	protected static <T> List<T> list(Result result, String name) {
		return (List<T>)result.attributes.get(name);
	}

}
